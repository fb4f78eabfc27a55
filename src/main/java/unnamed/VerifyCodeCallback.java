/*
 * Handles the verification code request on the forgot-password screen. On start it cancels and
 * clears any progress dialog. Errors and failure messages are logged and shown through
 * showMessage. Success disables securityCodeButton and starts a CodeResendTimer.
 */
package unnamed;

import android.widget.Toast;

import igs.android.healthsleep.ForgetPasswordActivity;

public class VerifyCodeCallback extends HttpRequestTask.Callback {

    public final ForgetPasswordActivity activity;

    public VerifyCodeCallback(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(int errorCode, Exception ex) {
        AppUtils.logError("获取验证码超时！请检查网络设置！错误代码：", errorCode, ex);
        ForgetPasswordActivity.showMessage(this.activity, "获取验证码超时！请检查网络设置！");
    }

    @Override
    public void onMessage(String msg) {
        AppUtils.logDebug("获取验证码失败！", msg);
        ForgetPasswordActivity.showMessage(this.activity, "获取验证码失败！请重新尝试！" + msg);
    }

    @Override
    public void onStart() {
        // The null check makes this a no-op when there is no dialog or it was already cleared.
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.cancel();
            this.activity.progressDialog = null;
        }
    }

    @Override
    public void onSuccess(Object result) {
        String vercode = (String) result;
        Logger.logMessage("获取验证码成功！");
        Toast.makeText(this.activity, "获取验证码成功！", Toast.LENGTH_SHORT).show();
        this.activity.securityCodeButton.setEnabled(false);
        // The timer receives 60000 ms as its total and 1000 ms as its interval.
        new CodeResendTimer(this.activity, 60000L, 1000L).start();
    }
}
