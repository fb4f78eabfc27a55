package unnamed;

import android.view.SubMenu;

/**
 * Combines Menu with the platform SubMenu contract and adds no members.
 */
public interface ExtendedSubMenu extends android.view.Menu, SubMenu {
}
