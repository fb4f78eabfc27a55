/*
 * Dialog click handler built for a DeviceFragment that takes no action for any button.
 */
package unnamed;

import android.content.DialogInterface;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(DeviceFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
