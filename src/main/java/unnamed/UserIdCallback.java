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
    public void onSuccess(Object obj) {
        String str = (String) obj;
        if (this.activity.phoneNumber.equals(str)) {
            // The number is already registered.
            this.activity.userNameEdit.requestFocus();
            this.activity.userNameEdit.selectAll();
            RegisterActivity.showMessage(this.activity, "获取验证码失败！用户名已存在！");
        } else {
            String str2 = this.activity.phoneNumber;
            if (str2.length() != 11 || !str2.substring(7).matches("[0-9]{4}")) {
                AppUtils.showToast(this.activity, "请输入合法的手机号...", Toast.LENGTH_SHORT);
            } else {
                this.activity.securityCodeEdit.requestFocus();
                this.activity.securityCodeEdit.setText("");
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setTitle("信息");
                this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.activity.progressDialog.setCanceledOnTouchOutside(false);
                this.activity.progressDialog.setCancelable(true);
                this.activity.progressDialog.setMessage("正在请求获取验证码，请稍候...");
                // Same sign as the password recovery: key, last four digits plus UTC seconds, phone.
                long timeInMillis = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                int parseInt1 = Integer.parseInt(str2.substring(str2.length() - 4));
                String str3 = AppConfig2.serviceHelper.signKey + (parseInt1 + timeInMillis) + str2;
                HashMap hashMap = AppUtils.showDialogMap(this.activity.progressDialog, "Action", "SendCaptcha");
                hashMap.put("phone", str2);
                hashMap.put("time", timeInMillis + "");
                hashMap.put("sign", DensityUtil.computeSign(str3));
                HttpRequestTask httpRequestTask = new HttpRequestTask(hashMap, new RegisterStringToken(this.activity).getType());
                httpRequestTask.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx")});
                // The captcha reply is handled by RegisterCodeCallback, which starts the countdown.
                httpRequestTask.callback = new RegisterCodeCallback(this.activity);
            }
        }
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onMessage(String str) {
        AppUtils.logDebug("获取验证码失败！", str);
        RegisterActivity.showMessage(this.activity, "获取验证码失败！" + str);
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onError(int i, Exception exc) {
        AppUtils.logError("获取验证码超时！请检查网络设置！错误代码：", i, exc);
        RegisterActivity.showMessage(this.activity, "获取验证码超时！请检查网络设置！");
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onCancel() {
    }
}
