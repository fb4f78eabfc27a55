/*
 * Opens a report screen when a child of the health report expandable list is tapped, chosen by the
 * child's IndexedString index: 0 sleep, 1 heart, 2 breath, 3 environment, 4 traditional, and any
 * other index sleep. Environment and traditional open only once the fragment has loaded their
 * data; before that the fragment's request for that report is started and a toast asks the user to
 * wait. The intent carries the tapped group's item and the shown date text.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import igs.android.healthsleep.BreathReportActivity;
import igs.android.healthsleep.EnvironmentReportActivity;
import igs.android.healthsleep.HeartReportActivity;
import igs.android.healthsleep.SleepReportActivity;
import igs.android.healthsleep.TraditionalReportActivity;

public class ReportListClickListener implements ExpandableListView.OnChildClickListener {
    public final HealthReportFragment reportFragment;

    public ReportListClickListener(HealthReportFragment fragment) {
        reportFragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // childItems is indexed first by group, then by child, in the same layout as the list's
        // positions.
        IndexedString details = this.reportFragment.childItems.get(groupPosition).get(childPosition);
        boolean next = true;
        Intent intent = new Intent();
        switch (details.index) {
            case 0:
                intent.setClass(this.reportFragment.context.getApplicationContext(), SleepReportActivity.class);
                break;
            case 1:
                intent.setClass(this.reportFragment.context.getApplicationContext(), HeartReportActivity.class);
                break;
            case 2:
                intent.setClass(this.reportFragment.context.getApplicationContext(), BreathReportActivity.class);
                break;
            case 3:
                // Example: tapping the environment child before environmentLoaded is true starts
                // requestEnvironmentReport and sets next to false, so a toast is shown instead of
                // an activity.
                if (this.reportFragment.environmentLoaded) {
                    intent.setClass(this.reportFragment.context.getApplicationContext(), EnvironmentReportActivity.class);
                } else {
                    HealthReportFragment.requestEnvironmentReport(this.reportFragment);
                    next = false;
                }
                break;
            case 4:
                if (this.reportFragment.traditionalLoaded) {
                    intent.setClass(this.reportFragment.context.getApplicationContext(), TraditionalReportActivity.class);
                } else {
                    HealthReportFragment.requestTraditionalReport(this.reportFragment);
                    next = false;
                }
                break;
            default:
                intent.setClass(this.reportFragment.context.getApplicationContext(), SleepReportActivity.class);
                break;
        }
        // The extras are added even when next is false; that intent is then dropped.
        intent.putExtra("HealthReportInfo", this.reportFragment.groupItems.get(groupPosition));
        intent.putExtra("ReportDate", this.reportFragment.dateText.getText().toString());
        if (next) {
            this.reportFragment.context.startActivity(intent);
        } else {
            Toast.makeText(this.reportFragment.context.getApplicationContext(), details.text + "暂未下载下来，请稍候...", Toast.LENGTH_SHORT).show();
        }

        // Returning false reports the click as not handled to ExpandableListView, even when an
        // activity was started.
        return false;
    }
}
