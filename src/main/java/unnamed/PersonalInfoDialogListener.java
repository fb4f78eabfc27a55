/*
 * Dialog button listener that does nothing on any click; the activity handed to the constructor is
 * not kept.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.PersonalInfoActivity;

public class PersonalInfoDialogListener implements DialogInterface.OnClickListener {
	public PersonalInfoDialogListener(PersonalInfoActivity activity) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog dismisses itself
	}
}
