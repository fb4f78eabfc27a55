/*
 * Forwards a click to onSingleClick only if more than 500 ms have passed since the last forwarded
 * one. Clicks at 1000, 1400 and 1600 ms forward the first and the third.
 */
package unnamed;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        if(calendar.getTimeInMillis() - lastClickTime > 500) {
            lastClickTime = calendar.getTimeInMillis();
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);

}
