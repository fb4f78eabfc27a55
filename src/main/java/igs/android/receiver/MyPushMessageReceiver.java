/*
 * Handles callbacks from the Baidu push SDK: binding results, tag operations, pass-through
 * messages and notification events. A successful bind stores a device ID built from the channel ID
 * in AppConfig2 and in shared preferences, and a successful unbind clears the in-memory copy. A
 * notification click picks a screen from the login state and the JSON custom content, starts it,
 * and then broadcasts an app action carrying a fragment index and a menu flag. The tag and list
 * callbacks only log their results.
 */
package igs.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;

import igs.android.healthsleep.LoginActivity;
import igs.android.healthsleep.MainActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig2;
import unnamed.AppUtils;
import unnamed.Logger;

/**
 * 推送消息的接收器。
 * <p>
 * 推送消息的BroadcastReceiver, 开发者需要实现的类
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * 绑定百度推送成功后的回调（请赋值全局设备ID！）
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode
                + " appid=" + appid
                + " userId=" + userId
                + " channelId=" + channelId
                + " requestId=" + requestId;
        Logger.logIf(responseString, true);
        // Zero means the bind succeeded. On an error nothing is stored, so any earlier ID stays.
        // Channel "123" gives "android-123", which apply writes to preferences asynchronously.
        if (errorCode == 0) {
            AppConfig2.baiduUserId = AppUtils.concat("android-", channelId);
            AppConfig2.preferences.edit().putString("UserID_Baidu_IGS", AppConfig2.baiduUserId).apply();
        }
    }

    /**
     * 删除标签
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + successTags
                + " failTags=" + failTags
                + " requestId=" + requestId;
        Logger.logObject(responseString);
    }

    /**
     * 查询所有标签回调
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode
                + " tags=" + tags;
        Logger.logObject(responseString);
    }

    /**
     * 透传消息回调
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        Logger.logObject("透传消息 message=\"" + message
                + "\" customContentString=" + customContentString);
        // Only non-empty custom content is parsed as JSON; a message without it is just logged.
        if (TextUtils.isEmpty(customContentString) == false) {
            try {
                JSONObject json = new JSONObject(customContentString);
                // isNull is true both for a missing key and for a JSON null, so either case logs
                // null instead of throwing.
                String value = json.isNull("mykey") ? null : json.getString("mykey");
                Logger.logObject(value);
            } catch (JSONException e) {
                Logger.logError("推送收到消息处理发生异常！", e);
            }
        }
    }

    /**
     * 通知显示的回调
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        Logger.logIf("onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent, true);
        TextUtils.isEmpty(customContent);
    }

    /**
     * 通知点击回调 处理逻辑
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        Logger.logIf("通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContent, true);
        try {
            // These defaults (type 2, no menu) apply when the custom content is empty.
            int mPushMessageType = 2;
            String mClassName = "";
            boolean mOpenMenu = false;
            // A logged-out user always goes to LoginActivity, and the custom content is not
            // parsed.
            if (!AppConfig2.loggedIn) {
                mClassName = LoginActivity.class.getName();
            } else if (TextUtils.isEmpty(customContent) == false) {
                JSONObject customJson = new JSONObject(customContent);
                // A missing or null PushMessageType falls back to 2. getInt throws JSONException
                // on a non-numeric value, and that exception lands in the catch below.
                mPushMessageType = customJson.isNull("PushMessageType") ? 2 : customJson.getInt("PushMessageType");
                mClassName = customJson.isNull("ClassName") ? "" : customJson.getString("ClassName");
                // Only type 1 sets the menu flag: {"PushMessageType":1} gives true, while 2 or any
                // other number gives false.
                mOpenMenu = (mPushMessageType == 1);
                // For a logged-in user the target is MainActivity whatever ClassName held, so the
                // log below reports MainActivity.
                mClassName = MainActivity.class.getName();
            } else {
                mClassName = MainActivity.class.getName();
            }
            Intent intent = new Intent();
            intent.setClassName(context.getApplicationContext(), mClassName);
            // The activity is started from the application context rather than an Activity, so
            // NEW_TASK is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
            // Sent after the activity start, this broadcast carries fragment index 0 and the menu
            // flag to whatever listens for the action.
            Intent intentNotify = new Intent("igs.android.healthsleep.Action_ClickNotification");
            intentNotify.putExtra("Index_MainFragment", 0);
            intentNotify.putExtra("Bool_OpenMenu", mOpenMenu);
            context.getApplicationContext().sendBroadcast(intentNotify);
            Logger.logIf("收到通知====mPushMessageType::" + mPushMessageType + "====ClassName::" + mClassName, true);
        } catch (JSONException e) {
            Logger.logError("点击推送通知处理发生异常！", e);
        }
    }

    /**
     * 设置标签的回调
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + successTags
                + " failTags=" + failTags
                + " requestId=" + requestId;
        Logger.logObject(responseString);
    }

    /**
     * 取消绑定回调
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode + " requestId=" + requestId;
        Logger.logIf(responseString, true);
        if (errorCode == 0) {
            // Only the static field is cleared; the value saved under UserID_Baidu_IGS in
            // preferences stays unchanged.
            AppConfig2.baiduUserId = "";
        }
    }
}
