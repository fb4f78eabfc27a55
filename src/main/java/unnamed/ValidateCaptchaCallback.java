/*
 * Handles the HTTP reply to captcha validation for ForgetPasswordActivity. Failures are logged and
 * shown through the activity's static showMessage, and success moves on through navigateToReset.
 */
package unnamed;

import igs.android.healthsleep.ForgetPasswordActivity;

public class ValidateCaptchaCallback extends HttpRequestTask.Callback {

	public final ForgetPasswordActivity activity;

	public ValidateCaptchaCallback(ForgetPasswordActivity paramForgetPasswordActivity) {
		this.activity = paramForgetPasswordActivity;
	}

	@Override
	public void onStart() {
		// Starting the request cancels the activity's progress dialog and clears the field.
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}
	
	@Override
	public void onError(int error, Exception e) {
		AppUtils.logError("验证码验证超时！请检查网络设置！错误代码：", error, e);
		ForgetPasswordActivity.showMessage(activity, "验证码验证超时！请检查网络设置！");
	}

	@Override
	public void onMessage(String message) {
		AppUtils.logDebug("验证码验证失败！", message);
		// Unlike the timeout text, this text has the server's message appended.
		ForgetPasswordActivity.showMessage(activity, "验证码验证失败！请重新尝试！"
				+ message);
	}

	@Override
	public void onSuccess(Object result) {
		String JSONText = (String) result;
		Logger.logObject("验证码验证成功！");
		ForgetPasswordActivity.navigateToReset(activity);
	}

	@Override
	public void onCancel() {
		
	}
}
