/*
 * Dialog click listener built from an UpdatePasswordActivity; the constructor stores nothing and
 * onClick takes no action for any button.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordDialogListener3 implements DialogInterface.OnClickListener{
    public UpdatePasswordDialogListener3(UpdatePasswordActivity updatePasswordActivity){

    }

    @Override
    public void onClick(DialogInterface dialogInterface,int i){

    }
}
