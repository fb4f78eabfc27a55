/*
 * Dialog click listener for the device-setting screen whose handler performs no work for any
 * button.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.DeviceSettingActivity;

public class DeviceSettingDialogListener2 implements DialogInterface.OnClickListener
{
	public DeviceSettingDialogListener2(DeviceSettingActivity activity) 
	{
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}
}
