/*
 * Forwards a drag that starts on src into the spinner's popup. getPopup supplies the forwarder,
 * and onForwardingStarted calls spinner.b() only when spinner.g.b() is false, then always returns
 * true.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerForwardingListener extends ForwardingListener {
    public SpinnerForwardingListener(AppCompatSpinner view, View src, AppCompatSpinner.d popup) {
        super(src);

        spinner = view;
        forwarder = popup;
    }

    @Override
    public ShowableList getPopup() {
        return forwarder;
    }

    @Override
    @SuppressLint("SyntheticAccessor")
    public boolean onForwardingStarted() {
        if (!spinner.g.b()) {
            spinner.b();
        }

        return true;
    }

    public final AppCompatSpinner spinner;
    public final AppCompatSpinner.d forwarder;
}
