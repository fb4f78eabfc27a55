/*
 * Lets a user reset the password for a user name, which onCreate prefills from the UserName intent
 * extra. submitReset validates the form, shows a spinner, and posts Action=ResetPassword with
 * UserID and Password to UserHandler.ashx. It hands the reply to ResetPasswordCallback together
 * with the id and the new password. showResetSuccess and showError present a result message in a
 * dialog.
 */
package igs.android.healthsleep;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import igs.android.basic.BaseActivity;

import java.util.HashMap;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.ResetPasswordDialogListener;
import unnamed.HttpRequestTask;
import unnamed.NoOpClickListener;
import unnamed.PasswordSubmitListener;
import unnamed.ResetPasswordDialogListener2;
import unnamed.ResetPasswordCallback;
import unnamed.ResetPasswordClickListener;
import unnamed.ResetPasswordTypeToken;
import unnamed.ResetPasswordDialogListener3;

public class ResetPasswordActivity extends BaseActivity
{
  public View rootView;
  public TextView backView;
  public EditText userNameEdit, passwordEdit, confirmEdit;
  public Button resetButton;

  /**
   * Assigned and shown by submitReset once validation passes; null before then.
   */
  public ProgressDialog progressDialog = null;

  /**
   * The message echoes the new password in plain text alongside the user id.
   */
  public static void showResetSuccess(ResetPasswordActivity activity, String userID, String newPassword)
  {
    new AlertDialog.Builder(activity).setTitle("信息").setMessage("用户名" + userID + "的密码已重置为" + newPassword + "。").
            setPositiveButton("确定", new ResetPasswordDialogListener3(activity)).show();
  }

  /**
   * Validation stops at the first failure with a dialog and sends no request. It fails on an empty
   * user name, a password under 6 characters ("12345" fails, "123456" passes), or a confirmation
   * that differs. Values are read once at the start, so the request and the callback use exactly
   * the text that was validated.
   */
  public static void submitReset(ResetPasswordActivity activity)
  {
    final String userID = activity.userNameEdit.getText().toString();
    final String newPassword = activity.passwordEdit.getText().toString();
    String confirmPassword = activity.confirmEdit.getText().toString();
    if(userID.equals(""))
    {
      new AlertDialog.Builder(activity).setTitle("警告").setMessage("用户名不能为空！").
                setPositiveButton("确定", new ResetPasswordDialogListener(activity)).show();
      return;
    }
    if(newPassword.length()<6)
    {
      new AlertDialog.Builder(activity).setTitle("提示").setMessage("密码长度最少为6位！").
                setPositiveButton("确定", new ResetPasswordDialogListener2(activity)).show();
      return;
    }
    if(!newPassword.equals(confirmPassword))
    {
      new AlertDialog.Builder(activity).setTitle("警告").setMessage("确认新密码与新密码不一致！").
                setPositiveButton("确定", new NoOpClickListener(activity)).show();
      return;
    }
    //显示进度对话框
    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setTitle("信息");
    activity.progressDialog.setMessage("正在请求重置密码，请稍候...");
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.setCanceledOnTouchOutside(false);
    activity.progressDialog.setCancelable(true);
    activity.progressDialog.show();
    // The password goes into the request exactly as entered, next to the user id.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("Action", "ResetPassword");
    params.put("UserID", userID);
    params.put("Password", newPassword);

    final String strURL= AppUtils.appendAndJoin( new StringBuilder(),AppConfig2.serviceHelper.dcUrl, "UserHandler.ashx");

    HttpRequestTask<String> requestTask = new HttpRequestTask<String>(params,new ResetPasswordTypeToken(activity).getType());
    requestTask.execute(strURL);
    requestTask.callback = new ResetPasswordCallback(activity, userID, newPassword);
  }

  public static void showError(ResetPasswordActivity activity, String errorMessage)
  {
    new AlertDialog.Builder(activity).setTitle("信息").setMessage(errorMessage).
            setPositiveButton("确定", new ResetPasswordDialogListener2(activity)).show();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.resetpassword);
    
    rootView = findViewById(R.id.RootView);
    backView = (TextView)findViewById(R.id.TV_Back);
    userNameEdit = (EditText)findViewById(R.id.ET_UserName);
    passwordEdit = (EditText)findViewById(R.id.ET_Password);
    confirmEdit = (EditText)findViewById(R.id.ET_PasswordConfirm);
    resetButton = (Button)findViewById(R.id.BT_ResetPassword);

    final ResetPasswordClickListener clickListener = new ResetPasswordClickListener(this);

    rootView.setOnClickListener(clickListener);
    backView.setOnClickListener(clickListener);
    resetButton.setOnClickListener(clickListener);
    OnEditorActionListener editorListener = new PasswordSubmitListener(this);
    // Only the confirmation field, the last one in the form, gets an editor-action listener.
    confirmEdit.setOnEditorActionListener(editorListener);

    String userName = getIntent().getStringExtra("UserName");
    // A missing extra gives null, which TextView.setText shows as an empty field.
    userNameEdit.setText(userName);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
}
