/*
 * Schedules a ConfigurableBase loop: set the public period and delay fields, then call
 * startTask().
 */
package unnamed;

/**
 * 周期任务：在自己的线程上先等待delay毫秒，再每隔period毫秒执行一次doLoopBody()，直到stopTask()。
 */
public abstract class PeriodicTask extends ConfigurableBase {
    /**
     * 循环周期（毫秒），startTask()时生效，负数按60000处理
     */
    public int period = 60000;
    /**
     * 启动延时（毫秒），startTask()时生效，负数按0处理
     */
    public int delay = 0;

    /**
     * 按period与delay启动任务；任务已在运行时立即唤醒它执行下一次循环
     */
    public synchronized void startTask() {
        setLoopInterval(period);
        // A negative delay is clamped to 0 here; period is passed through unchanged.
        startDelay = delay > 0 ? delay : 0;
        start();
    }

    /**
     * 停止任务
     */
    public synchronized void stopTask() {
        stop();
    }
}
