/*
 * Dialog button listener that closes the UpdatePasswordActivity it holds, whichever button was
 * pressed, so the dialog's answer ends that screen.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.UpdatePasswordActivity;

public class FinishActivityListener implements DialogInterface.OnClickListener
{
    public final UpdatePasswordActivity activity;

    public FinishActivityListener(UpdatePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
