/*
 * Dialog click listener that does nothing when clicked; the ResetPasswordActivity argument is
 * neither used nor stored.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.ResetPasswordActivity;

public class NoOpClickListener implements android.content.DialogInterface.OnClickListener
{
    public NoOpClickListener(ResetPasswordActivity activity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
    }
}
