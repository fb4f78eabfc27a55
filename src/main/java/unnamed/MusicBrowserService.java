/*
 * Forwards the platform media browser calls to a BrowserCallback: roots come from getRootInfo, and
 * child lists are sent through a MediaResultSender wrapping the result.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class MusicBrowserService extends MediaBrowserService {

    public final BrowserCallback browserCallback;

    public MusicBrowserService(Context context, BrowserCallback browserCallback) {
        attachBaseContext(context);
        this.browserCallback = browserCallback;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The class loader is set on the hints before they are copied, and the callback gets a
        // copy, or null when there are no hints.
        MediaSessionCompat.ensureClassLoader(rootHints);
        SavedStateHolder rootInfo =
                this.browserCallback.getRootInfo(
                        clientPackageName, clientUid, rootHints == null ? null : new Bundle(rootHints));
        // A null root info makes onGetRoot return null, which refuses the client.
        return rootInfo != null ? new BrowserRoot(rootInfo.key, rootInfo.extras) : null;
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        this.browserCallback.loadChildren(parentId, new MediaResultSender<>(result));
    }
}
