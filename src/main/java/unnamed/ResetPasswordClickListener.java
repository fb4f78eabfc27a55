/*
 * Dispatches clicks on the reset-password screen by comparing the clicked view with the activity's
 * root, back and reset views. A tap on the root hides the soft keyboard, back finishes the
 * activity, and reset calls submitReset.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.ResetPasswordActivity;

/**
 * 忘记密码页面的点击事件监听器
 */
public class ResetPasswordClickListener implements View.OnClickListener {
    public final ResetPasswordActivity activity;

    public ResetPasswordClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.rootView) {
            DensityUtil.hideSoftInput(activity);
        } else if (view == activity.backView) {
            // 点击返回
            activity.finish();
        } else if (view == activity.resetButton) {
            // 点击重置密码按钮
            ResetPasswordActivity.submitReset(activity);
        }
    }
}
