/*
 * Replaces the top system-window inset with the value the delegate's N method returns and keeps
 * left, right and bottom, then passes the insets to ViewHelper.applyInsets.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class InsetsListenerImpl implements InsetsListener {
    public InsetsListenerImpl(AppCompatDelegateImpl owner) {
        super();

        delegate = owner;
    }

    @Override
    public InsetsCompat onApplyWindowInsets(View v, InsetsCompat insets) {
        int top = insets.getSystemWindowInsetTop();
        int newTop = delegate.N(insets, null);

        // Insets are rebuilt only when the top value changes; otherwise the original object passes
        // through.
        if (top != newTop) {
            insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                    newTop,
                    insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom());
        }

        return ViewHelper.applyInsets(v, insets);
    }

    public final AppCompatDelegateImpl delegate;
}
