/*
 * Transition epicenter callback that returns the same Rect object for every transition, so later
 * changes the caller makes to that Rect are seen; the first constructor argument is ignored.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.Transition;

public class EpicenterRectCallback extends Transition.EpicenterCallback {
    public final Rect epicenter;

    public EpicenterRectCallback(final Object transitionFragment, final Rect mEpicenter) {
        this.epicenter = mEpicenter;
    }

    @Override
    public Rect onGetEpicenter(final Transition transition) {
        return this.epicenter;
    }
}
