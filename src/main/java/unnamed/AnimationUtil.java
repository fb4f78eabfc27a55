/*
 * Callers animate by calling schedule again from each frame they run. The one Handler is bound to
 * the main looper, so frames run on the UI thread whichever thread posts them.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 动画帧调度：在主线程上约16毫秒（每秒60帧）后执行下一帧。
 */
public class AnimationUtil {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void schedule(Runnable frame) {
        handler.postDelayed(frame, 16);
    }
}
