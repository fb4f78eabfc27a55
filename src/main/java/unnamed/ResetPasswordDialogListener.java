/*
 * Dialog click listener for the reset-password screen whose constructor ignores the activity and
 * whose onClick body is empty, so a click triggers no action of its own.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.ResetPasswordActivity;

public class ResetPasswordDialogListener implements DialogInterface.OnClickListener {
    public ResetPasswordDialogListener(ResetPasswordActivity resetPasswordActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
