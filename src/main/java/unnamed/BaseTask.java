/*
 * Subclasses supply execute() or override run(), and the hook methods, while this class manages
 * one worker thread. active, thread and lock are the shared state: startTask and stopTask change
 * them under the object's monitor, and the worker reads them between waits. Notifying lock cuts a
 * periodic wait short, so a stop takes effect without waiting out the period.
 */
package unnamed;

import java.io.IOException;

/**
 * 在自己线程上运行的任务基类。
 * startTask()启动任务线程：先onStart()，再run()，run()正常结束后onFinish()，线程结束时总是onStopped()。
 * 默认的run()每隔period毫秒执行一次execute()（period不大于0时立即执行一次），直到stopTask()。
 * forceClose()停止任务并最多等待timeout毫秒，线程仍未结束时调用onTimeout()。
 */
public abstract class BaseTask {
	
	//成员变量
	
	/**
	 * 执行周期（毫秒）
	 */
	public int period = 0;
	/**
	 * forceClose()等待任务线程结束的最长时间（毫秒），不大于0时不等待
	 */
	public int timeout = 0;
	/**
	 * 任务是否在运行（startTask()后为true，stopTask()或线程结束后为false）
	 */
	public volatile boolean active = false;
	/**
	 * 当前任务线程
	 */
	public volatile Thread thread = null;
	/**
	 * 等待周期用的锁
	 */
	public final byte[] lock = new byte[0];

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 启动任务；任务已在运行时先停止旧的任务线程
	 */
	public synchronized void startTask() {
		// Stopping first wakes an old worker that is waiting, but that worker may still be
		// finishing while the new one starts.
		stopTask();
		active = true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onStart();
					BaseTask.this.run();
					onFinish();
				} catch (Exception e) {
					Logger.logError("任务【" + BaseTask.this + "】执行发生异常！", e);
				} finally {
					synchronized (BaseTask.this) {
						// 已被新的startTask()替换的旧线程不改动新任务的状态
						if (thread == Thread.currentThread()) {
							active = false;
							thread = null;
						}
					}
					// onStopped runs outside the monitor and also runs for a worker that a newer
					// startTask has replaced.
					onStopped();
				}
			}
		}, toString());
		thread.start();
	}

	/**
	 * 停止任务，正在等待的周期立即结束
	 */
	public synchronized void stopTask() {
		active = false;
		synchronized (lock) {
			// notifyAll wakes a worker waiting in run so it rechecks active and exits at once.
			lock.notifyAll();
		}
	}

	/**
	 * 强制关闭任务，最多等待timeout毫秒任务线程结束
	 */
	public void forceClose() {
		// The thread is read before stopping because the worker's finally block may set the field
		// to null.
		Thread task = thread;
		stopTask();
		// No wait happens when forceClose is called from the worker itself, since joining itself
		// would only wait out the full timeout.
		if (task != null && task != Thread.currentThread() && timeout > 0) {
			try {
				task.join(timeout);
			} catch (InterruptedException e) {
				Logger.logError("等待任务【" + this + "】结束发生异常！", e);
			}
			if (task.isAlive()) {
				onTimeout();
			}
		}
	}

	/**
	 * 任务主体，在任务线程上运行；默认每隔period毫秒执行一次execute()
	 */
	public void run() throws IOException {
		Thread current = Thread.currentThread();
		try {
			do {
				if (period > 0) {
					synchronized (lock) {
						// With a positive period the wait comes before each execute, so the first
						// execute happens one period after start unless a notify ends the wait
						// early.
						lock.wait(period);
					}
				}
				// Checking the thread as well stops an old worker after a restart has set active
				// back to true for a new one.
				if (!active || thread != current) {
					break;
				}
				execute();
			} while (period > 0);
		} catch (InterruptedException e) {
			Logger.logError("任务【" + this + "】等待发生异常！", e);
		}
	}

	/**
	 * 每个周期执行的操作
	 */
	public void execute() {
	}

	/**
	 * 任务线程开始时
	 */
	public void onStart() {
	}

	/**
	 * run()正常结束后
	 */
	public void onFinish() {
	}

	/**
	 * forceClose()等待超时后
	 */
	public void onTimeout() {
	}

	/**
	 * 任务线程结束后
	 */
	public void onStopped() {
	}
}
