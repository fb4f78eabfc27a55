/*
 * Handles the outcome of sending a message from the main activity. Errors are logged and toasted
 * as a send timeout, and server messages as a send failure that includes the message text. Success
 * removes the sent message from the activity's list and refreshes the list.
 */
package unnamed;

import android.widget.Toast;

import igs.android.bean.data.GetMessages_DataBean;
import igs.android.healthsleep.MainActivity;

public class SendMessageCallback extends HttpRequestTask.Callback<String> {
    public final MainActivity activity;
    public final GetMessages_DataBean bean;
    public final int messageType;

    public SendMessageCallback(MainActivity activity, int messageType, GetMessages_DataBean bean) {
        this.activity = activity;
        this.messageType = messageType;
        this.bean = bean;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int eCode, Exception ex) {
        AppUtils.logError("发送消息超时！请检查网络设置！错误代码：", eCode, ex);
        Toast.makeText(activity.getApplicationContext(), "发送消息超时！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String msg) {
        Logger.logAtLevel(AppUtils.newBuilder("发送消息失败！消息类型：").append(messageType).append("。").append(msg).toString(), 3);
        Toast.makeText(activity.getApplicationContext(), "发送消息失败！" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String result) {
        Logger.logAtLevel(AppUtils.newBuilder("发送消息成功！消息类型：").append(messageType).toString(), 3);
        Toast.makeText(activity.getApplicationContext(), "发送消息成功！", Toast.LENGTH_SHORT).show();
        // The adapter is cast to MainActivity.MessageAdapter, and notifyDataSetChanged redraws the
        // list without the removed entry.
        activity.messages.remove(bean);
        ((MainActivity.MessageAdapter) activity.messageListView.getAdapter()).notifyDataSetChanged();
        // Message type 4 also requests the family circles again.
        if (messageType == 4) {
            activity.requestFamilyCircles();
        }
    }

    @Override
    public void onCancel() {
    }
}
