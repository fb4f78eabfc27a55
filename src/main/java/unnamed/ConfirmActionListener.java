/*
 * Dialog button listener that, for any button pressed, starts an update through
 * UpdateChecker.startUpdate using the owner, name, value and enabled flag held in its
 * NamedValueEntry.
 */
package unnamed;

import android.content.DialogInterface;

public class ConfirmActionListener implements DialogInterface.OnClickListener
{
    public final NamedValueEntry config;

    public ConfirmActionListener(NamedValueEntry config)
    {
        this.config = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        UpdateChecker.startUpdate(this.config.owner, this.config.name, this.config.value, this.config.enabled);
    }
}
