/*
 * Base for transition back ends. Subclasses supply the framework-specific work: adding, replacing
 * and removing targets, and cloning and merging transitions. The shared helpers here walk view
 * trees to gather visible transition targets, map visible views by transition name and measure a
 * view's bounds on screen.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint({"UnknownNullness"})
public abstract class FragmentTransitionImpl {
    // Looks only at the first i entries, comparing by identity, so a view counts as already
    // present only if it occurs before index i.
    public static boolean containsViewBefore(List<View> list, View view, int i) {
        for (int i2 = 0; i2 < i; i2++) {
            if (list.get(i2) == view) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public abstract void addTargetViews(Object obj, ArrayList<View> arrayList);

    public abstract Object cloneTransition(Object obj);

    // Visibility 0 is View.VISIBLE, so a hidden view and its whole subtree are skipped. Plain
    // views and groups marked as transition groups are added as single targets; other groups are
    // descended into.
    public void collectVisibleTargets(ArrayList<View> arrayList, View view) {
        if (view.getVisibility() == 0) {
            if (!(view instanceof ViewGroup)) {
                arrayList.add(view);
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.isTransitionGroup()) {
                arrayList.add(viewGroup);
                return;
            }
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectVisibleTargets(arrayList, viewGroup.getChildAt(i));
            }
        }
    }

    // Builds the rectangle from the screen origin plus width and height; origin (10,20) with size
    // 100x50 gives (10,20,110,70).
    public void getBoundsOnScreen(View view, Rect rect) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        rect.set(iArr[0], iArr[1], iArr[0] + view.getWidth(), iArr[1] + view.getHeight());
    }

    public abstract void mergeTransitions(Object obj, Object obj2, ArrayList<View> arrayList, Object obj3, ArrayList<View> arrayList2, Object obj4, ArrayList<View> arrayList3);

    // Uses the same visibility rule as collectVisibleTargets, but a named group is recorded and
    // its children are still visited; a later view with a repeated name replaces the earlier
    // entry.
    public void mapVisibleNamedViews(Map<String, View> map, View view) {
        if (view.getVisibility() == 0) {
            String name = view.getTransitionName();
            if (name != null) {
                map.put(name, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    mapVisibleNamedViews(map, viewGroup.getChildAt(i));
                }
            }
        }
    }

    public abstract void replaceTargets(Object obj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract void scheduleRemoveTargets(Object obj, View view, ArrayList<View> arrayList);
}
