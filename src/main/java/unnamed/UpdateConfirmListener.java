/*
 * Dialog button handler that exits the application when the owning update checker has a callback
 * set.
 */
package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.CheckUpdateActivity;
import igs.android.healthsleep.HealthSleepApplication;

public class UpdateConfirmListener implements DialogInterface.OnClickListener {
    public final UpdateChecker owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        UpdateChecker.UpdateCallback updateCallback = this.owner.callback;
        if (updateCallback != null) {
            // The callback must be a CheckUpdateActivity.CheckUpdateHandler, otherwise the cast
            // throws; its methods are not called.
            CheckUpdateActivity.CheckUpdateHandler checkUpdateHandler = (CheckUpdateActivity.CheckUpdateHandler) updateCallback;
            checkUpdateHandler.getClass();
            HealthSleepApplication.instance.exitApp();
        }
    }

    public UpdateConfirmListener(UpdateChecker updateChecker) {
        this.owner = updateChecker;
    }
}
