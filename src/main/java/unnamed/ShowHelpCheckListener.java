/*
 * Saves a checkbox's state to shared preferences each time it changes.
 */
package unnamed;

import android.widget.CompoundButton;

import igs.android.healthsleep.SettingActivity;

public class ShowHelpCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	public ShowHelpCheckListener(SettingActivity paramSettingActivity) {
	}

	public void onCheckedChanged(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
		// Writes under the key Bool_ShowHelp_IGS. commit writes synchronously, and
		// AppConfig2.preferences must already be set or this throws NullPointerException.
		AppConfig2.preferences.edit()
				.putBoolean("Bool_ShowHelp_IGS", paramBoolean).commit();
	}
}
