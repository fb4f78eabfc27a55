/*
 * Receives click and hover events for items of a MenuBuilder.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuItemListener {

    public void onMenuItemClick(MenuBuilder menu, MenuItem item);

    public void onMenuItemHover(MenuBuilder menu, MenuItem item);
}
