/*
 * Handles the reply to a user name check in the forgot-password flow. When the server echoes the
 * entered user name, it checks that the name is an 11-character phone number ending in four
 * digits. It then shows a spinner dialog and sends a SendCaptcha request signed with the current
 * epoch seconds, whose reply goes to VerifyCodeCallback. Any other reply returns focus to the user
 * name field with a message; server messages and network errors are logged and shown through
 * showMessage.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import igs.android.healthsleep.ForgetPasswordActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class ForgetPasswordCallback extends HttpRequestTask.Callback {
    public final ForgetPasswordActivity activity;

    public ForgetPasswordCallback(ForgetPasswordActivity forgetPasswordActivity) {
        this.activity = forgetPasswordActivity;
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onStart() {
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onSuccess(Object result) {
        String reply = (String) result;
        // A reply equal to the entered user name counts as the user existing; any other string
        // takes the else branch.
        if (this.activity.userName.equals(reply)) {
            this.activity.securityCodeInput.requestFocus();
            String phone = this.activity.userName;
            // The length is checked, and the last four characters must be digits for parseInt
            // below.
            if (phone.length() != 11 || !phone.substring(7).matches("[0-9]{4}")) {
                Toast.makeText(this.activity, "请输入合法的手机号...", Toast.LENGTH_SHORT).show();
            } else {
                this.activity.securityCodeInput.setText("");
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setTitle("信息");
                // The dialog can be closed with back but not by touching outside it.
                this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.activity.progressDialog.setCanceledOnTouchOutside(false);
                this.activity.progressDialog.setCancelable(true);
                this.activity.progressDialog.setMessage("正在请求获取验证码，请稍候...");
                this.activity.progressDialog.show();
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // getTimeInMillis does not depend on the time zone, so this is plain epoch
                // seconds, sent as time and used in the sign.
                long seconds = calendar.getTimeInMillis() / 1000;
                // the sign covers the key, the last four digits of the phone plus the time, and the phone
                int lastFourDigits = Integer.parseInt(phone.substring(phone.length() - 4));
                // The parentheses make the middle a numeric sum before concatenation: with last
                // digits 1234 and 1700000000 seconds it is "1700001234", followed by the phone.
                String signSource = AppConfig2.serviceHelper.signKey + (lastFourDigits + seconds) + phone;
                HashMap params = new HashMap();
                params.put("Action", "SendCaptcha");
                params.put("phone", phone);
                params.put("time", seconds + "");
                params.put("sign", DensityUtil.computeSign(signSource));
                HttpRequestTask task = new HttpRequestTask(params, new StringBeanTypeToken(this.activity).getType());
                task.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx")});
                // VerifyCodeCallback receives the SendCaptcha reply for the same activity.
                task.callback = new VerifyCodeCallback(this.activity);
            }
        } else {
            // Focus and full selection go back to the user name field so it can be retyped at
            // once.
            this.activity.userNameInput.requestFocus();
            this.activity.userNameInput.selectAll();
            ForgetPasswordActivity.showMessage(this.activity, "获取验证码失败！用户名不存在！");
        }
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onMessage(String message) {
        AppUtils.logDebug("获取验证码失败！用户名不存在！", message);
        ForgetPasswordActivity.showMessage(this.activity, "获取验证码失败！用户名不存在！" + message);
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onError(int errorCode, Exception exc) {
        AppUtils.logError("获取验证码超时！请检查网络设置！错误代码：", errorCode, exc);
        ForgetPasswordActivity.showMessage(this.activity, "获取验证码超时！请检查网络设置！");
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onCancel() {
    }
}
