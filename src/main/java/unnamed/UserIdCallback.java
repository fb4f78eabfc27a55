/*
 * Handles the reply to the username check on the register screen. A reply equal to the typed
 * number ends with an "already exists" message. Otherwise the number's format is checked, and a
 * signed SendCaptcha request is sent whose reply goes to RegisterCodeCallback. Failures and server
 * messages are shown through RegisterActivity.showMessage.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import igs.android.healthsleep.RegisterActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Handles the username check on the register screen; the captcha request is sent only when the
 * reply is not the number that was typed (the number is not registered yet).
 */
public class UserIdCallback extends HttpRequestTask.Callback {
    public final RegisterActivity activity;

    public UserIdCallback(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onStart() {
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onSuccess(Object result) {
        // A non-String result throws ClassCastException here.
        String reply = (String) result;
        // A null reply is not equal to the number, so it counts as not registered.
        if (this.activity.phoneNumber.equals(reply)) {
            // The number is already registered.
            this.activity.userNameEdit.requestFocus();
            this.activity.userNameEdit.selectAll();
            RegisterActivity.showMessage(this.activity, "获取验证码失败！用户名已存在！");
        } else {
            String phone = this.activity.phoneNumber;
            // Only the length and the last four characters are checked; for example, "1390000000#"
            // has 11 characters but ends in "000#", so it gets the toast.
            if (phone.length() != 11 || !phone.substring(7).matches("[0-9]{4}")) {
                AppUtils.showToast(this.activity, "请输入合法的手机号...", Toast.LENGTH_SHORT);
            } else {
                this.activity.securityCodeEdit.requestFocus();
                // Clears any code left from an earlier request.
                this.activity.securityCodeEdit.setText("");
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setTitle("信息");
                this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.activity.progressDialog.setCanceledOnTouchOutside(false);
                this.activity.progressDialog.setCancelable(true);
                this.activity.progressDialog.setMessage("正在请求获取验证码，请稍候...");
                // Same sign as the password recovery: key, last four digits plus UTC seconds, phone.
                long seconds = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                // Parsing cannot fail here because the check above proved these four characters
                // are digits.
                int lastFourDigits = Integer.parseInt(phone.substring(phone.length() - 4));
                // The parentheses make this a numeric sum, not text: last four "0003" and seconds
                // 1000 put "1003" into the string, not "31000".
                String signSource = AppConfig2.serviceHelper.signKey + (lastFourDigits + seconds) + phone;
                HashMap params = AppUtils.showDialogMap(this.activity.progressDialog, "Action", "SendCaptcha");
                params.put("phone", phone);
                // The same seconds value goes into both the time parameter and the sign source.
                params.put("time", seconds + "");
                params.put("sign", DensityUtil.computeSign(signSource));
                HttpRequestTask task = new HttpRequestTask(params, new RegisterStringToken(this.activity).getType());
                // The endpoint is RestHandler.ashx under the service helper's dcUrl.
                task.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx")});
                // The captcha reply is handled by RegisterCodeCallback, which starts the countdown.
                task.callback = new RegisterCodeCallback(this.activity);
            }
        }
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onMessage(String message) {
        AppUtils.logDebug("获取验证码失败！", message);
        // The server's own message is appended after the fixed prefix.
        RegisterActivity.showMessage(this.activity, "获取验证码失败！" + message);
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onError(int errorCode, Exception exc) {
        AppUtils.logError("获取验证码超时！请检查网络设置！错误代码：", errorCode, exc);
        RegisterActivity.showMessage(this.activity, "获取验证码超时！请检查网络设置！");
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onCancel() {
    }
}
