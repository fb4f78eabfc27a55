/*
 * The task sends the device configuration once and then treats the next loop as a timeout. The
 * timeout becomes the period between loops, and `sent` records whether the first loop has already
 * run. A device reply elsewhere stops the task before the second loop, so no failure is broadcast.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import igs.android.healthsleep.HealthSleepApplication;

/**
 * 配置设备WIFI的任务：启动后向已连接的蓝牙设备发送一次配置命令，设备回复（Action_ConfigBluetooth）时由
 * DeviceSettingActivity调用stopTask()；超过timeout毫秒仍未停止则广播配置失败。
 */
public class ConfigDeviceTask extends PeriodicTask {

	/**
	 * 配置参数：WifiName、WifiPassword、WifiPasswordModelKey、ServerIP、ServerPort、UploadModel
	 */
	public final Bundle config;
	public boolean sent = false;

	public ConfigDeviceTask(Bundle config, int timeout) {
		this.config = config;
		// The timeout is stored as the period, so the gap between the send and the failure check
		// equals the timeout.
		this.period = timeout;
	}

	/**
	 * 第一次循环发送配置命令，等待period后的第二次循环即为超时。
	 */
	@Override
	public void doLoopBody() {
		if (!sent) {
			sent = true;
			DensityUtil.sendMessage(5, config);
			return;
		}
		// The task stops before broadcasting so the failure is reported only once.
		stopTask();
		Logger.logMessage("配置设备超时，未收到设备的回复！");
		Intent intent = new Intent("igs.android.healthsleep.Action_ConfigBluetooth");
		intent.putExtra("Bool_ConfigDeviceResult", false);
		HealthSleepApplication.instance.sendBroadcast(intent);
	}

	/**
	 * Left empty, so neither the reply nor the timeout path does anything more when the task
	 * stops.
	 */
	@Override
	public void onStopped() {
	}
}
