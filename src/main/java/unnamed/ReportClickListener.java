/*
 * Routes clicks from a DataCenterFragment's views. The back view opens the sliding menu, the title
 * shows help images, and the menu view opens history. The two report buttons open a blood pressure
 * or blood sugar report screen for the fragment's date. A report button only navigates when the
 * fragment already holds that report; otherwise it shows a short fixed toast.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import igs.android.healthsleep.BloodPressureReportActivity;
import igs.android.healthsleep.BloodSugarReportActivity;
import igs.android.healthsleep.HistoryFragmentActivity;
import igs.android.healthsleep.MainActivity;

public class ReportClickListener implements View.OnClickListener {
    public final DataCenterFragment fragment;

    public ReportClickListener(DataCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DataCenterFragment fragment = this.fragment;
        // Views are matched by identity against the fragment's fields, and a view that matches
        // none does nothing. The back branch casts the context, so it requires the fragment to be
        // hosted by a MainActivity.
        if (view == fragment.backView) {
            ((MainActivity) fragment.context).openSlidingMenu();
        } else if (view == fragment.titleView) {
            fragment.openHelpImages();
        } else if (view == fragment.menuView) {
            // History is started through the fragment, while the report screens below are started
            // through its context.
            Intent intent = new Intent(this.fragment.context.getApplicationContext(), HistoryFragmentActivity.class);
            this.fragment.startActivity(intent);
        } else if (view == fragment.bloodPressureButton) {
            if (fragment.bloodPressureReport == null) {
                Toast.makeText(fragment.context.getApplicationContext(),
                        "\u8840\u538b\u62a5\u544a\u6682\u672a\u4e0b\u8f7d\u4e0b\u6765\uff0c\u8bf7\u7a0d\u5019...",
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this.fragment.context.getApplicationContext(), BloodPressureReportActivity.class);
                // The date string is converted from the yyyy-MM-dd pattern to one that adds the
                // full weekday name, and the report object goes along as an extra under a fixed
                // key.
                intent.putExtra("ReportDate",
                        DateUtil.convertTime(this.fragment.dateString, "yyyy-MM-dd", "yyyy-MM-dd EEEE"));
                intent.putExtra("BloodPressureData", this.fragment.bloodPressureReport);
                this.fragment.context.startActivity(intent);
            }
        } else if (view == fragment.bloodSugarButton) {
            if (fragment.bloodSugarReport == null) {
                Toast.makeText(fragment.context.getApplicationContext(),
                        "\u8840\u7cd6\u62a5\u544a\u6682\u672a\u4e0b\u8f7d\u4e0b\u6765\uff0c\u8bf7\u7a0d\u5019...",
                        Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this.fragment.context.getApplicationContext(), BloodSugarReportActivity.class);
                intent.putExtra("ReportDate",
                        DateUtil.convertTime(this.fragment.dateString, "yyyy-MM-dd", "yyyy-MM-dd EEEE"));
                intent.putExtra("BloodSugarData", this.fragment.bloodSugarReport);
                this.fragment.context.startActivity(intent);
            }
        }
    }
}
