/*
 * Handles the replies to a request that adds a blood sugar record for BloodSugarReportActivity.
 * When the request starts, the activity's progress dialog is cancelled. Success shows a toast and
 * calls the activity's static reset. Server messages and errors are logged and shown as short
 * toasts.
 */
package unnamed;

import android.widget.Toast;

import igs.android.healthsleep.BloodSugarReportActivity;

public class BloodSugarCallback extends HttpRequestTask.Callback {
    public final BloodSugarReportActivity activity;
    public BloodSugarCallback(BloodSugarReportActivity bloodSugarReportActivity) {
        this.activity = bloodSugarReportActivity;
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onStart() {
        // 取消
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.cancel();
            // Clearing the field after cancel means the null check above skips an already closed
            // dialog on a later start.
            this.activity.progressDialog = null;
        }
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onSuccess(Object obj) {
        Toast.makeText(this.activity, "增加血糖记录成功！", Toast.LENGTH_SHORT).show();
        BloodSugarReportActivity.reset(this.activity);
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onMessage(String str) {
        Logger.logMessage("新增血糖记录失败！" + str + "请尝试重新保存！");
        Toast.makeText(this.activity, "增加血糖记录失败！" + str, Toast.LENGTH_SHORT).show();
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onError(int i, Exception exc) {
        AppUtils.logError("新增血糖记录超时！请尝试重新增加！错误代码：", i, exc);
        Toast.makeText(this.activity, "增加血糖记录超时！请尝试重新增加！", Toast.LENGTH_SHORT).show();
    }

    @Override // unnamed.HttpRequestTask.Callback
    public void onCancel() {
    }
}
