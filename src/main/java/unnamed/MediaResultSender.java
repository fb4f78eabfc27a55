/*
 * Converts media results that arrive as marshalled Parcels into MediaItem objects and delivers
 * them through a MediaBrowserService.Result. A list becomes a list of items, a single Parcel
 * becomes one item, and anything else, null included, is delivered as null. Each Parcel is read
 * from the start and then recycled, so callers must not use it again.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Parcel;
import android.service.media.MediaBrowserService;

import java.util.ArrayList;
import java.util.List;

public class MediaResultSender<T> {
    public MediaBrowserService.Result result;

    public MediaResultSender(MediaBrowserService.Result result) {
        this.result = result;
    }

    public void sendResult(T result) {
        if (result instanceof List) {
            List<Parcel> parcels = (List<Parcel>) result;
            ArrayList<MediaBrowser.MediaItem> items = null;
            if (parcels != null) {
                items = new ArrayList<>();
                for (Parcel parcel : parcels) {
                    // The read position is reset to 0 because a freshly written parcel sits at its
                    // end.
                    parcel.setDataPosition(0);
                    MediaBrowser.MediaItem item = MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel);
                    items.add(item);
                    parcel.recycle();
                }
            }
            // A null list is sent through as null, not as an empty list.
            this.result.sendResult(items);
        } else if (result instanceof Parcel) {
            Parcel parcel = (Parcel) result;
            parcel.setDataPosition(0);
            MediaBrowser.MediaItem item = MediaBrowser.MediaItem.CREATOR.createFromParcel(parcel);
            this.result.sendResult(item);
            parcel.recycle();
        } else {
            this.result.sendResult(null);
        }
    }
}
