/*
 * Cancel listener for a fragment: when the fragment's i() returns a view, it passes null to i0 and
 * then clears that view's animation, and in either case passes null to j0.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentAnimationCleaner implements CancelSignal.CancelListener {
    public final Fragment fragment;

    public FragmentAnimationCleaner(final Fragment fragment) {
        this.fragment = fragment;
    }

    public void clearAnimation() {
        if (this.fragment.i() != null) {
            final View view = this.fragment.i();
            this.fragment.i0(null);
            view.clearAnimation();
        }
        this.fragment.j0(null);
    }
}
