/*
 * Handles uncaught exceptions for the app: for a non-null throwable it starts an ErrorToastThread,
 * logs a message with the app version name and thread name, appends it to the cached error log,
 * reads the whole log back and posts it as feedback to the server. It then waits three seconds and
 * ends the app through HealthSleepApplication. The context field must be set before a crash
 * arrives, because it is needed to look up the version. A null throwable goes to defaultHandler
 * when one is set.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;

import igs.android.bean.GenericBean;
import igs.android.bean.data.UserBean;
import igs.android.healthsleep.HealthSleepApplication;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
@SuppressWarnings("all")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * 异常未处理时转交的UncaughtException处理器
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * CrashHandler实例
     */
    public static CrashHandler instance;
    /**
     * 程序的Context对象
     */
    public Context context;

    /**
     * 3秒后强制结束应用
     */
    public final void restartApp() {
        try {
            // Blocks the crashing thread for three seconds before exiting, and the toast thread
            // started in uncaughtException keeps running meanwhile.
            Thread.sleep(3000);
            Logger.logIf("发生未捕获异常，强制结束应用。", true);
            HealthSleepApplication app = HealthSleepApplication.instance;
            // 退出程序
            app.exitApp();
        } catch (Exception e) {
            Logger.logError("强制结束应用发生异常！", e);
            // If sleeping or exiting through the application throws, the process is ended
            // directly.
            System.exit(0);
        }
    }

    /**
     * 发送错误日志到服务器
     */
    public final void sendFeedback(String errorLog) {
        HashMap<String, String> Args = AppUtils.singleEntryMap("Action", "AddFeedBack");
        Args.put("key", AppConfig2.apiKey);
        UserBean user = AppConfig2.loginUser;
        if (user == null) {
            // Without a logged-in user the literal text NULL is sent as the user id.
            Args.put("UserID", "NULL");
        } else {
            Args.put("UserID", user.UserID);
        }
        Args.put("FeedBackText", errorLog);
        Type t = new TypeToken<GenericBean<String>>(){}.getType();
        // The feedback URL is dcUrl with FeedBackHandler.ashx appended, and the reply is typed as
        // GenericBean<String>.
        new HttpRequestTask<>(Args, t).execute(new String[]{AppConfig2.serviceHelper.dcUrl + "FeedBackHandler.ashx"});
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean handled = false;
        if (null != ex) {
            new ErrorToastThread(this).start();
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                // A null PackageInfo is reported with the placeholder version text rather than
                // failing.
                String ver = null == packageInfo ? "未知" : packageInfo.versionName;
                String msg = AppConfig2.currentDateTime() + "====版本名称:" + ver + "====" + thread.getName() + "出现未捕获异常！程序意外终止！";
                Exception error = new Exception(ex);
                Logger.logError(msg, error);
                // 记录错误日志
                CacheFiles.writeErrorLog(msg, error);
                // 读取错误日志并反馈到服务器
                String errorLog = CacheFiles.readErrorLog();
                // The whole cached log is sent, not just this crash's message, so earlier entries
                // still in the file go out again.
                sendFeedback(errorLog);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logError("获取app的版本信息发生异常！", e);
            } catch (Exception e) {
                Logger.logError("Crash处理发生未知异常！", e);
            } finally {
                // 延迟后强制结束应用
                restartApp();
            }
            handled = true;
        }
        // For a non-null throwable handled is true, so this falls to the else branch and
        // restartApp runs once more. For a null throwable it is passed on to defaultHandler if
        // set.
        if (!handled && defaultHandler != null) {
            // 未处理时交给原来的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            restartApp();
        }
    }
}
