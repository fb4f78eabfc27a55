/*
 * First step of password recovery. The user types a phone number, requests a code, then enters the
 * SMS code and submits it. requestUserId captures the typed number into userName and posts a
 * GetUserIDByUserID request to UserHandler.ashx. validateCaptcha checks the code against that
 * captured number and posts ValidateCaptcha to RestHandler.ashx behind a spinner. Responses go to
 * callbacks built around this activity. navigateToReset hands userName to ResetPasswordActivity
 * and closes this screen. The helpers are static and take the activity explicitly, so listeners
 * and callbacks can call them.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.basic.BaseActivity;

import java.util.HashMap;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.ForgetPasswordCallback;
import unnamed.ForgetPasswordClickListener;
import unnamed.ForgetPasswordClickListener2;
import unnamed.ForgetPasswordEditorListener;
import unnamed.ValidateCaptchaEditorListener;
import unnamed.HttpRequestTask;
import unnamed.StringBeanTypeToken;
import unnamed.ValidateCaptchaCallback;

public class ForgetPasswordActivity extends BaseActivity {
    public TextView backView;
    public Button nextButton;
    public ProgressDialog progressDialog = null;
    public Button securityCodeButton;
    public EditText securityCodeInput;
    public View rootView;
    public EditText userNameInput;
    /**
     * Holds the number captured by requestUserId. It is empty until then, so validateCaptcha
     * rejects any typed number until a request has been made.
     */
    public String userName = "";

    public static void showMessage(ForgetPasswordActivity forgetPasswordActivity, String str) {
        // The confirm button is handled by ForgetPasswordClickListener, a different class from the
        // view click listener set in onCreate.
        new AlertDialog.Builder(forgetPasswordActivity).setTitle("信息").setMessage(str).setPositiveButton("确定", new ForgetPasswordClickListener(forgetPasswordActivity)).show();
    }

    public static void navigateToReset(ForgetPasswordActivity forgetPasswordActivity) {
        Intent intent = new Intent(forgetPasswordActivity, ResetPasswordActivity.class);
        // Passes the number captured at request time, not the current text of the field.
        intent.putExtra("UserName", forgetPasswordActivity.userName);
        forgetPasswordActivity.startActivity(intent);
        // finish takes this screen off the back stack, so pressing Back from the reset screen
        // skips it.
        forgetPasswordActivity.finish();
    }

    public static void requestUserId(ForgetPasswordActivity forgetPasswordActivity) {
        DensityUtil.hideSoftInput(forgetPasswordActivity);
        // The captured value is what validateCaptcha later compares and sends.
        forgetPasswordActivity.userName = forgetPasswordActivity.userNameInput.getText().toString();
        HashMap paramsMap = AppUtils.singleEntryMap("Action", "GetUserIDByUserID");
        paramsMap.put("UserID", forgetPasswordActivity.userName);

        // The response is parsed into the type supplied by StringBeanTypeToken.
        HttpRequestTask httpRequestTask = new HttpRequestTask<>(paramsMap, new StringBeanTypeToken(forgetPasswordActivity).getType());
        // The request URL is the service base dcUrl followed by the handler name.
        httpRequestTask.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "UserHandler.ashx")});
        httpRequestTask.callback = new ForgetPasswordCallback(forgetPasswordActivity);
    }

    public static void validateCaptcha(ForgetPasswordActivity forgetPasswordActivity) {
        // An empty code is rejected before any dialog is shown or request is sent.
        if (forgetPasswordActivity.securityCodeInput.getText().toString().equals("")) {
            Toast.makeText(forgetPasswordActivity, "短信验证码不能为空...", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = forgetPasswordActivity.userNameInput.getText().toString();
        // If the field no longer matches the number the code was requested for, the user must
        // request a new code.
        if (!forgetPasswordActivity.userName.equals(phone)) {
            Toast.makeText(forgetPasswordActivity, "手机号已变更，请重新获取验证码...", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new dialog is created on every validation and replaces any earlier one held in the
        // public field.
        forgetPasswordActivity.progressDialog = new ProgressDialog(forgetPasswordActivity);
        forgetPasswordActivity.progressDialog.setTitle("信息");
        // Back can cancel it, but a touch outside cannot.
        forgetPasswordActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        forgetPasswordActivity.progressDialog.setCanceledOnTouchOutside(false);
        forgetPasswordActivity.progressDialog.setCancelable(true);
        forgetPasswordActivity.progressDialog.setMessage("请稍候...");
        forgetPasswordActivity.progressDialog.show();
        String captcha = forgetPasswordActivity.securityCodeInput.getText().toString();
        HashMap paramsMap = AppUtils.singleEntryMap("Action", "ValidateCaptcha");
        // The phone sent is the stored userName, which the check above proved equal to the field
        // text.
        paramsMap.put("phone", forgetPasswordActivity.userName);
        paramsMap.put("captcha", captcha);
        HttpRequestTask httpRequestTask = new HttpRequestTask<>(paramsMap, new StringBeanTypeToken(forgetPasswordActivity).getType());
        httpRequestTask.execute(new String[]{AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx")});
        httpRequestTask.callback = new ValidateCaptchaCallback(forgetPasswordActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword);
        this.rootView = findViewById(R.id.RootView);
        this.backView = findViewById(R.id.TV_Back);
        this.userNameInput = findViewById(R.id.ET_UserName);
        this.securityCodeButton = findViewById(R.id.BT_SecurityCode);
        this.securityCodeInput = findViewById(R.id.ET_SecurityCode);
        this.nextButton = findViewById(R.id.BT_Next);
        // One listener serves the root, back, code and next views. Each text field gets its own
        // editor-action listener.
        ForgetPasswordClickListener2 forgetPasswordClickListener2 = new ForgetPasswordClickListener2(this);
        this.rootView.setOnClickListener(forgetPasswordClickListener2);
        this.backView.setOnClickListener(forgetPasswordClickListener2);
        this.securityCodeButton.setOnClickListener(forgetPasswordClickListener2);
        this.nextButton.setOnClickListener(forgetPasswordClickListener2);
        this.userNameInput.setOnEditorActionListener(new ForgetPasswordEditorListener(this));
        this.securityCodeInput.setOnEditorActionListener(new ValidateCaptchaEditorListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
