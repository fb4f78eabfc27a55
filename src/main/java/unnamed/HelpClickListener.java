/*
 * Closes the help screen on any click it is attached to.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.HelpActivity;

/**
 * 点击返回或帮助内容后关闭帮助界面
 */
public class HelpClickListener implements View.OnClickListener {

    public final HelpActivity activity;

    public HelpClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not checked.
        activity.finish();
    }
}
