/*
 * Runs one deferred step of a fragment transition: it calls
 * FragmentTransitionUtil.runEpicenterTransition with both fragments, the pop flag, the shared
 * element map and false, then passes the epicenter view and rect to the callback's f, only when a
 * view was given.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class TransitionEpicenterRunnable implements Runnable {

    public final Fragment fromFragment;
    public final Fragment toFragment;
    public final boolean isPop;
    public final ArrayMapCompat sharedElements;
    public final View epicenterView;
    public final Rect epicenterRect;
    public final k7 epicenterCallback;

    public TransitionEpicenterRunnable(Fragment fromFragment, Fragment fromSecFragment, boolean isPop,
                                       ArrayMapCompat sharedElements, View epicenterView,
                                       k7 epicenterCallback, Rect epicenterRect) {
        this.fromFragment = fromFragment;
        // The second fragment parameter is stored as toFragment.
        this.toFragment = fromSecFragment;
        this.isPop = isPop;
        this.sharedElements = sharedElements;
        this.epicenterView = epicenterView;
        this.epicenterCallback = epicenterCallback;
        this.epicenterRect = epicenterRect;
    }

    @Override
    public void run() {
        FragmentTransitionUtil.runEpicenterTransition(fromFragment, toFragment, isPop, sharedElements,
                false);
        // Without a view the callback is never called, so it may then be null.
        if (epicenterView != null) {
            epicenterCallback.f(epicenterView, epicenterRect);
        }
    }

}
