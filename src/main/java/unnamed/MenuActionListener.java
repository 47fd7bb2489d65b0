package unnamed;

import android.view.MenuItem;

/**
 * Receives clicks with the platform MenuItem and updates with the MenuEntry.
 */
public interface MenuActionListener {
    void onMenuItemClick(MenuModel menu, MenuItem menuItem);

    void onMenuItemUpdate(MenuModel menu, MenuEntry menuItem);
}
