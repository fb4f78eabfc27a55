/*
 * Dialog click listener for the reset password screen; it keeps no reference to the activity and
 * reacts to no click.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.ResetPasswordActivity;

public class ResetPasswordDialogListener2 implements DialogInterface.OnClickListener {
	public ResetPasswordDialogListener2(ResetPasswordActivity paramResetPasswordActivity) {
		
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		
	}
}
