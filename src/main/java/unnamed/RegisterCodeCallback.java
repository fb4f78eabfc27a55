/*
 * Handles the reply to a verification code request on the registration screen. The progress dialog
 * is closed when the request starts. Failures are logged and shown to the user. Success shows a
 * toast, disables the code button and starts a countdown.
 */
package unnamed;

import android.widget.Toast;
import igs.android.healthsleep.RegisterActivity;

public class RegisterCodeCallback extends HttpRequestTask.Callback
{
    public final RegisterActivity activity;

    public RegisterCodeCallback(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onStart()
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.cancel();
            // Clearing the field lets later code tell that no dialog is open.
            activity.progressDialog = null;
        }
    }

    @Override
    public void onCancel()
    {
    }

    @Override
    public void onError(int errorCode, Exception ex)
    {
        AppUtils.logError("获取验证码超时！请检查网络设置！错误代码：", errorCode, ex);
        RegisterActivity.showMessage(activity, "获取验证码超时！请检查网络设置！");
    }

    @Override
    public void onMessage(String message)
    {
        AppUtils.logDebug("获取验证码失败！", message);
        // The server's message is appended to the fixed failure text shown to the user.
        RegisterActivity.showMessage(activity, "获取验证码失败！" + message);
    }

    @Override
    public void onSuccess(Object data)
    {
        Logger.logMessage("验证码已发送成功！请注意接收短信！");
        AppUtils.showToast(activity, "验证码已发送成功！请注意接收短信！", Toast.LENGTH_SHORT);
        activity.securityCodeButton.setEnabled(false);
        // 60000 ms in total with 1000 ms ticks gives 60 one-second ticks.
        new RegisterCountDownTimer(activity, 60000L, 1000L).start();
    }
}
