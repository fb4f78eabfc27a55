/*
 * Click handler for the heart report screen. Tapping the root view hides the soft keyboard, the
 * back view finishes the activity, and the curve view switches its display mode.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.HeartReportActivity;

/**
 * 心率报告界面内的点击处理。
 *
 */
public class HeartReportClickListener implements View.OnClickListener {

	public final HeartReportActivity activity;

	public HeartReportClickListener(HeartReportActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view==activity.rootRView) {
			DensityUtil.hideSoftInput(activity);
		}else if (view==activity.backView){
			activity.finish();
		}else if (view==activity.heartCurveView){
			activity.heartCurveView.switchMode();
		}
	}
}
