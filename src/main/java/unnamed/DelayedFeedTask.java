/*
 * Feeds one value per run into the view and advances loadProgress, which the view holds. It
 * reposts itself until all count values are in, and loadProgress is both the index read and the
 * stop check.
 */
package unnamed;

import android.os.Handler;

import igs.android.view.CurveDynamicView;

/**
 * 逐点载入曲线数据：每次运行追加一个点，约1毫秒后再次运行，直到count个点全部载入；
 * 每载入count/10个点重绘一次（不超过10个点时每点重绘），载完后再重绘一次。
 */
public class DelayedFeedTask implements Runnable {
    public final CurveDynamicView view;
    public final int count;
    public final float[] data;

    public DelayedFeedTask(CurveDynamicView view, int count, float[] data) {
        this.view = view;
        this.count = count;
        this.data = data;
    }

    @Override
    public void run() {
        // 当前小于总个数，数据还未绘制完毕
        if (view.loadProgress < count) {
            view.appendData(new float[]{data[view.loadProgress]});
            if (count > 10) {
                // With count 50 a redraw happens at progress 0, 5, 10 and so on up to 45; the
                // final redraw below covers the last points.
                if (view.loadProgress % (count / 10) == 0) {
                    view.postInvalidate();
                }
            } else {
                view.postInvalidate();
            }
            // The next run is queued before the increment, but it runs later, so it sees the
            // incremented index.
            new Handler().postDelayed(this, 1);
            view.loadProgress++;
        } else {
            // No repost happens here, so the chain ends with this last redraw.
            view.postInvalidate();
        }
    }
}
