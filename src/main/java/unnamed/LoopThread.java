/*
 * Runs a subclass's doLoopBody on its own named thread, waiting on a shared lock between passes.
 * start() creates the thread. Its run() sets running and, after an optional startDelay, repeats
 * doLoopBody for as long as paused stays true. paused starts equal to waitForSignal, so a thread
 * built with waitForSignal false makes one pass, waits loopIntervalMs and then calls onWake.
 * Calling start() on a running signal thread only notifies the lock, which triggers the next pass
 * early. With useLock set, stop() clears the flags and notifies, so the loop ends and onStopped
 * runs.
 */
package unnamed;

import java.io.IOException;

public abstract class LoopThread implements Runnable
{
    /**
     * When false, passes are not separated by any wait and start() and stop() do not notify, so
     * doLoopBody runs back to back.
     */
    public final boolean useLock;
    public final boolean waitForSignal;
    /**
     * 线程名称
     */
    public String threadName;
    /**
     * 当前线程运行标记
     */
    public boolean running;
    /**
     * Keeps the do-while loop going: run() sets it from waitForSignal, start() on a running thread
     * sets it true, and stop() clears it.
     */
    public boolean paused;
    /**
     * 默认线程启动时无启动延时
     */
    public int startDelay;
    /**
     * 默认线程循环时间间隔为1分钟
     */
    public int loopIntervalMs;
    /**
     * 安全锁定字节数组
     */
    public final byte[] lock;
    /**
     * Set true at each pass only when waitForSignal is false; onWake runs after the wait only if
     * it is still true, so a stop() during the wait suppresses onWake.
     */
    public boolean loopBusy;
    private Thread worker;

    /**
     * 构造函数，默认使用安全锁对象
     *
     * @param waitForSignal 是否通过发信号启动
     */
    public LoopThread(boolean waitForSignal)
    {
        // The zero-length array serves only as the monitor for wait and notify.
        lock = new byte[0];
        startDelay = 0;
        loopIntervalMs = 60000;
        paused = false;
        loopBusy = false;
        this.waitForSignal = waitForSignal;
        useLock = true;
    }

    /**
     * 构造函数
     *
     * @param waitForSignal 是否通过发信号启动
     * @param useLock       是否使用线程锁操作
     */
    public LoopThread(boolean waitForSignal, boolean useLock)
    {
        lock = new byte[0];
        startDelay = 0;
        loopIntervalMs = 60000;
        paused = false;
        loopBusy = false;
        this.waitForSignal = waitForSignal;
        this.useLock = useLock;
    }

    /**
     * 获取当前线程是否在运行
     *
     * @return 当前线程运行标记
     */
    public final boolean isRunning()
    {
        return running;
    }

    /**
     * 给当前线程启动唯一名字
     *
     * @param moreName 后续名称
     */
    public void setThreadName(String moreName)
    {
        // For example, moreName "sync" gives toString() + "_sync", while an empty string gives
        // plain toString().
        if (!"".equals(moreName))
            threadName = this + "_" + moreName;
        else
            threadName = toString();
    }

    /**
     * 设置循环体间隔
     *
     * @param ms 间隔毫秒
     */
    public void setLoopInterval(int ms)
    {
        // Negative values fall back to 60000 ms; 0 is kept, and lock.wait(0) then blocks until
        // start() or stop() notifies.
        if (ms >= 0)
            loopIntervalMs = ms;
        else
            loopIntervalMs = 60000;
    }

    /**
     * 开始启动线程
     */
    public final void start()
    {
        if (running)
        {
            if (waitForSignal)
            {
                paused = true;
                loopBusy = false;
                if (useLock)
                {
                    synchronized (lock)
                    {
                        lock.notify();
                    }
                }
                return;
            }
            // A running thread that does not wait for signals is stopped, and a new thread is
            // started in its place.
            stop();
        }
        if (threadName == null || "".equals(threadName))
            threadName = toString();
        Thread thread = new Thread(this, threadName);
        thread.start();
    }

    /**
     * 停止线程
     */
    public void stop()
    {
        if (!running)
        {
            return;
        }
        running = false;
        paused = false;
        loopBusy = false;
        if (useLock)
        {
            synchronized (lock)
            {
                lock.notify();
            }
            return;
        }
    }

    /**
     * 线程主体
     */
    @Override
    public final void run()
    {
        try
        {
            // Set on the new thread, so isRunning() can still return false just after start()
            // returns.
            synchronized (lock)
            {
                worker = Thread.currentThread();
                running = true;
            }
            Logger.logIf((new StringBuilder()).append("线程【").append(threadName).append("】启动。").toString(), true);
            if (startDelay > 0)
                Thread.sleep(startDelay);
            // A stop() during the start delay ends the thread before its first pass.
            if (!running)
                return;
            // With waitForSignal false, paused is false here, so the body below runs once.
            paused = waitForSignal;
            do
            {
                loopBusy = !waitForSignal;
                try
                {
                    doLoopBody();
                }
                catch (Exception ex)
                {
                    // An exception from one pass is logged and does not end the loop.
                    Logger.logError((new StringBuilder()).append("线程【").append(threadName).append("】循环体执行发生未知异常！继续下一次循环！").toString(), ex);
                }
                if (useLock)
                {
                    synchronized (lock)
                    {
                        // Returns early when start() or stop() calls notify.
                        lock.wait(loopIntervalMs);
                    }
                }
                if (loopBusy)
                    onWake();
            }
            while (paused);
        }
        catch (InterruptedException ex)
        {
            Logger.logError((new StringBuilder()).append("线程【").append(threadName).append("】等待发生异常！").toString(), ex);
        }
        finally
        {
            synchronized (lock)
            {
                // Only the thread last registered as worker clears running, so an old thread
                // finishing after a restart does not mark the new one as stopped.
                if (worker == Thread.currentThread())
                    running = false;
            }
            Logger.logIf((new StringBuilder()).append("线程【").append(threadName).append("】停止。").toString(), true);
            // onStopped runs on the worker thread on every exit, including the early return and an
            // InterruptedException.
            onStopped();
        }
    }

    /**
     * 循环体，子类实现
     *
     * @throws IOException          IO异常
     * @throws InterruptedException 等待异常
     */
    public abstract void doLoopBody()
            throws IOException, InterruptedException;

    /**
     * 唤醒事件
     */
    public abstract void onWake();

    /**
     * 停止后事件
     */
    public abstract void onStopped();
}
