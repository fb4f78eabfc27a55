/*
 * Runnable that subscribes a media-browser client to a parent ID: run finds the client's
 * connection record in the service's connection map by the callback's binder, then passes the
 * parent ID, token and options to the service's addSubscription.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;

public class AddSubscriptionTask implements Runnable
{
    public final MediaBrowserServiceCompat.ServiceBinderImpl service;
    public final String parentId;
    public final Bundle options;
    public final MediaBrowserServiceCompat.ServiceCallbacks callback;
    public final IBinder token;

    public AddSubscriptionTask(MediaBrowserServiceCompat.ServiceBinderImpl service, MediaBrowserServiceCompat.ServiceCallbacks callback, String parentId, IBinder token, Bundle options)
    {
        this.service = service;
        this.callback = callback;
        this.parentId = parentId;
        this.token = token;
        this.options = options;
    }

    @Override
    public void run()
    {
        // The map is keyed by the callback's binder, and the cast means a callback that is not a
        // ServiceCallbacksCompat throws ClassCastException here.
        IBinder b = ((MediaBrowserServiceCompat.ServiceCallbacksCompat)callback).asBinder();
        MediaBrowserServiceCompat.ConnectionRecord connection = service.this$0.mConnections.get(b);
        // A callback whose binder has no entry gets no record, so the request is only logged and
        // dropped without subscribing.
        if (connection == null)
        {
            Log.w("MBServiceCompat", "addSubscription for callback that isn't registered id=" + parentId);
            return;
        }
        service.this$0.addSubscription(parentId, connection, token, options);
    }
}
