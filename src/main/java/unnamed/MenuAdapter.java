/*
 * Adapts a menu's items to a list view while leaving out the currently expanded item.
 * refreshExpandedIndex records where that item sits among the non-action items. getCount and
 * getItem then shrink the list by one and shift positions past the gap. Items come from the
 * non-action items when forceShowIcon is set, and otherwise from the visible items.
 * notifyDataSetChanged recomputes the gap before notifying, so rebuilt views see a matching count.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    public MenuBuilder adapterMenu;
    public final LayoutInflater inflater;
    public final boolean forceShowIcon;
    public final int itemLayoutRes;
    /**
     * Position of the expanded item among the menu's non-action items, or -1 when nothing is
     * expanded or that item is not in the list.
     */
    public int expandedIndex = -1;
    public boolean iconsDisabled;

    public MenuAdapter(MenuBuilder menuBuilder, LayoutInflater inflater, boolean forceShowIcon,
            int itemLayoutRes) {
        this.forceShowIcon = forceShowIcon;
        this.inflater = inflater;
        adapterMenu = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        refreshExpandedIndex();
    }

    /**
     * Items are matched by identity rather than equals, and the first match wins; any other
     * outcome resets the index to -1.
     */
    public void refreshExpandedIndex() {
        MenuBuilder menuBuilder = adapterMenu;
        MenuItemImpl2 expandedItem = menuBuilder.expandedItem;
        if (expandedItem != null) {
            menuBuilder.flagActionItems();
            ArrayList<MenuItemImpl2> items = menuBuilder.nonActionItems;
            final int count = items.size();
            for (int i = 0; i < count; i++) {
                if (items.get(i) == expandedItem) {
                    expandedIndex = i;
                    return;
                }
            }
        }

        expandedIndex = -1;
    }

    @Override
    public MenuItemImpl2 getItem(int position) {
        ArrayList<MenuItemImpl2> items;
        if (forceShowIcon) {
            adapterMenu.flagActionItems();
            items = adapterMenu.nonActionItems;
        } else {
            items = adapterMenu.getVisibleItems();
        }
        // Positions at or after the hidden item shift by one. With items A, B, C and B expanded at
        // index 1, getCount returns 2, and position 1 returns C.
        if (expandedIndex >= 0 && position >= expandedIndex) {
            position++;
        }
        return items.get(position);
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl2> items;
        if (forceShowIcon) {
            adapterMenu.flagActionItems();
            items = adapterMenu.nonActionItems;
        } else {
            items = adapterMenu.getVisibleItems();
        }
        if (expandedIndex < 0) {
            return items.size();
        }
        return items.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }

        int currentGroupId = getItem(position).groupId;
        // The first row compares against itself, so it never gets the group marker. Later rows get
        // it only when group dividers are enabled and the group id changes.
        int previousGroupId = (position - 1) >= 0 ? getItem(position - 1).groupId : currentGroupId;
        ListMenuItemView itemView = (ListMenuItemView) convertView;
        boolean showGroupIcon;
        if (adapterMenu.isGroupDividerEnabled() && currentGroupId != previousGroupId) {
            showGroupIcon = true;
        } else {
            showGroupIcon = false;
        }
        if (itemView.i != null) {
            itemView.i.setVisibility(itemView.p || !showGroupIcon ? View.GONE : View.VISIBLE);
        }
        MenuView.MenuItemView itemView2 = (MenuView.MenuItemView) convertView;
        // This adapter only sets these two flags on a view, never clears them, so a recycled view
        // keeps them.
        if (iconsDisabled) {
            itemView.r = true;
            itemView.n = true;
        }

        itemView2.initialize(getItem(position), 0);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        refreshExpandedIndex();
        super.notifyDataSetChanged();
    }
}
