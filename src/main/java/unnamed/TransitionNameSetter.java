/*
 * Rewrites each view's transition name by looking its current name up in a map and setting the
 * mapped value, run as a Runnable.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class TransitionNameSetter implements Runnable {
    public final ArrayList views;
    public final Map names;

    public TransitionNameSetter(FragmentTransitionImpl insHolder, ArrayList views, Map names) {
        super();
        this.views = views;
        this.names = names;
    }

    @Override
    public void run() {
        int numSharedElements = views.size();
        for (int i = 0; i < numSharedElements; i++) {
            View view = (View) views.get(i);
            String name = view.getTransitionName();
            // With maps such as HashMap, a name with no entry yields null and clears that view's
            // transition name.
            view.setTransitionName((String) names.get(name));
        }
    }
}
