/*
 * Creates a media browser service whose onLoadChildren forwards each request and its options
 * bundle to a ServiceCallback, wrapping the platform result in a ResultHolder.
 */
package unnamed;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.service.media.MediaBrowserService;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class MediaBrowserServiceApi26 {
    public static Field flagsField;

    static {
        // Reflectively opens the private mFlags field of MediaBrowserService.Result once, when the
        // class loads; if the field is absent only a warning is logged and flagsField stays null.
        try {
            flagsField = MediaBrowserService.Result.class.getDeclaredField("mFlags");
            flagsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.w("MBSCompatApi26", e);
        }
    }

    public static Object create(Context context, ServiceCallback serviceCallback) {
        return new Api26BrowserService(context, serviceCallback);
    }

    public static class ResultHolder {
        public MediaBrowserService.Result result;

        public ResultHolder(MediaBrowserService.Result result) {
            this.result = result;
        }
    }

    public interface ServiceCallback extends MediaDataSource {
        void loadChildren(String str, ResultHolder resultHolder, Bundle bundle);
    }

    public static class Api26BrowserService extends MediaLoadItemAdapter {
        public Api26BrowserService(Context context, ServiceCallback serviceCallback) {
            super(context, serviceCallback);
        }

        @Override
        public void onLoadChildren(String parentId, MediaBrowserService.Result<List<MediaBrowser.MediaItem>> result2, Bundle options) {
            // The options bundle has its class loader ensured before being passed on; the cast
            // relies on the callback given to the constructor, which is typed as ServiceCallback.
            MediaSessionCompat.ensureClassLoader(options);
            ((ServiceCallback) this.callback).loadChildren(parentId, new ResultHolder(result2), options);
        }
    }
}
