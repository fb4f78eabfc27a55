/*
 * Click handler for the history screen that finishes the activity whichever view was clicked, so
 * it fits only views meant to close the screen.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.HistoryFragmentActivity;

public class HistoryFragmentClickListener implements View.OnClickListener {
    public final HistoryFragmentActivity activity;

    public HistoryFragmentClickListener(HistoryFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
