/*
 * Contract for showing a MenuBuilder: initForMenu binds a context and menu, and setCallback
 * registers who hears of sub-menus opening and menus closing. expandItem and collapseItem act on
 * one MenuItemImpl2 item.
 */
package unnamed;

import android.content.Context;

public interface MenuPresenter {

    void initForMenu(Context context, MenuBuilder menu);

    void setCallback(Callback cb);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    public void setUpdateSuspended(boolean updateSuspended);

    public boolean isShowingOverflow();

    boolean expandItem(MenuBuilder menu, MenuItemImpl2 item);
    
    boolean collapseItem(MenuBuilder menu, MenuItemImpl2 item);

    public interface Callback {

        public boolean onOpenSubMenu(MenuBuilder subMenu);

        public void onMenuClosed(MenuBuilder menu, boolean allMenusAreClosing);
    }
}
