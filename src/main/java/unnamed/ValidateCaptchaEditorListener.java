/*
 * Starts captcha validation on the forgot-password screen when the code field's keyboard action is
 * Done.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.ForgetPasswordActivity;

public class ValidateCaptchaEditorListener implements TextView.OnEditorActionListener {
	
	public final ForgetPasswordActivity activity;
	
	public ValidateCaptchaEditorListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// The keyboard's Done action on the code field checks the code.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			ForgetPasswordActivity.validateCaptcha(this.activity);
		}
		
		// Returns false so the action is not consumed and the editor's default handling still
		// runs, including for Done.
		return false;
	}
}
