/*
 * Lets a subclass receive a loaded Typeface on a chosen thread: notifyFontLoaded posts a Runnable
 * that calls onFontLoaded to the given Handler, or to a new Handler on the main Looper when null
 * is passed.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public abstract class FontLoadCallback {
    public abstract void onFontLoaded(Typeface typeface);

    public final void notifyFontLoaded(final Typeface typeface, Handler handler) {
        Handler h = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        h.post(new Runnable() {
            @Override
            public void run() {
                onFontLoaded(typeface);
            }
        });
    }

    public final void notifyFontFailed(final int invalidId, Handler handler) {
        Handler h = handler == null ? new Handler(Looper.getMainLooper()) : handler;
        h.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
