/*
 * Runnable that takes the binder from its holder, removes that binder's death recipient from the
 * enclosing service, and unlinks it.
 */
package unnamed;

import android.os.IBinder;

import androidx.media.MediaBrowserServiceCompat;

public class BinderDeathRunnable implements Runnable {

	public final MediaBrowserServiceCompat.m connection;

	public final MediaBrowserServiceCompat.n binderHolder;

	public BinderDeathRunnable(MediaBrowserServiceCompat.m connection, MediaBrowserServiceCompat.n binderHolder) {
		this.connection = connection;
		this.binderHolder = binderHolder;
	}

	@Override
	public void run() {
		IBinder binder = ((MediaBrowserServiceCompat.o) binderHolder).a();
		MediaBrowserServiceCompat.f deathRecipient = connection.this$0.c.remove(binder);
		// A null result means no recipient was stored for this binder, so there is nothing to
		// unlink.
		if (deathRecipient != null) {
			binder.unlinkToDeath(deathRecipient, 0);
		}
	}

}
