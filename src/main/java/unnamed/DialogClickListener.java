/*
 * Any button on the dialog this listener is attached to shows the held fragment's sensor data
 * through DeviceFragment.showSensorData.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 对话框按钮点击后显示传感器数据。
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
	
	//成员变量
	
	public final DeviceFragment fragment;

	public DialogClickListener(DeviceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		DeviceFragment.showSensorData(fragment);
	}
}
