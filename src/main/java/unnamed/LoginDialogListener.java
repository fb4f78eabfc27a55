/*
 * Dialog button listener that ignores its activity and does nothing on click.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.LoginActivity;

public class LoginDialogListener implements DialogInterface.OnClickListener {
	
	public LoginDialogListener(LoginActivity activity) {
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
