/*
 * Handles the result of a registration request for a RegisterActivity. Errors and server messages
 * are logged and shown to the user. A successful response stores the returned key and user in
 * AppConfig2's static fields, saves the user ID and the password given at construction to
 * preferences with auto-login turned on, and opens the main screen.
 */
package unnamed;

import igs.android.bean.data.Register_DataBean;
import igs.android.healthsleep.RegisterActivity;

public class RegisterCallback extends HttpRequestTask.Callback {
	
	public final String password;
	public final RegisterActivity activity;

	public RegisterCallback(RegisterActivity activity, String password) {
		super();
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void onStart() { 
		// When the request starts, dismisses any progress dialog the activity still holds and
		// clears the reference.
		if (activity.progressDialog != null){
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}

	@Override
	public void onError(int errorType, Exception e) {
		AppUtils.logError("注册超时！请检查网络设置！错误代码：", errorType, e);
		RegisterActivity.showMessage(activity, "注册超时！请检查网络设置！");
	}

	@Override
	public void onMessage(String message) {
		AppUtils.logDebug("注册失败！", message);
		RegisterActivity.showMessage(activity, "注册失败！" + message);
	}

	@Override
	public void onSuccess(Object dataObj) {
		Register_DataBean data = (Register_DataBean) dataObj;
  		Logger.logObject("注册成功！");
		// A null body is reported as a registration error; a non-null body must carry a non-null
		// User, because data.User is dereferenced directly.
		if (data != null){
			AppConfig2.loggedIn = true;
			AppConfig2.apiKey = data.key;
			AppConfig2.currentUser = data.User;
			AppConfig2.currentUserId = data.User.UserID;
			AppConfig2.loginUser = data.User;
			AppConfig2.password = password;
			AppConfig2.preferences.edit().putString("UserName_IGS", data.User.UserID).putString("Password_IGS", password).putBoolean("Bool_AutoLogin_IGS", true).apply();
			RegisterActivity.goToMain(activity);
		} else {
			Logger.logMessage("服务器返回的注册data对象为空！");
			RegisterActivity.showMessage(activity, "注册异常！服务器返回的注册data对象为空！");
		}
		
	}

	@Override
	public void onCancel() {
		
	}
}
