/*
 * Click handler for the health list screen. Back finishes the activity. The empty view hides the
 * adapter container if one exists and asks the refresh view to reload. The inquire button opens
 * InquireActivity, and any other view is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.HealthListActivity;
import igs.android.healthsleep.InquireActivity;

public class HealthListClickListener implements View.OnClickListener {
    public final HealthListActivity activity;

    public HealthListClickListener(HealthListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.backView) {
            activity.finish();
        } else if (v == activity.emptyView) {
            if (this.activity.refreshView.adapterContainer != null) {
                this.activity.refreshView.adapterContainer.setVisibility(View.GONE);
            }
            this.activity.refreshView.refreshData();
        } else if (v == activity.inquireButton) {
            Intent intent = new Intent(activity.getApplicationContext(), InquireActivity.class);
            activity.startActivity(intent);
        }

    }
}
