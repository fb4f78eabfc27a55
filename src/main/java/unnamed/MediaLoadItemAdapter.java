/*
 * Media browser service adapter that forwards each onLoadItem request and its item id to the
 * inherited dataSource, cast to MediaDataSource, wrapping the platform Result in a
 * MediaResultWrapper.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.service.media.MediaBrowserService;

public class MediaLoadItemAdapter extends MediaBrowserAdapterBase {
    @Override
    public void onLoadItem(final String s, final MediaBrowserService.Result<MediaBrowser.MediaItem> result) {
        ((MediaDataSource) dataSource).onLoadItem(s, new MediaResultWrapper<>(result));
    }

    public MediaLoadItemAdapter(final Context context, final MediaDataSource dataSource) {
        super(context, dataSource);
    }
}
