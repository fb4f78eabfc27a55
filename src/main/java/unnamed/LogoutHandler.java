package unnamed;

/**
 * Holds the settings tab a logout request was started from. LogoutRequestTask reaches the fragment
 * through LogoutCallback.handler to close its progress dialog and open the login screen.
 */
public class LogoutHandler {
    public final SettingFragment fragment;

    public LogoutHandler(SettingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The only callback type LogoutRequestTask accepts; it does all the result handling itself.
     */
    public static class LogoutCallback<T> extends LogoutRequestTask.RequestCallback<T> {
        public final LogoutHandler handler;

        public LogoutCallback(LogoutHandler handler) {
            this.handler = handler;
        }
    }
}
