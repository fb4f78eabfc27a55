/*
 * Dialog click handler created for an UpdatePasswordActivity; its onClick body is empty, so a
 * click runs nothing beyond the dialog's own handling.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordDialogListener2 implements DialogInterface.OnClickListener {
    public UpdatePasswordDialogListener2(UpdatePasswordActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
