package unnamed;

import android.os.Handler;

import igs.android.view.WeekCurveView;

public class WeekCurveAnimator implements Runnable {
    public final WeekCurveView view;
    public final int count;
    public final float[] values;

    public WeekCurveAnimator(WeekCurveView view, int count, float[] values) {
        this.view = view;
        this.count = count;
        this.values = values;
    }

    @Override
    public void run() {
        // Runs once per point and reposts itself every 150 ms until animationMS reaches count,
        // so a run of count points lasts about count × 150 ms.
        if (view.animationMS < count) {
            // Points are placed in reverse order. With count 7, values[0] goes to slot 6 and
            // values[6] to slot 0.
            view.addPoint(count - view.animationMS - 1, values[view.animationMS]);
            view.postInvalidate();
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(this, 150);
            view.animationMS++;
        }
    }
}
