/*
 * Adapts an ExtendedSubMenu to the platform SubMenu interface by forwarding each header, icon and
 * item call to it. Setters return this wrapper rather than the inner menu, so chained calls keep
 * going through the adapter.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public class SubMenuWrapper extends MenuItemWrapperBase implements SubMenu {
    public final ExtendedSubMenu menu;

    /**
     * The submenu goes to the base class and is also kept here under its specific type for the
     * SubMenu-only calls.
     */
    public SubMenuWrapper(Context context, ExtendedSubMenu subMenu) {
        super(context, subMenu);
        this.menu = subMenu;
    }

    @Override
    public void clearHeader() {
        this.menu.clearHeader();
    }

    @Override
    public MenuItem getItem() {
        // The header item is passed through the base class's wrapMenuItem instead of being
        // returned raw.
        return this.wrapMenuItem(this.menu.getItem());
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        this.menu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        this.menu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        this.menu.setHeaderView(view);
        return this;
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        this.menu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        this.menu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        this.menu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        this.menu.setIcon(icon);
        return this;
    }
}
