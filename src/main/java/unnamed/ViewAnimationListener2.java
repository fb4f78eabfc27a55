/*
 * Animation callbacks for the host's p view: the start makes it visible, sends a window-state
 * accessibility event and passes its parent to f5.B, and the end restores full alpha, calls
 * d(null) on s_2 and clears s_2.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class ViewAnimationListener2 extends NoOpViewListener {
    public final AppCompatDelegateImpl host;

    public ViewAnimationListener2(AppCompatDelegateImpl host) {
        super();
        this.host = host;
    }

    @Override
    public void onAnimationStart(View view) {
        host.p.setVisibility(View.VISIBLE);
        host.p.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        if (host.p.getParent() instanceof View) {
            f5.B((View) host.p.getParent());
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        host.p.setAlpha(1f);
        host.s_2.d(null);
        host.s_2 = null;
    }
}
