/*
 * Dialog button listener that disconnects the device connected through BluetoothService.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.service.BluetoothService;

public class BluetoothStopListener implements
		DialogInterface.OnClickListener {

	public BluetoothStopListener(DeviceFragment paramBluetoothDialogOwner) {
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// The disconnect needs both a service instance and a connected device; otherwise the click
		// does nothing. Which button was pressed is not checked.
		if ((BluetoothService.instance != null)
				&& (BluetoothService.instance.getConnectedDevice() != null))
			BluetoothService.instance.disconnect();
	}
}
