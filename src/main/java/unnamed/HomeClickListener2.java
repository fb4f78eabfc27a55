/*
 * Forwards clicks on the toolbar's navigation button to the owner's window callback as a menu item
 * with id android.R.id.home. That item is built once from the toolbar context and title, and it is
 * sent only when a callback exists and the menu is prepared.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class HomeClickListener2 implements View.OnClickListener {
    public final MenuItemImpl navItem;

    public final socketMD owner;

    public HomeClickListener2(socketMD owner) {
        this.owner = owner;
        navItem = new MenuItemImpl(
                owner.toolbar.getContext(), 0, android.R.id.home, 0, owner.title
        );
    }

    @Override
    public void onClick(View view) {
        if (owner.windowCallback != null && owner.menuPrepared) {
            owner.windowCallback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, navItem);
        }
    }
}
