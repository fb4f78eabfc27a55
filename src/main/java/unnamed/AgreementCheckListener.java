/*
 * Enables the register button of a RegisterActivity only when the agreement box is checked and the
 * form fields are filled in.
 */
package unnamed;

import android.widget.CompoundButton;

import igs.android.healthsleep.RegisterActivity;

public class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RegisterActivity activity;

    public AgreementCheckListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Requires at least 11 characters in the user name and non-empty code and password fields;
        // for example, a 10-character name keeps the button disabled even when the box is checked.
        if (this.activity.userNameEdit.getText().length() >= 11
                && this.activity.securityCodeEdit.getText().length() > 0
                && this.activity.passwordEdit.getText().length() > 0
                && this.activity.passwordConfirmEdit.getText().length() > 0
                && isChecked) {
            this.activity.registerButton.setEnabled(true);
        } else {
            this.activity.registerButton.setEnabled(false);
        }
    }
}
