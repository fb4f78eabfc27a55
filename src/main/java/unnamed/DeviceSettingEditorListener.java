/*
 * Editor-action handler that reacts when the keyboard's Done action fires. It clears focus from
 * the text field and hides the soft keyboard through DensityUtil.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.DeviceSettingActivity;

/**
 * 输入完成时清除焦点并收起软键盘。
 */
public class DeviceSettingEditorListener implements TextView.OnEditorActionListener {

	public final DeviceSettingActivity activity;

	public DeviceSettingEditorListener(DeviceSettingActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		boolean b = false;
		if (i == EditorInfo.IME_ACTION_DONE) {
			textView.clearFocus();
			DensityUtil.hideSoftInput(activity);
			b = true;
		}
		// Returning true only for Done marks that action as consumed, so every other action falls
		// through to default handling.
		return b;
	}
}
