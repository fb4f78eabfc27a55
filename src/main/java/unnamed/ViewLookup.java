/*
 * Abstract source of views that reports whether it is ready and looks up a view by id.
 */
package unnamed;

import android.view.View;

public abstract class ViewLookup {
    public abstract boolean isReady();
    public abstract View findViewById(int id);
}
