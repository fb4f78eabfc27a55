/*
 * A dialog button listener for the update-password screen that does nothing. It does not store the
 * activity, and it ignores clicks.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordDialogListener implements DialogInterface.OnClickListener {
    public UpdatePasswordDialogListener(UpdatePasswordActivity activity){

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
