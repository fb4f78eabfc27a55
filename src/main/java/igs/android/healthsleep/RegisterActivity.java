/*
 * Drives phone-number registration in two network steps. fetchUserId records the number typed in
 * userNameEdit into phoneNumber and queries UserHandler.ashx, with UserIdCallback handling the
 * reply. submitRegistration then checks the form against that recorded number and posts the
 * captcha to RestHandler.ashx, handing the reply to RegisterVerifyCallback. phoneNumber is the
 * state shared by the two steps, so fetchUserId must run before submitRegistration can pass its
 * first check. onCreate hands this activity to listener objects built from it, and goToMain sets
 * first-use flags before opening MainActivity.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import igs.android.basic.BaseActivity;

import java.util.HashMap;

import unnamed.AgreementCheckListener;
import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.DensityUtil;
import unnamed.HintFocusHelper;
import unnamed.HttpRequestTask;
import unnamed.RegisterClickListener;
import unnamed.RegisterDialogListener;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterInputWatcher;
import unnamed.RegisterStringToken;
import unnamed.RegisterVerifyCallback;
import unnamed.StringGenericTypeToken;
import unnamed.UserIdCallback;

public class RegisterActivity extends BaseActivity
{
  public View rootView;
  public TextView backView;
  public EditText userNameEdit;
  public Button securityCodeButton;
  public EditText securityCodeEdit;
  public CheckBox licenseCheckBox;
  public TextView licenseText;
  public EditText passwordEdit,passwordConfirmEdit;
  public Button registerButton;
  /**
   * Stays null until a submission passes validation; submitRegistration then builds a new one each
   * time and passes it into the request parameter builder.
   */
  public ProgressDialog progressDialog = null;

  /**
   * Number captured by the last fetchUserId call. The empty default means no code has been
   * requested yet, which submitRegistration rejects.
   */
  public String phoneNumber = "";

  /**
   * Both first-use flags are set in the shared config before the intent starts, and the activity
   * then finishes so it leaves the back stack.
   */
  public static void goToMain(RegisterActivity activity)
  {
    AppConfig2.firstDevice = true;
    AppConfig2.firstUse = true;

    Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
    activity.startActivity(intent);
    activity.finish();
  }

  public static void showMessage(RegisterActivity activity, String message)
  {
    new AlertDialog.Builder(activity).setTitle("信息").setMessage(message).
            setPositiveButton("确定", new RegisterDialogListener(activity)).show();
  }

  public static void fetchUserId(RegisterActivity activity)
  {
    DensityUtil.hideSoftInput(activity);
    // The number is captured when the request is made rather than at submit time, so a later edit
    // of the field can be detected.
    activity.phoneNumber = activity.userNameEdit.getText().toString();
    
    HashMap<String, String> params = AppUtils.singleEntryMap("Action","GetUserIDByUserID");
    params.put("UserID", activity.phoneNumber);

    final String strURL= AppUtils.appendAndJoin( new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "UserHandler.ashx");

    HttpRequestTask<String> requestTask = new HttpRequestTask<String>(params, new StringGenericTypeToken(activity).getType());
    requestTask.execute(strURL);
    requestTask.callback = new UserIdCallback(activity);
  }

  /**
   * Checks run in a fixed order and stop at the first failure with a short toast. A code must have
   * been requested, the field must still hold that number, the code must be non-empty, the
   * password must have at least 6 characters, and the confirmation must match exactly. For
   * example, a 5-character password stops here and moves focus to passwordEdit, while a
   * 6-character one passes.
   */
  public static void submitRegistration(RegisterActivity activity)
  {
    DensityUtil.hideSoftInput(activity);
    if(activity.phoneNumber.equals(""))
    {
      AppUtils.showToast(activity, "请先点击获取验证码。", Toast.LENGTH_SHORT);
      return;
    }

    String phoneNumber = activity.userNameEdit.getText().toString();
    // Compares against the number captured by fetchUserId, so editing the field after requesting a
    // code forces a new request.
    if(!activity.phoneNumber.equals(phoneNumber))
    {
      AppUtils.showToast(activity, "手机号已变更，请重新获取验证码...", Toast.LENGTH_SHORT);
      return;
    }
    if(activity.securityCodeEdit.getText().length()<=0)
    {
      AppUtils.showToast(activity, "验证码不能为空...", Toast.LENGTH_SHORT);
      return;
    }
    if(activity.passwordEdit.getText().length()<6)
    {
      AppUtils.showToast(activity, "密码长度最少为6位！", Toast.LENGTH_SHORT);
      activity.passwordEdit.requestFocus();
      return;
    }
    if(!activity.passwordConfirmEdit.getText().toString().equals(activity.passwordEdit.getText().toString()))
    {
      AppUtils.showToast(activity, "确认密码与密码不一致！", Toast.LENGTH_SHORT);
      return;
    }

    // Only phone and captcha go into this request; the passwords checked above are not among its
    // parameters.
    final String securityCode = activity.securityCodeEdit.getText().toString();

    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setTitle("信息");
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.setCancelable(true);
    activity.progressDialog.setMessage("请稍候...");

    // The dialog is configured but not shown in this method; it is handed to showDialogMap
    // together with the first parameter pair.
    final HashMap<String, String> params = AppUtils.showDialogMap(activity.progressDialog, "Action","ValidateCaptcha");
    params.put("phone", activity.phoneNumber);
    params.put("captcha", securityCode);

    final String strURL= AppUtils.appendAndJoin( new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "RestHandler.ashx");

    HttpRequestTask<String> requestTask = new HttpRequestTask<String>(params, new RegisterStringToken(activity).getType());
    requestTask.execute(strURL);
    requestTask.callback = new RegisterVerifyCallback(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.register);
    
    rootView = findViewById(R.id.RootView);
    backView = (TextView)findViewById(R.id.TV_Back);
    userNameEdit = (EditText)findViewById(R.id.ET_UserName);
    securityCodeButton = (Button)findViewById(R.id.BT_SecurityCode);
    passwordEdit = (EditText)findViewById(R.id.ET_Password);
    passwordConfirmEdit = (EditText)findViewById(R.id.ET_PasswordConfirm);
    securityCodeEdit = (EditText)findViewById(R.id.ET_SecurityCode);
    licenseCheckBox = (CheckBox)findViewById(R.id.CB_SelectLicense);
    licenseText = (TextView)findViewById(R.id.TV_License);
    registerButton = (Button)findViewById(R.id.BT_Register);

    final RegisterClickListener clickListener = new RegisterClickListener(this);

    rootView.setOnClickListener(clickListener);  
    backView.setOnClickListener(clickListener);
    securityCodeButton.setOnClickListener(clickListener);
    registerButton.setOnClickListener(clickListener);

    // One watcher instance observes all four inputs, so it sees every text change in the form.
    TextWatcher textWatcher = new RegisterInputWatcher(this);
    userNameEdit.addTextChangedListener(textWatcher);
    securityCodeEdit.addTextChangedListener(textWatcher);
    passwordEdit.addTextChangedListener(textWatcher);
    passwordConfirmEdit.addTextChangedListener(textWatcher);

    passwordEdit.setOnFocusChangeListener(HintFocusHelper.hintToggleListener);
    passwordConfirmEdit.setOnFocusChangeListener(HintFocusHelper.hintToggleListener);
    securityCodeEdit.setOnFocusChangeListener(HintFocusHelper.hintToggleListener);

    OnEditorActionListener editorListener = new RegisterEditorActionListener(this);
    userNameEdit.setOnEditorActionListener(editorListener);
    securityCodeEdit.setOnEditorActionListener(editorListener);
    passwordEdit.setOnEditorActionListener(editorListener);
    passwordConfirmEdit.setOnEditorActionListener(editorListener);

    licenseCheckBox.setOnCheckedChangeListener(new AgreementCheckListener(this));

    SpannableString spannableString = new SpannableString("我已阅读并接受《睡睡康软件许可条款》");
    // The terms link is built over plain http from the configured host alias plus app/AUP.htm.
    String url = AppUtils.newBuilder("http://").append(AppConfig2.serviceHelper.dcHostAlias).append("/").append("app/AUP.htm").toString();
    URLSpan urlSpan = new URLSpan(url);
    // 链接覆盖书名号括起的条款名称
    spannableString.setSpan(urlSpan,7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // Uses the same 7 to 18 character range as the link, so the coloured text matches the
    // clickable text. Both offsets must be recomputed if the literal changes.
    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(0, 122, 255));
    spannableString.setSpan(colorSpan,7, 18,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    licenseText.setText(spannableString);
    // LinkMovementMethod is what makes the URLSpan respond to taps; without it the text would be
    // coloured but inert.
    licenseText.setMovementMethod(LinkMovementMethod.getInstance());
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
}
