package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import igs.android.healthsleep.R;

public class ToastUtil {

    public static Toast toast;
    public static Handler h;
    public static Runnable r;

    public static void showToast(Context context, CharSequence text, int duration, int gravity) {
        // Only one toast exists at a time. A pending hide and any visible toast are cancelled
        // before the new one is shown.
        if (h != null && r != null) {
            h.removeCallbacks(r);
            h = null;
            r = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        View toastLayout = LayoutInflater.from(context).inflate(R.layout.toastcustom, new LinearLayout(context), false);
        ((TextView) toastLayout.findViewById(R.id.TV_TextToast)).setText(text);
        float scale = context.getResources().getDisplayMetrics().density;
        toast = new Toast(context);
        // Every gravity is centred horizontally. Gravities other than CENTER_VERTICAL and CENTER get
        // a 100dp vertical offset, e.g. 250 px at density 2.5.
        if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, (int) ((100.0f * scale) + 0.5f));
        }
        toast.setView(toastLayout);
        // duration is in milliseconds. Negative values become 1000, LENGTH_SHORT becomes 2000,
        // LENGTH_LONG becomes 3500, and anything above 3500 is capped at 3500. Values from 2 to
        // 3500 are kept.
        if (duration < 0) {
            duration = 1000;
        } else if (duration <= 3500) {
            if (duration == Toast.LENGTH_SHORT) {
                duration = 2000;
            } else if (duration == Toast.LENGTH_LONG) {
                duration = 3500;
            }
        } else {
            duration = 3500;
        }
        // The toast is always shown as long; the delayed runnable below cuts it off at the
        // computed duration.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        h = new Handler();
        // Hides the toast once the requested duration has passed
        r = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        };
        h.postDelayed(r, (long) duration);
    }
}
