/*
 * Receives the outcome of a password reset request for ResetPasswordActivity. onStart closes the
 * activity's progress dialog, and failures show an error through the activity. On success, the new
 * user name and password are saved to preferences before the success notice is shown.
 */
package unnamed;

import android.app.ProgressDialog;

import igs.android.healthsleep.ResetPasswordActivity;

/**
 * 重置密码请求的回调处理
 */
public class ResetPasswordCallback extends HttpRequestTask.Callback
{
	/**
	 * 动态引用拥有者－ResetPasswordActivity对象
	 */
	public final ResetPasswordActivity activity;

    /**
     * Captured at construction and written to preferences only on success.
     */
    public final String userName;
    public final String password;

	public ResetPasswordCallback(ResetPasswordActivity activity,
			                     String userName, String password)
	{
		super();
		this.activity = activity;
		
		this.userName = userName;
		this.password = password;
	}

	/* 
	 * 进度条消失
	 */
	@Override
	public void onStart()
	{
		//取消对话框
		ProgressDialog dialog = activity.progressDialog;
		if(dialog != null) 
		{
			dialog.cancel();
			// Clearing the activity's reference means a repeated call finds null and skips the
			// cancel.
			activity.progressDialog = null;
		}
	}

	@Override
	public void onError(int errorCode, Exception e)
	{
		AppUtils.logError("密码重置超时！请检查网络设置！错误代码：", errorCode, e);
		ResetPasswordActivity.showError(activity, "密码重置超时！请检查网络设置！");
	}

	@Override
	public void onMessage(String message)
	{
		AppUtils.logDebug("密码重置失败！", message);
		ResetPasswordActivity.showError(activity, "密码重置失败！" + message);
	}

	@Override
	public void onSuccess(Object result)
	{
		String response = (String) result;
		String msg = "密码重置成功！";
		// Auto login is saved as off, and apply writes the preferences asynchronously.
		Logger.logObject(msg);
		
        //保存用户名密码，并设置缺省不自动登录
        AppConfig2.preferences.edit().putString("UserName_IGS", userName)
                          .putString("Password_IGS", password)
                          .putBoolean("Bool_AutoLogin_IGS", false).apply();
        
        //提示重置成功
        ResetPasswordActivity.showResetSuccess(activity, userName, password);
	}
	
	@Override
	public void onCancel()
	{
	}
}
