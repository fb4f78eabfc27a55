/*
 * Counts down on a ForgetPasswordActivity's security-code button, showing the whole seconds left
 * on each tick, then re-enables the button with a fixed label when time runs out.
 */
package unnamed;

import android.os.CountDownTimer;

import igs.android.healthsleep.ForgetPasswordActivity;

public class CodeResendTimer extends CountDownTimer {
    public final ForgetPasswordActivity activity;

    public CodeResendTimer(ForgetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        this.activity.securityCodeButton.setEnabled(true);
        this.activity.securityCodeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows as 4.
        this.activity.securityCodeButton.setText((millisUntilFinished / 1000) + "\u79d2\u540e\u91cd\u53d1");
    }
}
