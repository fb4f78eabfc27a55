package unnamed;

/**
 * Single-method source of a Lifecycle for callers that need a session.
 */
public interface SessionProvider {

	public androidx.lifecycle.Lifecycle getSession();
}
