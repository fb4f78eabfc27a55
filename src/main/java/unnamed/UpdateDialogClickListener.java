/*
 * Exits the application through HealthSleepApplication.instance when any dialog button is pressed,
 * but only if parent.owner.callback is non-null; otherwise the click does nothing.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.HealthSleepApplication;

public class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final NamedValueEntry parent;

    public UpdateDialogClickListener(NamedValueEntry parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateChecker.UpdateCallback callback = parent.owner.callback;
        if(callback != null) {
            HealthSleepApplication.instance.exitApp();
        }
    }
}
