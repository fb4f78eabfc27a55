/*
 * Handles a dialog button press by opening the system Settings screen, starting it from the
 * application context of the context given at construction.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class SettingsClickListener
        implements DialogInterface.OnClickListener {

    public final Context context;

    public SettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Context applicationContext = context.getApplicationContext();
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // The new-task flag is needed because an application context has no activity task to start
        // the screen in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        applicationContext.startActivity(intent);
    }

}
