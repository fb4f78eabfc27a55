package unnamed;

import android.content.DialogInterface;

public class MessageDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Holds no state; the fragment argument is not kept.
	 */
	public MessageDialogClickListener(HealthServiceFragment fragment) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog dismisses itself
	}
}
