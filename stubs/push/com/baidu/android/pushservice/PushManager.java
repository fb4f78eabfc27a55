// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), which no registry serves. It
// keeps the SDK's calls and answers them the way the push service does: through a broadcast to
// the app's PushMessageReceiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("pushservice_baidu", Context.MODE_PRIVATE);
    }

    // Binds the app to the push service; the result arrives in PushMessageReceiver.onBind.
    public static void startWork(Context context, int loginType, String apiKey) {
        preferences(context).edit().putString("api_key", apiKey).putBoolean("stopped", false).apply();
        bind(context, apiKey);
    }

    // Ends the push service for the app; the result arrives in PushMessageReceiver.onUnbind.
    public static void stopWork(Context context) {
        preferences(context).edit().putBoolean("stopped", true).apply();
        Intent intent = result(context, "method_unbind", 0);
        context.sendBroadcast(intent);
    }

    // Restarts the push service after stopWork and binds again with the key given to startWork.
    public static void resumeWork(Context context) {
        preferences(context).edit().putBoolean("stopped", false).apply();
        bind(context, preferences(context).getString("api_key", null));
    }

    // False only after stopWork, until resumeWork or startWork.
    public static boolean isPushEnabled(Context context) {
        return !preferences(context).getBoolean("stopped", false);
    }

    private static void bind(Context context, String apiKey) {
        // 30602: the request parameters are not valid (no api key).
        Intent intent = result(context, "method_bind", apiKey == null || apiKey.length() == 0 ? 30602 : 0);
        if (apiKey != null && apiKey.length() > 0) {
            String app = context.getPackageName();
            intent.putExtra("appid", digits(apiKey));
            intent.putExtra("user_id", digits(app + "/user/" + apiKey));
            intent.putExtra("channel_id", digits(apiKey + "/channel/" + app));
        }
        context.sendBroadcast(intent);
    }

    private static Intent result(Context context, String method, int errorCode) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", errorCode);
        intent.putExtra("request_id", Long.toString(System.currentTimeMillis()));
        return intent;
    }

    // A stable numeric id for the given text, like the ids the push service hands out.
    private static String digits(String text) {
        return Long.toString(UUID.nameUUIDFromBytes(text.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }
}
