/*
 * Routes clicks by comparing the view's identity with the activity's fields: the root view hides
 * the soft keyboard, the back view finishes the activity, the security-code button calls
 * requestUserId and the next button calls validateCaptcha; any other view is ignored.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.ForgetPasswordActivity;

public class ForgetPasswordClickListener2 implements View.OnClickListener {

    public final ForgetPasswordActivity activity;

    public ForgetPasswordClickListener2(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.rootView) {
            DensityUtil.hideSoftInput(activity);
        } else if (v == activity.backView) {
            activity.finish();
        } else if (v == activity.securityCodeButton) {
            ForgetPasswordActivity.requestUserId(activity);
        }
        else if (v == activity.nextButton){
            ForgetPasswordActivity.validateCaptcha(activity);
        }

    }

}
