/*
 * Runs a Callable on whatever thread executes this runnable, then posts the result to the given
 * Handler, so the reply callback runs on that handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

public class CallableRunnable implements Runnable {
    public final BackgroundThread.ReplyCallback callback;
    public final Handler handler;
    public final Callable task;

    public CallableRunnable(BackgroundThread asyncLayoutInflater, Callable task, Handler handler,
            BackgroundThread.ReplyCallback callback) {
        this.task = task;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object result;
        try {
            result = task.call();
        } catch (Exception e) {
            result = null;
        }

        Object finalResult = result;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(finalResult);
            }
        });
    }
}
