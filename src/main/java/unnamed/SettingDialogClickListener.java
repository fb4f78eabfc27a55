/*
 * Takes a SettingActivity it does not keep, and does nothing when any dialog button is clicked.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.SettingActivity;

public class SettingDialogClickListener implements DialogInterface.OnClickListener {
    public SettingDialogClickListener(SettingActivity settingActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
