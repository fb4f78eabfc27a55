/*
 * Deferred call that sets a CheckSwitchButton's checked state to a value fixed at construction,
 * applied on whichever thread runs it.
 */
package unnamed;

import igs.android.view.CheckSwitchButton;

public class SetCheckedRunnable implements Runnable {
    public final boolean checked;
    public final CheckSwitchButton button;

    public SetCheckedRunnable(CheckSwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void run() {
        this.button.setChecked(this.checked);
    }
}
