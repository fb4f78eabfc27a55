/*
 * Handles the result of the message request for the main screen. Errors and failure messages are
 * only logged. A successful result replaces the activity's message list and refreshes the list
 * view's adapter.
 */
package unnamed;

import igs.android.healthsleep.MainActivity;

import java.util.ArrayList;

public class MainRequestCallback extends HttpRequestTask.Callback {

    public final MainActivity activity;

    public MainRequestCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(int errorCode, Exception ex) {
        AppUtils.logError("请求消息超时！请检查网络设置！错误代码：", errorCode, ex);
    }

    @Override
    public void onMessage(String msg) {
        Logger.logAtLevel("请求消息失败！" + msg, 3);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an ArrayList, or this cast throws ClassCastException.
        ArrayList messages = (ArrayList) result;
        Logger.logAtLevel("请求消息成功！", 3);
        // The old list is emptied before the field is pointed at the new result, and the adapter
        // is notified only after the field has been reassigned.
        this.activity.messages.clear();
        this.activity.messages = messages;
        ((MainActivity.MessageAdapter) this.activity.messageListView.getAdapter()).notifyDataSetChanged();
    }
}
