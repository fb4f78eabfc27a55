/*
 * Dialog button listener that unbinds one device: it builds the display name from value and index
 * with AppConfig2.formatDeviceName, then passes owner, key and that name to
 * DeviceFragment.unbindDevice.
 */
package unnamed;

import android.content.DialogInterface;

public class OwnerClickListener implements DialogInterface.OnClickListener {

	public final DeviceFragment owner;
	
	public final String key;
	public final String value;
	public final int index;
	
	public OwnerClickListener(DeviceFragment owner, String key, String value, int index) {
		this.owner = owner;
		this.key = key;
		this.value = value;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String deviceName = AppConfig2.formatDeviceName(this.value, this.index);
		
		DeviceFragment.unbindDevice(this.owner, this.key, deviceName);
	}

}
