/*
 * Broadcasts an Intent with the set action through the application instance, adding one int extra
 * when extras is set.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import igs.android.healthsleep.HealthSleepApplication;

/**
 * 发送状态广播的任务。
 */
public class StateBroadcaster extends BaseTask {
	
	//成员变量
	
	public static StateBroadcaster instance;
	public String action = "";
	public Bundle extras = null;

	/**
	 * 广播。
	 */
	@Override
	public void execute() {
		Intent intent = new Intent(action);
		if (extras != null) {
			// The extra's name comes from Key_State and its value from Value, which is 0 when
			// absent.
			intent.putExtra(extras.getString("Key_State"), extras.getInt("Value"));
		}
		HealthSleepApplication.instance.sendBroadcast(intent);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}
}
