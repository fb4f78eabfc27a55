/*
 * Reports the result of sending a family-member invitation for a given user name through toasts
 * and debug logs on the add-member activity. Success, a server message and an error each show
 * their own short toast, and onFinish closes the activity.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import igs.android.healthsleep.AddFamilyMemeberActivity;

public class InviteCallback extends HttpRequestTask.Callback {
	public InviteCallback(AddFamilyMemeberActivity paramAddFamilyMemeberActivity,
			String paramString) {
		this.activity = paramAddFamilyMemeberActivity;
		this.userName = paramString;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(int paramInt, Exception paramException) {
		AppUtils.logError("发送邀请超时！请检查网络设置！错误代码：", paramInt, paramException);
		// The application context is used so the toast is not tied to the activity that onFinish
		// closes.
		Toast.makeText(this.activity.getApplicationContext(), "发送邀请超时！", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onFinish() {
		this.activity.finish();
	}

	@Override
	public void onMessage(String paramString) {
		// The invited user name and the server's message are joined into one log line.
		Logger.logAtLevel(
				AppUtils.newBuilder("发送邀请失败！邀请用户名：").append(this.userName)
						.append("。").append(paramString).toString(), Log.DEBUG);
		Toast.makeText(this.activity.getApplicationContext(), "发送邀请失败！" + paramString, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(Object paramString) {
		String result = (String) paramString;
		Logger.logAtLevel(
				AppUtils.newBuilder("成功发送邀请！邀请用户名：").append(this.userName).toString(),
				Log.DEBUG);
		Toast.makeText(this.activity.getApplicationContext(), "成功发送邀请！", Toast.LENGTH_SHORT).show();
	}
	
	
	public final AddFamilyMemeberActivity activity;
	public final String userName;
}
