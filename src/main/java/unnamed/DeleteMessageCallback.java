/*
 * Handles the reply to a request that deletes one message. Success removes the bean from the
 * activity's list and refreshes the list adapter. Errors and refusals are logged and shown to the
 * user as a short toast.
 */
package unnamed;

import android.widget.Toast;

import igs.android.bean.data.GetMessages_DataBean;
import igs.android.healthsleep.MainActivity;

/**
 * Handles the reply to deleting bean: on success the message leaves the list.
 */
public class DeleteMessageCallback extends HttpRequestTask.Callback<String> {
    public final MainActivity activity;
    public final GetMessages_DataBean bean;

    public DeleteMessageCallback(MainActivity activity, GetMessages_DataBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int eCode, Exception ex) {
        AppUtils.logError("清除消息超时！请检查网络设置！错误代码：", eCode, ex);
        // The application context keeps the toast independent of the activity's window.
        Toast.makeText(activity.getApplicationContext(), "清除消息超时！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String msg) {
        Logger.logAtLevel("清除消息失败！" + msg, 3);
        Toast.makeText(activity.getApplicationContext(), "清除消息失败！" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        Logger.logAtLevel("清除消息成功！", 3);
        // The message leaves the list that backs the adapter; the change appears only after
        // notifyDataSetChanged below.
        activity.messages.remove(bean);
        ((MainActivity.MessageAdapter) activity.messageListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }
}
