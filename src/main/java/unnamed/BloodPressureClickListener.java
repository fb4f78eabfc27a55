/*
 * Handles clicks for several views of a BloodPressureReportActivity by comparing the clicked view
 * with the activity's fields. A tap on the root hides the keyboard, back finishes the activity,
 * the expand label shows or hides the record list, the add button hides the keyboard and submits,
 * and each trend view refreshes its own chart.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import igs.android.healthsleep.BloodPressureReportActivity;
import igs.android.healthsleep.R;
import igs.android.view.BloodPressureTrendView;

public class BloodPressureClickListener implements View.OnClickListener {
    public final BloodPressureReportActivity activity;

    public BloodPressureClickListener(BloodPressureReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.rootView) {
            DensityUtil.hideSoftInput(activity);
        } else if (view == activity.backView) {
            activity.finish();
        } else if (view == activity.expandRecordView) {
            // Only GONE counts as collapsed; any other visibility, INVISIBLE included, takes the
            // collapse branch. The label text and arrow drawable change together with the list.
            if (activity.recordListView.getVisibility() == View.GONE) {
                activity.expandRecordView.setText("隐藏记录");
                Drawable upDrawable = activity.getResources().getDrawable(R.drawable.up);
                // setCompoundDrawables draws nothing without bounds, so they are set from the
                // drawable's minimum size.
                upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                activity.expandRecordView.setCompoundDrawables(null, null, upDrawable, null);
                activity.recordListView.setVisibility(View.VISIBLE);
                // Called after the list is made visible, so the height is worked out for the shown
                // list.
                DensityUtil.setListViewHeightBasedOnChildren(activity.recordListView);
            } else {
                activity.expandRecordView.setText("显示记录");
                Drawable downDrawable = activity.getResources().getDrawable(R.drawable.down);
                downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
                activity.expandRecordView.setCompoundDrawables(null, null, downDrawable, null);
                activity.recordListView.setVisibility(View.GONE);
            }
        } else if (view == activity.addRecordButton) {
            DensityUtil.hideSoftInput(activity);
            BloodPressureReportActivity.submit(activity);
        } else {
            // A view that matches none of the activity's fields falls through both checks and is
            // ignored.
            BloodPressureTrendView weekTrendView = activity.weekTrendView;
            if (view == weekTrendView) {
                weekTrendView.refreshChart();
            } else {
                BloodPressureTrendView monthTrendView = activity.monthTrendView;
                if (view == monthTrendView) {
                    monthTrendView.refreshChart();
                }
            }
        }
    }
}
