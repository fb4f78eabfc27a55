/*
 * Turns touches on a device-settings control into actions. Pressing down opens the Wi-Fi list
 * screen for a result with request code 555. Lifting the finger calls performClick so normal click
 * handling still runs. Every touch event is reported as consumed.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import igs.android.healthsleep.DeviceSettingActivity;
import igs.android.healthsleep.WifiListActivity;

public class WifiButtonTouchListener implements View.OnTouchListener {
	
	public final DeviceSettingActivity activity;
	
	
	public WifiButtonTouchListener(DeviceSettingActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(this.activity.getApplicationContext(),
					WifiListActivity.class);
			this.activity.startActivityForResult(intent, 555);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		
		return true;
	}
	
	
}
