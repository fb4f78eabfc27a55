/*
 * Runs a deferred step of a fragment transition. It captures the named shared-element views and
 * adds them, along with the trigger view, to the shared transitioningViews list. It then
 * configures the entering and exiting fragments. When a transition is present, it retargets that
 * transition at those views and fills the epicenter rectangle. Every input is fixed in the
 * constructor, and run() writes into the caller's transitioningViews list and epicenter Rect
 * rather than returning anything.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.TransitionSet;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public final class TransitionRunnable implements Runnable {
    public final FragmentTransitionImpl transitionImpl;
    public final SharedElementMap sharedElements;
    public final Object transition;
    public final FragmentTransitionUtil.TransitionCallback callback;
    public final ArrayList transitioningViews;
    public final View triggerView;
    public final Fragment inFragment;
    public final Fragment outFragment;
    public final boolean isPop;
    public final ArrayList enteringViews;
    public final Object epicenterSource;
    public final Rect epicenter;

    /**
     * Stores the arguments unchanged, so the lists and Rect stay shared with the caller that later
     * reads them.
     */
    public TransitionRunnable(FragmentTransitionImpl transitionImpl, SharedElementMap sharedElements, Object transition,
                              FragmentTransitionUtil.TransitionCallback callback, ArrayList transitioningViews, View triggerView, Fragment inFragment,
                              Fragment outFragment, boolean isPop, ArrayList enteringViews, Object epicenterSource, Rect epicenter) {

        this.transitionImpl = transitionImpl;
        this.sharedElements = sharedElements;
        this.transition = transition;
        this.callback = callback;
        this.transitioningViews = transitioningViews;
        this.triggerView = triggerView;
        this.inFragment = inFragment;
        this.outFragment = outFragment;
        this.isPop = isPop;
        this.enteringViews = enteringViews;
        this.epicenterSource = epicenterSource;
        this.epicenter = epicenter;
    }

    @Override
    public void run() {
        SharedElementMap<String, View> namedViews = FragmentTransitionUtil.captureSharedElements(transitionImpl, sharedElements, transition, callback);
        // If no shared elements were captured, transitioningViews is left alone, and the trigger
        // view is not added either.
        if (namedViews != null) {
            transitioningViews.addAll(namedViews.values());
            transitioningViews.add(triggerView);
        }
        // The final false is passed whether or not namedViews is null.
        FragmentTransitionUtil.configureFragments(inFragment, outFragment, isPop, namedViews, false);
        if (transition != null) {
            FragmentTransitionImpl impl = transitionImpl;
            ArrayList enteringViews = this.enteringViews;
            ArrayList transitioningViews = this.transitioningViews;
            // Casting a null reference succeeds, so the null check below is what stops a missing
            // implementation, by throwing a NullPointerException.
            TransitionImplApi21 apiImpl = (TransitionImplApi21) impl;
            if (impl == null) {
                throw null;
            }
            // The transition must be a TransitionSet, otherwise a ClassCastException is thrown.
            TransitionSet transitionSet = (TransitionSet) transition;
            // Old targets are cleared first so the set targets exactly the views collected above,
            // with no duplicates left from earlier runs.
            transitionSet.getTargets().clear();
            transitionSet.getTargets().addAll(transitioningViews);
            apiImpl.replaceTargets(transitionSet, enteringViews, transitioningViews);
            View view = FragmentTransitionUtil.getEpicenterView(namedViews, callback, epicenterSource, isPop);
            // Without an epicenter view the Rect keeps whatever bounds it already held.
            if (view != null) {
                transitionImpl.getBoundsOnScreen(view, epicenter);
            }
        }
    }
}
