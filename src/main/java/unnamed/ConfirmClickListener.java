package unnamed;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final UpdateChecker owner;

    public ConfirmClickListener(UpdateChecker owner){
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // Starts the update from base_url plus mUpdateFileName, saving to dataPath followed by
        // mSaveFileName.
        UpdateChecker.startUpdate(this.owner, this.owner.base_url + this.owner.mUpdateFileName, AppConfig2.dataPath + this.owner.mSaveFileName, this.owner.needUninstall);
    }
}
