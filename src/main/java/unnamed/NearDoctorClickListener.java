/*
 * One click listener serving three views of NearDoctorActivity, matched by identity. The root
 * hides the keyboard, back closes the screen, and submit sends the typed doctor info. Empty input
 * just shows a toast and closes. Otherwise a cancelable spinner dialog is shown, an
 * HttpRequestTask posts Action AddNearDoctorInfo with the API key, user ID and text to
 * NearDoctorInfoHandler.ashx, and its callback dismisses the dialog and reports the outcome
 * through the activity.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.NearDoctorActivity;

import java.util.HashMap;

/**
 * NearDoctorActivity 点击监听器。
 */
public class NearDoctorClickListener implements View.OnClickListener {

    public final NearDoctorActivity activity;

    public NearDoctorClickListener(NearDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 背景
        if (view == activity.rootView)
            DensityUtil.hideSoftInput(activity);
            // 后退
        else if (view == activity.backView)
            activity.finish();
            // 提交附近的医生信息
        else if (view == activity.submitButton) {
            String s = activity.doctorInput.getText().toString();
            // Only an exactly empty string counts as nothing to submit; whitespace-only text is
            // still sent.
            if (s.equals("")) {
                Toast.makeText(activity, "不需提交。", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                DensityUtil.hideSoftInput(activity);
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setTitle("信息");
                activity.progressDialog.setMessage("正在提交附近的医生信息信息，请稍候...");
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Touches outside cannot dismiss the dialog, but the Back key can, since it stays
                // cancelable.
                activity.progressDialog.setCanceledOnTouchOutside(false);
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.show();

                s = activity.doctorInput.getText().toString();
                // The action name picks the server operation; key, UserID and NearDoctorInfoText
                // are added to the same map as form fields.
                HashMap params = AppUtils.singleEntryMap("Action", "AddNearDoctorInfo");
                params.put("key", AppConfig2.apiKey);
                params.put("UserID", AppConfig2.loginUser.UserID);
                params.put("NearDoctorInfoText", s);
                // The anonymous TypeToken subclass gives the task the full generic type
                // GenericBean<String> for the reply.
                HttpRequestTask<String> task = new HttpRequestTask<>(
                        params,
                        new TypeToken<GenericBean<String>>() {
                        }.getType(), false, AppConfig2.currentUserId);
                task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "NearDoctorInfoHandler.ashx"));
                task.callback = new HttpRequestTask.Callback() {
                    @Override
                    public void onStart() {
                        // The dialog may already be gone if the user backed out of it, hence the
                        // null check before cancelling.
                        if (activity.progressDialog != null) {
                            // 取消进度框
                            activity.progressDialog.cancel();
                            // 销毁进度框
                            activity.progressDialog = null;
                        }
                    }

                    @Override
                    public void onError(int error, Exception e) {
                        AppUtils.logError("新增附近的医生信息超时！请尝试重新保存！错误代码：", error, e);
                        // The newline splits the retry hint onto its own line in the message
                        // dialog.
                        NearDoctorActivity.showMessage(activity, "新增附近的医生信息超时！\n请尝试重新保存！");
                    }

                    @Override
                    public void onMessage(String message) {
                        // The server's failure text is placed between the fixed prefix and the
                        // retry hint, both in the log and in the dialog.
                        Logger.logMessage("新增附近的医生信息失败！" + message + "请尝试重新保存！");
                        NearDoctorActivity.showMessage(activity, "新增附近的医生信息失败！" + message + "\n请尝试重新保存！");
                    }

                    // 成功
                    @Override
                    public void onSuccess(Object result) {
                        String so = (String) result;
                        Logger.logObject("新增附近的医生信息成功！");
                        NearDoctorActivity.showSubmitSuccess(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
            }
        }
    }
}
