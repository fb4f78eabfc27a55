/*
 * Click handler for the environment report screen that compares the clicked view by identity with
 * the activity's fields. The root view hides the soft keyboard, the back button finishes the
 * activity, and each of the humidity and temperature curves switches its own mode.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.EnvironmentReportActivity;
import igs.android.view.CurveView;

public class EnvironmentReportClickListener implements View.OnClickListener {
    public final EnvironmentReportActivity activity;

    public EnvironmentReportClickListener(EnvironmentReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.rootView) {
            DensityUtil.hideSoftInput(activity);
        } else if (view == activity.backButton) {
            activity.finish();
        } else {
            CurveView humidityCurve = activity.humidityCurve;
            if (view == humidityCurve) {
                humidityCurve.switchMode();
            } else {
                CurveView temperatureCurve = activity.temperatureCurve;
                if (view == temperatureCurve) {
                    temperatureCurve.switchMode();
                }
            }
        }
    }
}
