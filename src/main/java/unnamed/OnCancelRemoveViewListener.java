/*
 * Dialog cancel listener that removes a given view from the owning DeviceFragment's container once
 * the dialog is cancelled rather than answered.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

public class OnCancelRemoveViewListener implements DialogInterface.OnCancelListener
{
    public final DeviceFragment owner;
    public final View view;

    public OnCancelRemoveViewListener(DeviceFragment owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        this.owner.container.removeView(this.view);
    }
}
