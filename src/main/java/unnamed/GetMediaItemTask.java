/*
 * Looks up the connection registered for the callbacks' binder in the service's connection map. If
 * one is found, it hands the media ID, connection and result receiver to the service's n method.
 */
package unnamed;

import android.os.IBinder;
import android.support.v4.os.ResultReceiver;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

public class GetMediaItemTask implements Runnable {
    public final MediaBrowserServiceCompat.m service;
    public final MediaBrowserServiceCompat.n callbacks;
    public final String mediaId;
    public final ResultReceiver receiver;
    public GetMediaItemTask(MediaBrowserServiceCompat.m service, MediaBrowserServiceCompat.n callbacks, String mediaId, ResultReceiver receiver) {
        this.service = service;
        this.callbacks = callbacks;
        this.mediaId = mediaId;
        this.receiver = receiver;
    }
    @Override
    public void run() {
        MediaBrowserServiceCompat.o baseCallback = (MediaBrowserServiceCompat.o) this.callbacks;
        IBinder binder = baseCallback.a();
        MediaBrowserServiceCompat.f connection = this.service.this$0.c.get(binder);
        // With no registered connection the request is only logged with its media ID, and the
        // receiver gets no call here.
        if (connection == null) {
            String message = "getMediaItem for callback that isn't registered id=";
            String tag = "MBServiceCompat";
            StringBuilder sb = new StringBuilder();
            sb.append(message);
            sb.append(this.mediaId);
            Log.w(tag, sb.toString());
            return;
        }
        this.service.this$0.n(this.mediaId, connection, this.receiver);
    }

}
