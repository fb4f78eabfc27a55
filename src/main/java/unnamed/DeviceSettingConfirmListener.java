/*
 * Dialog button handler that asks a DeviceSettingActivity to unbind one device, passing its id and
 * a display name built from the stored name and number; the pressed button is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.DeviceSettingActivity;

public class DeviceSettingConfirmListener implements DialogInterface.OnClickListener {
    public final DeviceSettingActivity activity;
    public final String deviceId;
    public final String deviceName;
    public final int deviceNumber;

    public DeviceSettingConfirmListener(DeviceSettingActivity activity, String deviceId, String deviceName, int deviceNumber) {
        this.activity = activity;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.deviceNumber = deviceNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name and number were captured at construction, so the formatted name uses the values
        // from when the dialog was built.
        DeviceSettingActivity.confirmUnbind(this.activity, this.deviceId, AppConfig2.formatDeviceName(this.deviceName, this.deviceNumber));
    }
}
