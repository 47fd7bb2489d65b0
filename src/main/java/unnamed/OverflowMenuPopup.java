/*
 * A popup for an overflow menu or one of its submenus, tied to an OverflowMenuHost. The
 * constructor used sets kind: 1 for the full menu, aligned to the end edge, and 0 for a submenu.
 * onDismissed branches on kind to clear the matching host field. Both constructors copy the host's
 * popupCallback into dismissCallback, and into popup when it already exists.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cyvato.vpx.R;

public final class OverflowMenuPopup extends PopupMenuHelper {
    public final byte kind;
    public final OverflowMenuHost owner;

    public OverflowMenuPopup(OverflowMenuHost host, Context context, MenuModel menu, View view) {
        super(context, menu, view, true, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 1;
        this.owner = host;
        // Gravity.END
        this.gravity = 8388613;
        DismissCallback callback = (DismissCallback) (this.dismissCallback = host.popupCallback);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setDismissCallback(callback);
        }
    }

    public OverflowMenuPopup(OverflowMenuHost host, Context context, SubMenuModel subMenu, View view) {
        super(context, subMenu, view, false, R.attr.actionOverflowMenuStyle, 0);
        this.kind = 0;
        this.owner = host;
        // Unless flag bit 32 is set on the submenu's item, the anchor is replaced by host.a0,
        // falling back to host.Z when a0 is null.
        if ((subMenu.item.flags & 32) != 32) {
            View anchor = host.a0;
            this.anchorView = anchor == null ? host.Z : anchor;
        }
        DismissCallback callback = (DismissCallback) (this.dismissCallback = host.popupCallback);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setDismissCallback(callback);
        }
    }

    @Override
    public final void onDismissed() {
        switch (this.kind) {
            case 0:
                OverflowMenuHost host = this.owner;
                host.l0 = null;
                super.onDismissed();
                break;
            default:
                // For the full menu, the host's W menu is closed with true, if present, before k0
                // is cleared.
                OverflowMenuHost host2 = this.owner;
                MenuModel menu = host2.W;
                if (menu != null) {
                    menu.close(true);
                }
                host2.k0 = null;
                super.onDismissed();
                break;
        }
    }
}
