/*
 * Submits a password reset when the keyboard's Done action is pressed, hiding the soft keyboard
 * first. Other editor actions return false, so default handling continues.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.ResetPasswordActivity;

public class PasswordSubmitListener implements TextView.OnEditorActionListener {
	
	public final ResetPasswordActivity activity;
	
	
	public PasswordSubmitListener(ResetPasswordActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public boolean onEditorAction(TextView tv, int actionid, KeyEvent kb) {
		boolean consume = false;
		
		if (actionid == EditorInfo.IME_ACTION_DONE) {
			DensityUtil.hideSoftInput(this.activity);
			ResetPasswordActivity.submitReset(this.activity);
			consume = true;
		}
		
		return consume;
	}
	
	
}
