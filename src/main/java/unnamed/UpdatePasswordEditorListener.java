/*
 * Lets the keyboard's Done action submit the password form: the soft keyboard is hidden first,
 * then UpdatePasswordActivity validates and submits.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import igs.android.healthsleep.UpdatePasswordActivity;

public class UpdatePasswordEditorListener implements TextView.OnEditorActionListener
{
    public final UpdatePasswordActivity activity;

    public UpdatePasswordEditorListener(UpdatePasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean handled = false;
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            DensityUtil.hideSoftInput(activity);
            UpdatePasswordActivity.validateAndSubmit(activity);
            handled = true;
        }
        // True only for Done, so other editor actions keep their default handling.
        return handled;
    }
}
