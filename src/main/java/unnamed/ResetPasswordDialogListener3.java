/*
 * Dialog button listener for the reset-password screen that opens LoginActivity whichever button
 * was pressed. It starts the login screen without finishing the reset-password activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import igs.android.healthsleep.LoginActivity;
import igs.android.healthsleep.ResetPasswordActivity;

public class ResetPasswordDialogListener3 implements DialogInterface.OnClickListener {
    public final ResetPasswordActivity activity;

    public ResetPasswordDialogListener3(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
