/*
 * Handles the outcome of the verification-code check during registration and, on success, starts
 * the registration request. onStart cancels and forgets any progress dialog left on the activity;
 * errors and server messages are logged and shown through RegisterActivity.showMessage. onSuccess
 * stops if the phone field no longer matches activity.phoneNumber; otherwise it shows a new
 * spinner dialog, posts Action Register with UserID and Password to LoginHandler.ashx, and hands
 * the response to a RegisterCallback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import igs.android.healthsleep.RegisterActivity;

import java.util.HashMap;

public class RegisterVerifyCallback extends HttpRequestTask.Callback {

    public final RegisterActivity activity;

    public RegisterVerifyCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if(activity.progressDialog != null){
            activity.progressDialog.cancel();
            activity.progressDialog = null;
        }
    }

    @Override
    public void onError(int tag, Exception error) {
        AppUtils.logError("验证码验证超时！请检查网络设置！错误代码：", tag, error);
        RegisterActivity.showMessage(activity, "验证码验证超时！请检查网络设置！");
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("验证码验证失败！", message);
        RegisterActivity.showMessage(activity, "验证码验证失败！" + message);
    }

    @Override
    public void onSuccess(Object param) {
        Logger.logObject("验证码验证成功！");
        // If the field was edited after the code was requested, a toast is shown and no request is
        // sent, so a number other than activity.phoneNumber is never registered.
        if (!activity.phoneNumber.equals(activity.userNameEdit.getText().toString())){
            AppUtils.showToast(activity, "手机号已变更，请重新获取验证码...", Toast.LENGTH_SHORT);
            return;
        }
        String password = activity.passwordEdit.getText().toString();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setTitle("信息");
        activity.progressDialog.setMessage("正在请求注册，请稍候...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back button can cancel the dialog, but a touch outside it cannot.
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(true);
        //请求用户注册
        HashMap parameters = AppUtils.showDialogMap(activity.progressDialog, "Action", "Register");
        // UserID comes from activity.phoneNumber, not the field, though the check above has made
        // them equal.
        parameters.put("UserID", activity.phoneNumber);
        parameters.put("Password", password);
        RegisterResponseType responseType = new RegisterResponseType(activity);
        HttpRequestTask requestTask = new HttpRequestTask(parameters, responseType.getType());
        requestTask.execute(new String[]{AppUtils.appendAndJoin(
                new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "LoginHandler.ashx")});
        requestTask.callback = new RegisterCallback(activity, password);
    }

    @Override
    public void onCancel() { }
}
