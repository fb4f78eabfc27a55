/*
 * Counts down to an automatic app exit while the task is in the background. onMovedToBack cancels
 * any pending countdown and schedules a new AppBackgroundExitTask on the main-thread handler after
 * 30 minutes (1,800,000 ms); onActivityStarted removes it. The shared static exitTask field holds
 * the pending task, or null when no countdown is running.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 应用前后台跟踪：任务移到后台后计时，超时自动退出应用；任一Activity回到前台时取消计时。
 */
public final class ForegroundTracker {

	/**
	 * 应用在后台停留多久后自动退出（毫秒）
	 */
	public static final int BACKGROUND_TIMEOUT_MILLIS = 30 * 60 * 1000;

	/**
	 * Bound to the main looper, so the exit task runs on the UI thread whichever thread schedules
	 * it.
	 */
	public static final Handler handler = new Handler(Looper.getMainLooper());

	public static AppBackgroundExitTask exitTask = null;

	/**
	 * 任务移到后台：开始计时
	 */
	public static void onMovedToBack() {
		// Cancelling first ensures at most one countdown is pending when the app goes to the
		// background more than once.
		onActivityStarted();
		exitTask = new AppBackgroundExitTask(BACKGROUND_TIMEOUT_MILLIS);
		handler.postDelayed(exitTask, BACKGROUND_TIMEOUT_MILLIS);
	}

	/**
	 * Activity回到前台：取消计时
	 */
	public static void onActivityStarted() {
		if (exitTask != null) {
			handler.removeCallbacks(exitTask);
			exitTask = null;
		}
	}
}
