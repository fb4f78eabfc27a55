/*
 * Runnable that logs the background timeout in milliseconds, then exits the app through the shared
 * application instance.
 */
package unnamed;

import igs.android.healthsleep.HealthSleepApplication;

public final class AppBackgroundExitTask implements Runnable {

	public final int timeoutMillis;

	public AppBackgroundExitTask(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	@Override
	public void run() {
		Logger.logIf(AppUtils.newBuilder("应用进入后台已经")
				.append(timeoutMillis)
				.append("毫秒，自动退出应用。").toString(), true);
		
		HealthSleepApplication.instance.exitApp();
	}
}
