/*
 * Routes taps in RegisterActivity by identity of the tapped view. The root view hides the soft
 * keyboard, the back view finishes the activity, the security code button calls fetchUserId and
 * the register button submits the registration. Taps on any other view do nothing.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.RegisterActivity;

public class RegisterClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterClickListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.activity.rootView) {
            DensityUtil.hideSoftInput(this.activity);
        } else if (view == this.activity.backView) {
            this.activity.finish();
        } else if (view == this.activity.securityCodeButton) {
            RegisterActivity.fetchUserId(this.activity);
        } else if (view == this.activity.registerButton) {
            RegisterActivity.submitRegistration(this.activity);
        }
    }
}
