/*
 * Swaps two views as a NestedScrollView scrolls: scrolling up shows firstView and hides
 * secondView, and scrolling down does the reverse. Both fields must be set before the first scroll
 * event.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    public android.view.View firstView;
    public android.view.View secondView;

    @Override
    public void onScrollChange(NestedScrollView scrollView, int newX, int newY, int oldX, int oldY) {
        // The visibility check makes the swap happen once per change of direction; a scroll where
        // newY equals oldY changes nothing.
        if ((newY < oldY) && (this.firstView.getVisibility() == View.GONE)) {
            this.firstView.setVisibility(View.VISIBLE);
            this.secondView.setVisibility(View.GONE);
            return;
        }
        if ((newY > oldY) && (this.firstView.getVisibility() == View.VISIBLE)) {
            this.firstView.setVisibility(View.GONE);
            this.secondView.setVisibility(View.VISIBLE);
        }
    }
}
