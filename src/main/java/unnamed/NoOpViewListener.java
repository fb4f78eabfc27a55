/*
 * Implements ViewAnimationListener with empty start and end handlers.
 */
package unnamed;

import android.view.View;

public class NoOpViewListener implements ViewAnimationListener {
    @Override
    public void onAnimationEnd(View view) {

    }

    @Override
    public void onAnimationStart(View view) {

    }
}
