/*
 * Handles taps on the activity's message list according to message type. A type 1 invitation to
 * join a family circle opens an agree, refuse or cancel dialog that replies through
 * MainActivity.sendMessage. Types 4 and 7 are deleted on tap, and types 2, 3, 5 and 6 show a
 * wrong-type warning. Any other type is ignored.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import igs.android.bean.data.GetMessages_DataBean;
import igs.android.healthsleep.MainActivity;

/**
 * 消息点击监听器（从消息列表中点击消息后，将触发该监听器动作）
 */

public class MessageClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        // The tapped position indexes activity.messages directly, so that list must be in the same
        // order as the adapter's rows.
        final GetMessages_DataBean message = activity.messages.get(position);
        switch (message.MessageType) {
            case 1:
                // 邀请加入家庭圈的请求
                new AlertDialog.Builder(activity)
                        .setTitle("警告")
                        .setMessage(AppUtils.newBuilder("用户").append(message.SenderID)
                                .append("邀请您加入他的家庭圈，是否同意？").toString())
                        .setPositiveButton("同 意", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Agreeing replies to this message with type 4, and refusing with
                                // the neutral button replies with type 7.
                                MainActivity.sendMessage(activity, message, 4);
                            }
                        })
                        .setNeutralButton("拒 绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                MainActivity.sendMessage(activity, message, 7);
                            }
                        })
                        .setNegativeButton("取 消", new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog, and nothing is sent.
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
                break;
            case 2:
            case 3:
            case 5:
            case 6:
                new AlertDialog.Builder(activity)
                        .setTitle("警告")
                        .setMessage(AppUtils.newBuilder("错误的消息类型：").append(message.MessageType)
                                .toString())
                        .setPositiveButton("确 定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
                break;
            case 4:
                // Types 4 and 7 are the same codes sent as replies above, and tapping such a
                // message removes it without a dialog.
                MainActivity.deleteMessage(activity, message);
                break;
            case 7:
                MainActivity.deleteMessage(activity, message);
                break;
            default:
                break;
        }
    }

    public MessageClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
