/*
 * Runnable that assigns transition names across two pairs of parallel lists. For each index i, the
 * i-th view in views takes the i-th name in transitionNames, and the i-th view in targetViews
 * takes the i-th name in targetTransitionNames.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public class TransitionNamer implements Runnable {
    public final int count;
    public final ArrayList<View> views;
    public final ArrayList<String> transitionNames;
    public final ArrayList<View> targetViews;
    public final ArrayList<String> targetTransitionNames;

    public TransitionNamer(FragmentTransitionImpl impl, int count, ArrayList<View> views, ArrayList<String> transitionNames, ArrayList<View> targetViews, ArrayList<String> targetTransitionNames) {
        super();
        this.count = count;
        this.views = views;
        this.transitionNames = transitionNames;
        this.targetViews = targetViews;
        this.targetTransitionNames = targetTransitionNames;
    }

    @Override
    public void run() {
        // Only positions below count are renamed, so all four lists need at least count entries or
        // get throws IndexOutOfBoundsException. A count of zero or less does nothing.
        for (int i = 0; i < count; i++) {
            views.get(i).setTransitionName(transitionNames.get(i));
            targetViews.get(i).setTransitionName(targetTransitionNames.get(i));
        }
    }
}
