package unnamed;

/**
 * Holds the settings tab a logout request was started from. HttpRequestTask2 reaches the fragment
 * through LogoutCallback.handler to close its progress dialog and open the login screen.
 */
public class LogoutHandler {
    public final SettingFragment fragment;

    public LogoutHandler(SettingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The only callback type HttpRequestTask2 accepts; it does all the result handling itself.
     */
    public static class LogoutCallback<T> extends HttpRequestTask2.RequestCallback<T> {
        public final LogoutHandler handler;

        public LogoutCallback(LogoutHandler handler) {
            this.handler = handler;
        }
    }
}
