/*
 * ViewUtils.ViewProperty subclass whose readValue returns the view's accessibility pane title; the
 * constructor forwards all four arguments unchanged.
 */
package unnamed;

import android.view.View;

public class PaneTitleProperty extends ViewUtils.ViewProperty {
    public PaneTitleProperty(int id, Class type, int fw, int sdk) {
        super(id, type, fw, sdk);
    }
    @Override
    public Object readValue(View view) {
        return view.getAccessibilityPaneTitle();
    }
}
