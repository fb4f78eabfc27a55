/*
 * Presents a MenuBuilder's non-action items as a list. MenuAdapter maps list positions onto
 * menu.nonActionItems, and onItemClick passes the mapped item back to menu.performItemAction.
 * initForMenu must set menu before getAdapter is first called, because the adapter's constructor
 * reads it. A submenu with visible items opens in a dialog that has its own presenter and a
 * MenuDialogHelper as that presenter's callback.
 */
package unnamed;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.view.menu.ExpandedMenuView;

import igs.android.healthsleep.R;

import java.util.ArrayList;

public class ListMenuPresenter implements MenuPresenter, AdapterView.OnItemClickListener {
    public ExpandedMenuView menuView;
    /**
     * Number of leading non-action items left out of the list.
     */
    public int itemOffset;
    public MenuPresenter.Callback callback;
    public LayoutInflater inflater;
    public Context context;
    public MenuBuilder menu;
    public MenuAdapter adapter;
    /**
     * Inflated for each row; getView casts the result to MenuItemLayout.MenuItemView, so the
     * layout must produce one.
     */
    public int itemLayout;
    /**
     * Set to 0 in the constructor; only a nonzero value makes initForMenu wrap the context in a
     * theme.
     */
    public int themeResId;

    public ListMenuPresenter(Context context, int itemLayoutResId) {
        this.itemLayout = itemLayoutResId;
        this.themeResId = 0;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (this.callback != null) {
            this.callback.onMenuClosed(menu, allMenusAreClosing);
        }
    }

    public ListAdapter getAdapter() {
        if (this.adapter == null) {
            this.adapter = new MenuAdapter();
        }
        return this.adapter;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        // A nonzero theme wraps the given context and rebuilds the inflater; otherwise the given
        // context replaces the current one only when one was already set.
        if (this.themeResId != 0) {
            this.context = new ContextThemeWrapper(context, this.themeResId);
            this.inflater = LayoutInflater.from(this.context);
        } else if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(this.context);
            }
        }
        this.menu = menu;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (!subMenu.hasVisibleItems()) {
            return false;
        }
        MenuDialogHelper dialogHelper = new MenuDialogHelper(subMenu);
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogHelper.menu.context);
        AlertController.b params = builder.params;
        // The submenu's dialog gets its own presenter, registered on the submenu so that the
        // dialog list shows the submenu's items; a header view, when set, is used in place of the
        // icon and title.
        ListMenuPresenter listMenuPresenter = new ListMenuPresenter(params.a, R.layout.abc_list_menu_item_layout);
        dialogHelper.presenter = listMenuPresenter;
        listMenuPresenter.callback = dialogHelper;
        dialogHelper.menu.addMenuPresenter(dialogHelper.presenter, dialogHelper.menu.context);
        builder.params.l = dialogHelper.presenter.getAdapter();
        params = builder.params;
        params.m = dialogHelper;
        View view = dialogHelper.menu.headerView;
        if (view != null) {
            params.g = view;
        } else {
            params.d = dialogHelper.menu.headerIcon;
            params.f = dialogHelper.menu.headerTitle;
        }
        builder.params.k = dialogHelper;
        dialogHelper.dialog = builder.create();
        dialogHelper.dialog.setOnDismissListener(dialogHelper);
        WindowManager.LayoutParams attributes = dialogHelper.dialog.getWindow().getAttributes();
        attributes.type = 1003;
        attributes.flags |= 131072;
        dialogHelper.dialog.show();
        // The callback hears of the submenu only after its dialog is shown.
        if (this.callback != null) {
            this.callback.onOpenSubMenu(subMenu);
        }
        return true;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.menu.performItemAction(this.adapter.getItem(position), this, 0);
    }

    @Override
    public boolean e(MenuBuilder menuBuilder, MenuItemImpl2 menuItemImpl) {
        return false;
    }

    @Override
    public boolean g(MenuBuilder menuBuilder, MenuItemImpl2 menuItemImpl) {
        return false;
    }

    public class MenuAdapter extends BaseAdapter {
        /**
         * Index in menu.nonActionItems of the expanded item, or -1 when there is none; that item
         * is left out of the list.
         */
        public int checkedIndex = -1;

        public MenuAdapter() {
            findCheckedIndex();
        }

        public void findCheckedIndex() {
            MenuBuilder menu = ListMenuPresenter.this.menu;
            MenuItemImpl2 expandedItem = menu.expandedItem;
            if (expandedItem != null) {
                // flagActionItems is called before each read of nonActionItems, so the list being
                // read is current.
                menu.flagActionItems();
                ArrayList<MenuItemImpl2> items = menu.nonActionItems;
                int size = items.size();
                for (int i2 = 0; i2 < size; i2++) {
                    if (items.get(i2) == expandedItem) {
                        this.checkedIndex = i2;
                        return;
                    }
                }
            }
            this.checkedIndex = -1;
        }

        @Override
        public int getCount() {
            MenuBuilder menu = ListMenuPresenter.this.menu;
            menu.flagActionItems();
            // Example: 5 non-action items, itemOffset 1 and an expanded item at index 3 give 5 - 1
            // - 1 = 3 rows.
            int size = menu.nonActionItems.size() - ListMenuPresenter.this.itemOffset;
            if (this.checkedIndex < 0) {
                return size;
            }
            return size - 1;
        }

        @Override
        public MenuItemImpl2 getItem(int position) {
            MenuBuilder menu = ListMenuPresenter.this.menu;
            menu.flagActionItems();
            ArrayList<MenuItemImpl2> items = menu.nonActionItems;
            // In that example, positions 0, 1 and 2 map to items 1, 2 and 4: the offset skips item
            // 0, and the step past checkedIndex skips item 3.
            int item = position + ListMenuPresenter.this.itemOffset;
            if (this.checkedIndex >= 0 && item >= this.checkedIndex) {
                item++;
            }
            return items.get(item);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is and only re-initialised with the item for this
            // position.
            if (convertView == null) {
                convertView = ListMenuPresenter.this.inflater.inflate(ListMenuPresenter.this.itemLayout, parent, false);
            }
            ((MenuItemLayout.MenuItemView) convertView).initialize(getItem(position), 0);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The checked index is found again before the list is told to refresh, so getCount and
            // getItem use the current expanded item.
            findCheckedIndex();
            super.notifyDataSetChanged();
        }
    }
}
