/*
 * Wraps ExtendedMenuItem and ExtendedSubMenu objects in MenuItemWrapper and SubMenuWrapper,
 * passing any other menu object back unchanged. Each wrapper is put into a c3 under its original
 * and looked up again before a new one is made, so repeated calls for the same original return the
 * same wrapper. Both c3 instances are created on first use.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

public abstract class MenuWrapper {

   public final Context context;
   public c3<ExtendedMenuItem, MenuItem> menuItemCache;
   public c3<ExtendedSubMenu, SubMenu> subMenuCache;

   public MenuWrapper(Context context) {
      this.context = context;
   }

   public final MenuItem wrapMenuItem(MenuItem menu) {
      MenuItem res = menu;
      if(menu instanceof ExtendedMenuItem) {
         ExtendedMenuItem temp1 = (ExtendedMenuItem)menu;
         if(this.menuItemCache == null) {
            this.menuItemCache = new c3<>();
         }
         //从map中查找
         MenuItem tempMenu = this.menuItemCache.getOrDefault(temp1, null);
         if(tempMenu == null) {

            tempMenu = new MenuItemWrapper(context, temp1);
            this.menuItemCache.put(temp1, tempMenu);
         }
         res = tempMenu;
      }

      return res;
   }

   public final SubMenu wrapSubMenu(SubMenu subMenu) {
      SubMenu res = subMenu;
      if(subMenu instanceof ExtendedSubMenu) {
         ExtendedSubMenu temp1 = (ExtendedSubMenu)subMenu;
         if(subMenuCache == null) {
            subMenuCache = new c3<>();
         }
         // Same rule as wrapMenuItem: a null lookup leads to a new SubMenuWrapper being created
         // and stored.
         res = subMenuCache.get(temp1);
         if(res == null) {
            res = new SubMenuWrapper(this.context, temp1);
            subMenuCache.put(temp1, res);
         }
      }

      return res;
   }
}
