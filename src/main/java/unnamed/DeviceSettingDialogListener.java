/*
 * Dialog click listener built from a DeviceSettingActivity; the constructor stores nothing and
 * onClick takes no action for any button.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.DeviceSettingActivity;

public class DeviceSettingDialogListener implements DialogInterface.OnClickListener{
    public DeviceSettingDialogListener(DeviceSettingActivity activity){

    }

    @Override
    public void onClick(DialogInterface dialogInterface,int i){

    }
}
