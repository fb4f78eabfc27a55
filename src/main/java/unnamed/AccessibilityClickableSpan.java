/*
 * A clickable text span that, when tapped, forwards a click action to the accessibility host for
 * one virtual view, tagged with its span id.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    public final int spanId;
    public final AccessibilityHelper host;
    public final int virtualViewId;

    public AccessibilityClickableSpan(int spanId, AccessibilityHelper host, int virtualViewId) {
        this.spanId = spanId;
        this.host = host;
        this.virtualViewId = virtualViewId;
    }

    @Override
    public void onClick(View view) {
        // The span id goes into the argument bundle under a fixed key, and the action targets the
        // stored virtual view id.
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.info.performAction(virtualViewId, arguments);
    }
}
