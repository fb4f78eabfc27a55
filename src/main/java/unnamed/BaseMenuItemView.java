/*
 * Binds menu items to reusable item views inside menuView and keeps that view's children in step
 * with the menu's visible action buttons. updateMenuView walks the visible items and hands each
 * action button to getItemView, together with the child already at the same position. It then
 * trims the extra children. getItemView and the trimming loop cast this object to
 * ActionMenuPresenter, so they work only when the concrete subclass is one.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuPresenter;
import androidx.appcompat.widget.ActionMenuView;

import java.util.ArrayList;

public abstract class BaseMenuItemView implements MenuPresenter {
    public Context hostContext;
    public Context context;
    public MenuBuilder menu;
    public Callback callback;

    public MenuItemLayout menuView;

    public int itemLayoutRes;

    public int itemId;

    public LayoutInflater inflater;

    public BaseMenuItemView(Context context, int itemId, int itemLayoutRes) {
        super();

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        this.itemId = itemId;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * Reuses convertView when it is already a MenuItemLayout.MenuItemView, and otherwise inflates
     * itemLayoutRes without attaching it, so the caller decides where the view goes.
     */
    public View getItemView(MenuItemImpl2 item, View convertView, ViewGroup parent) {
        MenuItemLayout.MenuItemView itemView;
        if (convertView instanceof MenuItemLayout.MenuItemView) {
            itemView = (MenuItemLayout.MenuItemView) convertView;
        } else {
            itemView = (MenuItemLayout.MenuItemView) inflater.inflate(itemLayoutRes, parent, false);
        }

        ActionMenuPresenter presenter = (ActionMenuPresenter) this;
        itemView.initialize(item, 0);

        // Attach the item view to the presenter's menu view and shared popup callback.
        ActionMenuView actionMenuView = (ActionMenuView) presenter.menuView;
        // Each item view gets the presenter's menu view and its x object; x is created on first
        // use and then shared by every later item view.
        ActionMenuItemView actionItemView = (ActionMenuItemView) itemView;
        actionItemView.i = actionMenuView;
        if (presenter.x == null) {
            presenter.x = presenter.new b();
        }
        actionItemView.k = presenter.x;

        return (View) itemView;
    }

    /**
     * @see MenuPresenter
     */
    @Override
    public void setCallback(Callback cb) {
        callback = cb;
    }

    /**
     * @see MenuPresenter
     */
    @Override
    public boolean collapseItem(MenuBuilder menu, MenuItemImpl2 item) {
        return false;
    }

    /**
     * @see MenuPresenter
     */
    @Override
    public boolean expandItem(MenuBuilder menu, MenuItemImpl2 item) {
        return false;
    }

    /**
     * @see MenuPresenter
     */
    @Override
    public boolean onSubMenuSelected(SubMenuBuilder menu) {
        // A null submenu falls back to this presenter's own menu; with no callback set, false is
        // returned.
        if (callback != null) {
            return callback.onOpenSubMenu(menu == null ? this.menu : menu);
        }

        return false;
    }

    /**
     * @see MenuPresenter
     */
    @Override
    public void updateMenuView(boolean activeChanged) {
        final ViewGroup parent = (ViewGroup) menuView;
        if (parent == null) return;

        // childIndex counts only action buttons, so it is the next slot to fill, and after the
        // loop it is the first child that no item claimed.
        int childIndex = 0;
        if (menu != null) {
            menu.flagActionItems();

            ArrayList<MenuItemImpl2> visibleItems = menu.getVisibleItems();
            int itemCount = visibleItems.size();
            for (int i = 0; i < itemCount; i++) {
                MenuItemImpl2 item = visibleItems.get(i);
                if (item.isActionButton()) {
                    final View convertView = parent.getChildAt(childIndex);
                    final MenuItemImpl2 oldItem = convertView instanceof MenuItemLayout.MenuItemView ?
                            ((MenuItemLayout.MenuItemView) convertView).getItemData() : null;
                    final View itemView = getItemView(item, convertView, parent);
                    // The items are compared by reference, so a reused child bound again to the
                    // same item keeps its current drawable state.
                    if (item != oldItem) {
                        // Don't let old states linger with new data.
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }
                    // A new view is first detached from any other parent, because addView throws
                    // for a view that already has one.
                    if (itemView != convertView) {
                        ViewGroup currentParent = (ViewGroup) itemView.getParent();
                        if (currentParent != null) {
                            currentParent.removeView(itemView);
                        }
                        ((ViewGroup) menuView).addView(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }
        // Remove leftover views, keeping the presenter's view j.
        while (childIndex < parent.getChildCount()) {
            ActionMenuPresenter presenter = (ActionMenuPresenter) this;
            boolean removed;
            // Example: five children and two action buttons leave childIndex at 2. If child 2 is
            // j, it is kept and the index moves to 3, and the children at index 3 are then removed
            // until three remain.
            if (parent.getChildAt(childIndex) == presenter.j) {
                removed = false;
            } else {
                parent.removeViewAt(childIndex);
                removed = true;
            }
            if (!removed) {
                childIndex++;
            }
        }
    }
}
