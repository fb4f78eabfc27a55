/*
 * Makes a touch on a DeviceSettingActivity view start PasswordModelListActivity for a result, so
 * the chosen model comes back through that activity's onActivityResult.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import igs.android.healthsleep.DeviceSettingActivity;
import igs.android.healthsleep.PasswordModelListActivity;

public class PasswordModelTouchListener implements View.OnTouchListener {
	
	public final DeviceSettingActivity activity;
	
	
	public PasswordModelTouchListener(DeviceSettingActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Opens the password model list on press. The picked model returns with request code 222.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Intent intent = new Intent(this.activity.getApplicationContext(),
					PasswordModelListActivity.class);
			this.activity.startActivityForResult(intent, 222);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		
		// Every event is consumed, which stops the view's own touch handling; calling performClick
		// on release still fires its click listeners.
		return true;
	}
	
	
}
