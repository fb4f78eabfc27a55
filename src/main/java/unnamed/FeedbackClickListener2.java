package unnamed;

import android.content.DialogInterface;

import igs.android.healthsleep.FeedbackActivity;

public class FeedbackClickListener2 implements DialogInterface.OnClickListener {
	/**
	 * Holds no state; the activity argument is not kept.
	 */
	public FeedbackClickListener2(FeedbackActivity activity) {
		super();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing to do; the dialog dismisses itself
	}
}
