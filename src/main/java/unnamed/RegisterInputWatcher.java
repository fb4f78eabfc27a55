/*
 * Enables the register button only while the user name has at least 11 characters, the security
 * code and both password fields are non-empty, and the license box is checked; the check reruns
 * after each text change.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import igs.android.healthsleep.RegisterActivity;

public class RegisterInputWatcher implements TextWatcher
{
    public final RegisterActivity activity;

    public RegisterInputWatcher(RegisterActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        boolean enabled = false;
        if(activity.userNameEdit.getText().length() >= 11)
        {
            // The checks are nested, so a short user name disables the button whatever the other
            // fields hold.
            if(activity.securityCodeEdit.getText().length() > 0
                    && activity.passwordEdit.getText().length() > 0
                    && activity.passwordConfirmEdit.getText().length() > 0
            )
            {
                if(activity.licenseCheckBox.isChecked())
                    enabled = true;
            }
        }
        activity.registerButton.setEnabled(enabled);
    }
}
