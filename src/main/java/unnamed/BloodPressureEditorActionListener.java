/*
 * Handles the keyboard action key of a text field on the blood-pressure report screen. Only the
 * Done action hides the soft keyboard and submits through the activity's static submit method.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.BloodPressureReportActivity;

public class BloodPressureEditorActionListener implements TextView.OnEditorActionListener {
    public final BloodPressureReportActivity activity;

    public BloodPressureEditorActionListener(BloodPressureReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Returning false for any other action leaves it to the text view's default handling, so
        // Next or Go keep their normal behaviour.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        DensityUtil.hideSoftInput(activity);
        BloodPressureReportActivity.submit(activity);
        return true;
    }
}
