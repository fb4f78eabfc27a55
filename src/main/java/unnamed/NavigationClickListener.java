/*
 * Routes clicks on a HealthReportFragment's views by comparing the clicked view with the
 * fragment's fields by identity. The health circle and the no-data text lead to a report request.
 * The previous and next buttons page the content pager, and the sleep-rate layout opens the help
 * screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.HelpActivity;

public class NavigationClickListener implements View.OnClickListener {
    public final HealthReportFragment owner;

    public NavigationClickListener(HealthReportFragment healthReportFragment) {
        this.owner = healthReportFragment;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.healthCircle) {
            // Both grade cases lead to the same report request.
            if (owner.healthGrade == 0) {
                HealthReportFragment.startReportRequest(owner);
            } else {
                HealthReportFragment.startReportRequest(owner);
            }
        } else if (v == owner.noDataText) {
            // When the shown user is the logged-in user and no sensor ID is set, the root pager
            // jumps to page 3 without animation instead of requesting a report.
            if (AppConfig2.currentUserId.equals(AppConfig2.loginUser.UserID) && AppConfig2.settingSensorID.equals("")) {
                owner.rootViewPager.setCurrentItem(3, false);
            } else {
                HealthReportFragment.startReportRequest(owner);
            }
        } else if (v == owner.prevButton) {
            // Steps one page back or forward from the pager's current item.
            owner.contentViewPager.setCurrentItem(owner.contentViewPager.getCurrentItem() - 1);
        } else if (v == owner.nextButton) {
            owner.contentViewPager.setCurrentItem(owner.contentViewPager.getCurrentItem() + 1);
        } else if (v == owner.sleepRateLayout) {
            Intent _intent = new Intent(owner.context, HelpActivity.class);
            _intent.putExtra("HelpItem", "睡眠分期"); //传递参数睡眠分期
            owner.context.startActivity(_intent);
        }
    }
}
