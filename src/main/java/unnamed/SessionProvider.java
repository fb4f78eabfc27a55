package unnamed;

/**
 * Single-method source of a BrowserService for callers that need a session.
 */
public interface SessionProvider {

	public androidx.lifecycle.Lifecycle getSession();
}
