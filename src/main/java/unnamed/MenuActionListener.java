package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * Receives clicks with the platform MenuItem and updates with the MenuItemImpl.
 */
public interface MenuActionListener {
    void onMenuItemClick(MenuBuilder menu, MenuItem menuItem);

    void onMenuItemUpdate(MenuBuilder menu, MenuItemImpl menuItem);
}
