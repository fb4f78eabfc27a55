/*
 * Click handler that finishes the HelpImageActivity it was built with, whenever the view it is
 * attached to is clicked.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.HelpImageActivity;

public class HelpImageCloseListener implements View.OnClickListener {
    public final HelpImageActivity activity;

    public HelpImageCloseListener(HelpImageActivity helpImageActivity) {
        this.activity = helpImageActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
