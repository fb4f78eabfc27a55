package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.AddFamilyMemeberActivity;

public class AddFamilyMemberEditorActionListener implements TextView.OnEditorActionListener {

	public final AddFamilyMemeberActivity activity;

	public AddFamilyMemberEditorActionListener(AddFamilyMemeberActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// The keyboard's Done action submits through the submit button, so both paths send the
		// same invitation.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			DensityUtil.hideSoftInput(this.activity);
			this.activity.btnSubmit.performClick();
			return true;
		}
		return false;
	}
}
