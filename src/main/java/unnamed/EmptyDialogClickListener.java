/*
 * Dialog click listener that ignores its fragment argument and does nothing on click.
 */
package unnamed;

import android.content.DialogInterface;

public class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener(SettingFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
