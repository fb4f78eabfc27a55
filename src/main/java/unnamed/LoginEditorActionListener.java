/*
 * Makes the keyboard's Done action submit the login: on IME_ACTION_DONE the soft keyboard is
 * hidden and LoginActivity.attemptLogin runs, returning true to consume the action; any other
 * action id returns false so default handling continues.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {

    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            DensityUtil.hideSoftInput(this.activity);
            LoginActivity.attemptLogin(activity);
            return true;
        }
        return false;
    }
}
