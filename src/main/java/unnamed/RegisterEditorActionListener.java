/*
 * Validates registration fields when a keyboard action key is pressed, one field at a time. Action
 * 6 is IME_ACTION_DONE and action 5 is IME_ACTION_NEXT. Returning false lets the editor's default
 * action continue, such as moving to the next field, while returning true consumes the key.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.healthsleep.RegisterActivity;

public class RegisterEditorActionListener implements TextView.OnEditorActionListener {
    public final RegisterActivity activity;

    public RegisterEditorActionListener(RegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;

        if (view == this.activity.userNameEdit) {
            if (actionId == 6) {
                // The phone number needs at least 11 characters. If securityCodeButton is
                // disabled, focus moves to the code field; otherwise fetchUserId runs. Both cases
                // return false. Shorter input shows a toast and consumes the key.
                if (view.getText().length() >= 11) {
                    if (!this.activity.securityCodeButton.isEnabled()) {
                        this.activity.securityCodeEdit.requestFocus();
                    } else {
                        RegisterActivity.fetchUserId(this.activity);
                    }
                    return handled;
                } else {
                    AppUtils.showToast(this.activity, "请输入合法的手机号...", Toast.LENGTH_SHORT);
                }
                return true;
            }
            return handled;

        } else if (view == this.activity.securityCodeEdit) {
            if (actionId == 5) {
                // Any non-empty code passes through to the default Next action. An empty code is
                // consumed with a toast.
                if (view.getText().length() > 0) {
                    return handled;
                } else {
                    AppUtils.showToast(this.activity, "验证码不能为空...", Toast.LENGTH_SHORT);
                }
                return true;
            }
            return handled;

        } else if (view == this.activity.passwordEdit) {
            if (actionId == 5) {
                // A password of 6 or more characters passes through. For example, "12345" shows
                // the toast and keeps focus here.
                if (view.getText().length() >= 6) {
                    return handled;
                } else {
                    AppUtils.showToast(this.activity, "密码长度最少为6位！", Toast.LENGTH_SHORT);
                }
                return true;
            }
            return handled;

        } else if (view == this.activity.passwordConfirmEdit) {
            if (actionId == 6) {
                // The confirm field checks, in order, the password length, whether the two entries
                // match, and whether the register button is enabled. A disabled button returns
                // false without submitting.
                if (this.activity.passwordEdit.getText().length() < 6) {
                    AppUtils.showToast(this.activity, "密码长度最少为6位！", Toast.LENGTH_SHORT);
                    this.activity.passwordEdit.requestFocus();
                } else if (!view.getText().toString().equals(this.activity.passwordEdit.getText().toString())) {
                    AppUtils.showToast(this.activity, "确认密码与密码不一致！", Toast.LENGTH_SHORT);
                } else if (!this.activity.registerButton.isEnabled()) {
                    return handled;
                } else {
                    RegisterActivity.submitRegistration(this.activity);
                }
                return true;
            }
        } else {
            return handled;
        }

        // Reached only for the confirm field with an action other than Done. The keyboard is
        // hidden and the key is consumed.
        DensityUtil.hideSoftInput(this.activity);
        return true;
    }
}
