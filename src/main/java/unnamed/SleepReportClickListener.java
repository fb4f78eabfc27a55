/*
 * Routes clicks on the sleep report screen by matching the clicked view's identity against the
 * activity's fields. The root view hides the keyboard, the back view finishes the activity, each
 * curve toggles its own mode, and any other view is ignored.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.SleepReportActivity;

public class SleepReportClickListener implements View.OnClickListener {

	public final SleepReportActivity activity;

	public SleepReportClickListener(SleepReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.rootView) {
			DensityUtil.hideSoftInput(activity);
		} else if (v == activity.backView) {
			activity.finish();
		} else if (v == activity.sleepQualityCurve) {
			activity.sleepQualityCurve.switchMode();
		} else if (v == activity.bodyActivityCurve) {
			activity.bodyActivityCurve.switchMode();
		}
	}
}
