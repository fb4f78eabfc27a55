/*
 * Handles the result of an HTTP request that adds a blood-pressure record for
 * BloodPressureReportActivity. Errors and server messages are logged and shown as short toasts. On
 * success a toast is shown and the activity is reset through its static reset method.
 */
package unnamed;

import android.widget.Toast;

import igs.android.healthsleep.BloodPressureReportActivity;

public class BloodPressureAddCallback extends HttpRequestTask.Callback {

	public final BloodPressureReportActivity activity;

	public BloodPressureAddCallback(BloodPressureReportActivity paramBloodPressureReportActivity){
		this.activity = paramBloodPressureReportActivity;
	}

	/**
	 * Cancels any progress dialog the activity holds and clears the field, so later null checks
	 * find no dialog.
	 */
	@Override
	public void onStart() {
		if (activity.progressDialog != null) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	}
	
	@Override
	public void onError(int error, Exception e) {
		// The error code and exception go only to the log; the user sees fixed text.
		AppUtils.logError("新增血压记录超时！请尝试重新增加！错误代码：", error, e);
		Toast.makeText(activity,
				"增加血压记录超时！请尝试重新增加！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onMessage(String message) {
		Logger.logMessage("新增血压记录失败！" + message + "请尝试重新保存！");
		Toast.makeText(activity, "增加血压记录失败！" + message,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object result) {
		String JSONText = (String) result;
		Toast.makeText(activity, "增加血压记录成功！",
				Toast.LENGTH_SHORT).show();
		BloodPressureReportActivity.reset(activity);
	}

	@Override
	public void onCancel() {
		
	}
}
