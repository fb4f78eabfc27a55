/*
 * Dialog click handler built with a SettingFragment; pressing any button it is attached to runs no
 * code.
 */
package unnamed;

import android.content.DialogInterface;

public class NoOpDialogClickListenerAlt implements DialogInterface.OnClickListener {
    public NoOpDialogClickListenerAlt(SettingFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
