/*
 * Countdown that drives RegisterActivity's security-code button: each tick shows the remaining
 * seconds, and finishing re-enables the button with its request label.
 */
package unnamed;

import android.os.CountDownTimer;

import igs.android.healthsleep.RegisterActivity;

public class RegisterCountDownTimer extends CountDownTimer {
    public final RegisterActivity activity;

    public RegisterCountDownTimer(RegisterActivity activity,long millisInFuture,long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.activity=activity;
    }

    @Override
    public void onTick(long millisUntilFinished){
        // Integer division floors the seconds, so 59500 ms remaining shows 59.
        activity.securityCodeButton.setText(String.valueOf(millisUntilFinished/1000)+"秒后重发");
    }

    @Override
    public void onFinish(){
        activity.securityCodeButton.setEnabled(true);
        activity.securityCodeButton.setText("获取验证码");
    }
}
