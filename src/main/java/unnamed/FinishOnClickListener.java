/*
 * Dialog click listener that finishes the stored HelpImageActivity, whichever button was clicked;
 * the dialog and button arguments are ignored.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.HelpImageActivity;

public class FinishOnClickListener implements DialogInterface.OnClickListener
{
    public final HelpImageActivity activity;

    public FinishOnClickListener(HelpImageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.finish();
    }
}
