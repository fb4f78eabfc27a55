package unnamed;

import android.content.DialogInterface;

public class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker controller;

    public ActionDialogClickListener(UpdateChecker controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts the update from base_url + mUpdateFileName into AppConfig2.dataPath + mSaveFileName;
        // the pressed button is ignored.
        UpdateChecker.startUpdate(controller,
                controller.base_url + controller.mUpdateFileName,
                AppConfig2.dataPath + controller.mSaveFileName,
                controller.needUninstall);
    }
}
