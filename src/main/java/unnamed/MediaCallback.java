package unnamed;

/**
 * Called with a session's children once they have loaded.
 */
public interface MediaCallback extends MediaBaseCallback {

    void onChildrenLoaded(SessionProvider sessionProvider, BrowserService.LoadResult loadResult);
}
