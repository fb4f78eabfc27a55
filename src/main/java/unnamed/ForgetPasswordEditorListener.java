/*
 * Editor-action listener for the forgot-password screen: the keyboard's Done action calls
 * ForgetPasswordActivity.requestUserId on the activity, and other actions do nothing.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.ForgetPasswordActivity;

public class ForgetPasswordEditorListener implements TextView.OnEditorActionListener {
	
	public final ForgetPasswordActivity activity;
	
	public ForgetPasswordEditorListener(ForgetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean requestAction = actionId == EditorInfo.IME_ACTION_DONE;
		
		if(requestAction) {
			ForgetPasswordActivity.requestUserId(this.activity);
		}
		
		// Returning false leaves the action unconsumed, so default Done handling still runs.
		return false;
	}
}
