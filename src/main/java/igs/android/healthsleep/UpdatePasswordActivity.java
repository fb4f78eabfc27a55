/*
 * Lets the logged-in user change their password. onCreate registers one
 * UpdatePasswordClickListener on the root, back and reset views and an editor listener on the
 * confirmation field. validateAndSubmit checks the three fields in order and stops at the first
 * failure, showing an alert with its own OK listener. Only input that passes every check opens a
 * spinner progress dialog and starts an HttpRequestTask against UserHandler.ashx, and the task is
 * given an UpdatePasswordCallback holding the new password. Two static helpers build the success
 * dialog and a plain message dialog.
 */
package igs.android.healthsleep;

import unnamed.AppConfig2;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import igs.android.basic.BaseActivity;

import java.util.HashMap;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.HttpRequestTask;
import unnamed.FinishActivityListener;
import unnamed.PasswordResultType;
import unnamed.UpdatePasswordCallback;
import unnamed.UpdatePasswordClickListener;
import unnamed.UpdatePasswordDialogListener;
import unnamed.UpdatePasswordDialogListener2;
import unnamed.UpdatePasswordDialogListener3;
import unnamed.UpdatePasswordEditorListener;

public class UpdatePasswordActivity extends BaseActivity {
    public View rootView;
    public TextView backView;
    public EditText oldPasswordView;
    public EditText passwordView;
    public EditText passwordConfirmView;
    public Button resetButton;
    public ProgressDialog progressDialog = null;

    /**
     * Success message quoting the user name and the new password. Unlike the other dialogs here,
     * its OK button uses FinishActivityListener.
     */
    public static void showPasswordChangedDialog(UpdatePasswordActivity activity,
                                                 final String userName,
                                                 final String password) {
        new AlertDialog.Builder(activity).setTitle("信息")
                .setMessage("用户名" + userName + "的密码已修改为" + password + "。")
                .setPositiveButton("确定", new FinishActivityListener(activity)).show();
    }

    /**
     * General message dialog whose OK button uses UpdatePasswordDialogListener3.
     */
    public static void showMessageDialog(UpdatePasswordActivity activity, final String message) {
        new AlertDialog.Builder(activity).setTitle("信息").setMessage(message)
                .setPositiveButton("确定", new UpdatePasswordDialogListener3(activity)).show();
    }

    public static void validateAndSubmit(UpdatePasswordActivity activity) {
        String oldPassword = activity.oldPasswordView.getText().toString();
        String password = activity.passwordView.getText().toString();
        String passwordConfirm = activity.passwordConfirmView.getText().toString();

        // The order of checks decides which message appears: a new password abc with confirmation
        // abd is rejected for length before the two are ever compared.
        if (oldPassword.equals("")) {
            new AlertDialog.Builder(activity).setTitle("警告").setMessage("原密码不能为空！")
                    .setPositiveButton("确定", new UpdatePasswordDialogListener(activity)).show();
        } else if (password.length() < 6) {
            new AlertDialog.Builder(activity).setTitle("提示").setMessage("密码长度最少为6位！")
                    .setPositiveButton("确定", new UpdatePasswordDialogListener2(activity)).show();
        } else {
            // A mismatch reuses the length warning's OK listener and returns before any progress
            // dialog or request is built.
            if (!password.equals(passwordConfirm)) {
                new AlertDialog.Builder(activity).setTitle("警告").setMessage("确认新密码与新密码不一致！")
                        .setPositiveButton("确定", new UpdatePasswordDialogListener2(activity))
                        .show();
                return;
            }
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setTitle("信息");
            activity.progressDialog.setMessage("正在请求修改密码，请稍候...");
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The user can dismiss the spinner with back but not by touching outside it.
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setCancelable(true);

            // AppUtils.showDialogMap receives the configured progress dialog and the
            // Action=UpdatePassword pair, and returns the map that the remaining request fields
            // are added to.
            HashMap<String, String> paras = AppUtils.showDialogMap(activity.progressDialog,
                    "Action", "UpdatePassword");
            paras.put("key", AppConfig2.apiKey);
            // Requires a logged-in user: the password of the user who logged in (loginUser) is changed.
            paras.put("UserID", AppConfig2.loginUser.UserID);
            // Old and new passwords are sent as Password_old and Password_new, alongside the API
            // key and the logged-in UserID.
            paras.put("Password_old", oldPassword);
            paras.put("Password_new", password);

            HttpRequestTask httpTask = new HttpRequestTask<>(paras, new PasswordResultType(activity).getType());
            httpTask.execute(AppConfig2.serviceHelper.dcUrl
                    + "UserHandler.ashx");

            httpTask.callback = new UpdatePasswordCallback(activity, password);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatepassword);

        rootView = findViewById(R.id.RootView);
        backView = (TextView) findViewById(R.id.TV_Back);
        oldPasswordView = (EditText) findViewById(R.id.ET_OldPassword);
        passwordView = (EditText) findViewById(R.id.ET_Password);
        passwordConfirmView = (EditText) findViewById(R.id.ET_PasswordConfirm);
        resetButton = (Button) findViewById(R.id.BT_ResetPassword);

        UpdatePasswordClickListener listener = new UpdatePasswordClickListener(this);
        rootView.setOnClickListener(listener);
        backView.setOnClickListener(listener);
        resetButton.setOnClickListener(listener);

        // The confirmation field, the last input, also gets an editor-action listener built with
        // this activity.
        passwordConfirmView
                .setOnEditorActionListener(new UpdatePasswordEditorListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
