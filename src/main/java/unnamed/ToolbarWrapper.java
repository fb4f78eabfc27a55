/*
 * Declares the toolbar operations its callers use: title and icon, showing, hiding and querying
 * the overflow menu, collapsing an action view, the window callback, menu setup and dismissing
 * popups.
 */
package unnamed;

import android.view.Menu;
import android.view.Window;

public interface ToolbarWrapper {
    void setTitle(CharSequence title);

    boolean isOverflowMenuShowing();

    boolean showOverflowMenu();

    boolean hideOverflowMenu();

    boolean hasExpandedActionView();

    void collapseActionView();

    void setWindowCallback(Window.Callback cb);

    void initMenu(Menu menu, MenuPresenter.Callback cb);

    void dismissPopups();

    boolean hasIcon();

    void setIcon(int resId);
}
