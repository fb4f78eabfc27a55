package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.FeedbackActivity;

public class FeedbackDialogListener implements DialogInterface.OnClickListener {
	/**
	 * Holds no state; the activity argument is not kept.
	 */
	public FeedbackDialogListener(FeedbackActivity activity) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog dismisses itself
	}
}
