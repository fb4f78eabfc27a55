package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.InquireActivity;

public class InquireDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Holds no state; the activity argument is not kept.
	 */
	public InquireDialogListener(InquireActivity activity) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog dismisses itself
	}
}
