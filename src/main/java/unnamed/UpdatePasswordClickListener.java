/*
 * Routes taps in UpdatePasswordActivity, matching the view by identity against the activity's
 * fields. The root view hides the soft keyboard, back finishes the activity, and the reset button
 * runs validateAndSubmit; other views are ignored.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordClickListener implements View.OnClickListener {
    public final UpdatePasswordActivity activity;

    public UpdatePasswordClickListener(UpdatePasswordActivity updatePasswordActivity) {
        this.activity = updatePasswordActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (view == this.activity.rootView) {
            DensityUtil.hideSoftInput(this.activity);
        } else if (view == this.activity.backView) {
            this.activity.finish();
        } else if (view == this.activity.resetButton) {
            UpdatePasswordActivity.validateAndSubmit(this.activity);
        }
    }
}
