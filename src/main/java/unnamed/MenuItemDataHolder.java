/*
 * Lets an implementer expose and replace the single MenuItemImpl it holds.
 */
package unnamed;

public interface MenuItemDataHolder {
    MenuItemImpl getItemData();

    void setItemData(MenuItemImpl menuItem);
}
