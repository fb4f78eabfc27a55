/*
 * Handles clicks on the traditional report screen by view identity. The root view hides the soft
 * keyboard, the back view finishes the activity, and any other view is ignored.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.TraditionalReportActivity;

public class TraditionalReportClickListener implements View.OnClickListener {

	public final TraditionalReportActivity activity;

	public TraditionalReportClickListener(TraditionalReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.rootView) {
			DensityUtil.hideSoftInput(activity);
		} else if (v == activity.backView) {
			activity.finish();
		}
	}



}
