/*
 * Starts logout when any button of the dialog is pressed. It logs the step and builds a spinner
 * progress dialog that a touch outside cannot cancel. It then gets a parameter map from
 * AppUtils.showDialogMap with Action set to Logout, adds the session key, and sends it with a
 * LogoutRequestTask to LoginHandler.ashx under the service's dc URL.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;

import java.util.HashMap;

public class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final SettingFragment owner;

    public LogoutConfirmListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends a logout request with the session key. Whatever the response, LogoutRequestTask then
        // dismisses the progress dialog, clears the session and opens the login screen.
        Logger.logIf("退出程序", true);
        owner.progressDialog = new ProgressDialog(owner.context);
        owner.progressDialog.setTitle("信息");
        owner.progressDialog.setMessage("正在退出程序，请稍候...");
        owner.progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setCanceledOnTouchOutside(false);
        HashMap<String, String> params = AppUtils.showDialogMap(
                owner.progressDialog, "Action", "Logout");

        params.put("key", AppConfig2.apiKey);

        // The anonymous TypeToken captures GenericBean<String> at runtime so the response can be
        // parsed into that generic type.
        LogoutRequestTask<String> task = new LogoutRequestTask<>(params,
                new TypeToken<GenericBean<String>>() {
                }.getType());

        task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "LoginHandler.ashx"));
        task.callback = new LogoutHandler.LogoutCallback<String>(new LogoutHandler(owner));
    }
}
