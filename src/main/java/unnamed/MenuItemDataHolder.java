/*
 * Lets an implementer expose and replace the single MenuItemImpl it holds.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;

public interface MenuItemDataHolder {
    MenuItemImpl getItemData();

    void setItemData(MenuItemImpl menuItem);
}
