/*
 * Shows a long crash toast with crashHandler's context on its own thread, which needs
 * Looper.prepare() for the Toast and then stays in Looper.loop().
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

/**
 * 提示程序崩溃的toast
 */
public class ErrorToastThread extends Thread {
    public final CrashHandler crashHandler;

    public ErrorToastThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(this.crashHandler.context, "程序发生异常！将要退出！请重新登录！\n正在上传异常信息，请保证网络连接正常！", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
