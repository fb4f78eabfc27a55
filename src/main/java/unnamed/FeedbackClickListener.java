/*
 * Handles the clicks on the feedback screen's views, telling them apart by comparing identity with
 * the activity's fields. Submitting empty text closes the screen. Otherwise it shows a spinner
 * dialog, then posts Action "AddFeedBack" with the API key, the user ID and the text to
 * FeedBackHandler.ashx under the data-center URL through HttpRequestTask. Results come back
 * through the callback: success goes to FeedbackActivity.showSubmitSuccess, and errors or server
 * messages go to showMessage.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.healthsleep.FeedbackActivity;

import java.util.HashMap;

/**
 * FeedbackActivity 点击监听器：背景收起键盘，后退关闭界面，提交发送意见建议。
 */
public class FeedbackClickListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view == activity.rootView) {
            DensityUtil.hideSoftInput(activity);
        } else if (view == activity.backButton) {
            activity.finish();
        } else if (view == activity.submitButton) {
            String text = activity.feedbackInput.getText().toString();
            // Nothing typed: the screen closes without a request.
            if (text.equals("")) {
                Toast.makeText(activity, "不需提交。", Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                DensityUtil.hideSoftInput(activity);
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setTitle("信息");
                activity.progressDialog.setMessage("正在提交意见建议，请稍候...");
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                activity.progressDialog.setCanceledOnTouchOutside(false);
                // The dialog can be closed with back but not by touching outside it.
                activity.progressDialog.setCancelable(true);
                activity.progressDialog.show();

                HashMap<String, String> params = AppUtils.singleEntryMap("Action", "AddFeedBack");
                params.put("key", AppConfig2.apiKey);
                // A logged-in user is required; loginUser must not be null here.
                params.put("UserID", AppConfig2.loginUser.UserID);
                params.put("FeedBackText", text);
                // The anonymous TypeToken subclass carries GenericBean<String> through erasure so
                // Gson can parse the reply.
                HttpRequestTask<String> task = new HttpRequestTask<>(params,
                        new TypeToken<GenericBean<String>>() {
                        }.getType(), false, AppConfig2.currentUserId);
                task.execute(AppUtils.appendAndJoin(new StringBuilder(), AppConfig2.serviceHelper.dcUrl, "FeedBackHandler.ashx"));
                task.callback = new HttpRequestTask.Callback<String>() {
                    @Override
                    public void onStart() {
                        // The progress dialog is closed when the task reports its start. The null
                        // check allows for a dialog that was already cleared.
                        if (activity.progressDialog != null) {
                            activity.progressDialog.cancel();
                            activity.progressDialog = null;
                        }
                    }

                    @Override
                    public void onError(int error, Exception e) {
                        AppUtils.logError("提交意见建议超时！请尝试重新提交！错误代码：", error, e);
                        FeedbackActivity.showMessage(activity, "提交意见建议超时！\n请尝试重新提交！");
                    }

                    @Override
                    public void onMessage(String message) {
                        Logger.logMessage("提交意见建议失败！" + message);
                        FeedbackActivity.showMessage(activity, "提交意见建议失败！" + message + "\n请尝试重新提交！");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Logger.logObject("提交意见建议成功！");
                        FeedbackActivity.showSubmitSuccess(activity);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
            }
        }
    }
}
