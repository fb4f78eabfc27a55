/*
 * Holds the activity that hosts fragments, its context and a Handler bound to the constructing
 * thread's Looper. Both the activity and the handler are checked for null with
 * DensityUtil.checkNotNull.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

public abstract class FragmentHostCallback<E> extends ViewLookup {
    public final Activity activity;
    public final BaseWidget fragmentManager = new FallbackWidget();
    public final Handler handler;
    public final Context context;

    public FragmentHostCallback(FragmentActivity fragmentActivity) {
        super();
        Handler handler = new Handler();
        this.activity = fragmentActivity;
        DensityUtil.checkNotNull(fragmentActivity, "context == null");
        this.context = fragmentActivity;
        DensityUtil.checkNotNull(handler, "handler == null");
        this.handler = handler;
    }
}
