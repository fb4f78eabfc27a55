/*
 * Dialog button listener that ignores its activity and does nothing on click.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.RegisterActivity;

public class RegisterDialogListener implements DialogInterface.OnClickListener {

	public RegisterDialogListener(RegisterActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
