/*
 * Dialog click listener for the help image screen; its constructor and click handler do nothing.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.HelpImageActivity;

public class HelpImageDialogListener implements DialogInterface.OnClickListener {
	public HelpImageDialogListener(HelpImageActivity paramHelpImageActivity) {

	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}
