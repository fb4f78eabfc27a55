/*
 * Handles taps on the breath report screen: the back view closes the activity, the curve view
 * switches its display mode, and any other view is ignored.
 */
package unnamed;

import android.view.View;

import igs.android.healthsleep.BreathReportActivity;

public class BreathReportClickListener implements View.OnClickListener
{
    public final BreathReportActivity activity;

    public BreathReportClickListener(BreathReportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(v == activity.backView)
        {
            activity.finish();
        }
        else if(v == activity.curveView)
        {
            activity.curveView.switchMode();
        }
    }
}
