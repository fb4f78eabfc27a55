/*
 * Handles a password change request for the update-password activity. onStart closes any open
 * progress dialog. Errors and server messages each show a message dialog. Success stores the
 * credentials for auto-login and then shows a confirmation dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordCallback extends HttpRequestTask.Callback<String> {
    public final UpdatePasswordActivity activity;
    public final String password;

    public UpdatePasswordCallback(UpdatePasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onStart() {
        // The dialog reference is cleared after cancelling, so a later call finds nothing to
        // cancel.
        ProgressDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            progressDialog.cancel();
            activity.progressDialog = null;
        }

    }

    @Override
    public void onError(int code, Exception e) {
        AppUtils.logError("密码修改超时！请检查网络设置！错误代码：", code, e);
        UpdatePasswordActivity.showMessageDialog(activity, "密码修改超时！请检查网络设置！");
    }

    @Override
    public void onMessage(String message) {
        AppUtils.logDebug("密码修改失败！", message);
        UpdatePasswordActivity.showMessageDialog(activity, "密码修改失败！" + message);
    }

    @Override
    public void onSuccess(String result) {
        Logger.logObject("密码修改成功！");
        // commit writes the user id, new password and auto-login flag synchronously, so they are
        // saved before the dialog appears.
        AppConfig2.preferences.edit().putString("UserName_IGS", AppConfig2.loginUser.UserID).putString("Password_IGS", password)
                .putBoolean("Bool_AutoLogin_IGS", true).commit();
        UpdatePasswordActivity.showPasswordChangedDialog(activity, AppConfig2.loginUser.UserID, password);
    }

    @Override
    public void onCancel() {

    }
}
