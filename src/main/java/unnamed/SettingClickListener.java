/*
 * Dispatches clicks on the settings screen by comparing the clicked view with the activity's
 * fields. Back closes the screen, two rows toggle their switches, clear-cache asks for
 * confirmation, and update-password opens its own screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import igs.android.healthsleep.SettingActivity;
import igs.android.healthsleep.UpdatePasswordActivity;

public class SettingClickListener implements View.OnClickListener{

	public final SettingActivity activity;
	
	public SettingClickListener(SettingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by reference, so any other view falls through and nothing happens.
		if (v == activity.backView) {
			activity.finish();
		} else if (v == activity.showHelpLayout) {
			activity.showHelpSwitch.setChecked(!activity.showHelpSwitch.isChecked());
		} else if (v == activity.receivePushLayout) {
			activity.receivePushSwitch.setChecked(!activity.receivePushSwitch.isChecked());
		} else if (v == activity.clearCacheLayout) {
			// Not cancelable, so back or an outside touch won't close it and only its two buttons
			// do.
			new AlertDialog.Builder(activity)
			.setTitle("\u4fe1\u606f")
		    .setMessage("\u786e\u8ba4\u6e05\u9664\u7f13\u5b58\uff1f")
		    .setPositiveButton("\u6e05\u9664\u7f13\u5b58", new ClearCacheClickListener(activity))
		    .setNegativeButton("\u53d6 \u6d88", new SettingDialogClickListener(activity))
		    .setCancelable(false)
		    .show();
		} else if (v == activity.updatePasswordLayout) {
			Intent intent = new Intent(activity.getApplicationContext(), UpdatePasswordActivity.class);
			activity.startActivity(intent);
		}
	}
}
