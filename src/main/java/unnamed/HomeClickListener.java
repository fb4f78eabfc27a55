/*
 * Dispatches clicks on the settings page by comparing the view with the fragment's layout fields.
 * Most rows start another activity through the fragment. The bind-device and logout rows instead
 * open confirmation dialogs, and each of their buttons is handled by a separate listener class.
 * The logged-in user and the current sensor come from AppConfig2's shared static fields.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import igs.android.healthsleep.AboutActivity;
import igs.android.healthsleep.FeedbackActivity;
import igs.android.healthsleep.NearDoctorActivity;
import igs.android.healthsleep.PersonalInfoActivity;
import igs.android.healthsleep.SettingActivity;

public class HomeClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public HomeClickListener(SettingFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == this.fragment.personalInfoLayout) {
            Intent intent = new Intent(this.fragment.context.getApplicationContext(), PersonalInfoActivity.class);
            // The personal info screen receives the logged-in user under the "User" key.
            intent.putExtra("User", AppConfig2.loginUser);
            this.fragment.startActivity(intent);
        } else if (v == this.fragment.nearDoctorLayout) {
            this.fragment.startActivity(new Intent(this.fragment.context.getApplicationContext(), NearDoctorActivity.class));
        } else if (v == this.fragment.feedbackLayout) {
            this.fragment.startActivity(new Intent(this.fragment.context.getApplicationContext(), FeedbackActivity.class));
        } else if (v == this.fragment.bindDeviceLayout) {
            // settingSensorID must not be null here. An empty value means no device is known, so
            // binding is refused and the pager moves back one page.
            if (AppConfig2.settingSensorID.equals("")) {
                Toast.makeText(this.fragment.context.getApplicationContext(), "请连接设备后进行绑定。", Toast.LENGTH_SHORT).show();
                // The pager steps back one page from where it is, so being on page 3 returns it to
                // page 2.
                this.fragment.viewPager.setCurrentItem(this.fragment.viewPager.getCurrentItem() - 1);
            } else {
                String deviceId = AppConfig2.settingSensorID;
                String txtTitle = AppConfig2.settingDeviceName;
                // The confirm button unbinds the device whose id is settingSensorID. The dialog shows
                // settingDeviceName as the device title.
                new AlertDialog.Builder(this.fragment.context).setTitle("信息").setMessage("确认与设备【" + txtTitle + "】解除绑定？").setPositiveButton("确 定", new UnbindDeviceClickListener(this.fragment, deviceId, txtTitle)).setNegativeButton("取　消", new NoOpDialogClickListenerAlt(this.fragment)).show();
            }
        } else if (v == this.fragment.settingsLayout) {
            this.fragment.startActivity(new Intent(this.fragment.context.getApplicationContext(), SettingActivity.class));
        } else if (v == this.fragment.aboutLayout) {
            this.fragment.startActivity(new Intent(this.fragment.context.getApplicationContext(), AboutActivity.class));
        } else if (v == this.fragment.logoutLayout) {
            // setCancelable(false) means that only the two buttons close the logout dialog.
            // Cancelling goes to EmptyDialogClickListener.
            new AlertDialog.Builder(this.fragment.context).setTitle("信息").setMessage("确认退出程序？\n退出程序后将不能收到健康服务消息。").setPositiveButton("退 出", new LogoutConfirmListener(this.fragment)).setNegativeButton("取 消", new EmptyDialogClickListener(this.fragment)).setCancelable(false).show();
        }
    }
}
