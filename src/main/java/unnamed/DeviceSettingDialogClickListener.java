/*
 * Dialog click listener that takes the device setting activity but does not keep it, and whose
 * click handler does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.DeviceSettingActivity;

public class DeviceSettingDialogClickListener implements DialogInterface.OnClickListener {

    public DeviceSettingDialogClickListener(DeviceSettingActivity deviceSettingActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
