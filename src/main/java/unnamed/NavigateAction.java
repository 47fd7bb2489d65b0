package unnamed;

import android.content.Context;

import java.util.Iterator;

/**
 * kind selects the action, and most kinds open a fixed route. Some kinds repeat: 12 and 15, 13, 16
 * and 18, and 14, 17 and 19 each behave alike.
 */
public final class NavigateAction implements ResultSupplier {
    public final byte kind;
    public Navigator navigator;

    public NavigateAction(byte b) {
        this.kind = b;
    }

    @Override
    public final Object compute() {
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        Navigator navigator = this.navigator;
        switch (b) {
            case 0:
                SharedHelpers.openRoute(navigator, "home");
                return unit;
            case 1:
                Toggle toggle = navigator.toggle;
                boolean z = false;
                if (navigator.enabled) {
                    int i;
                    // An empty list counts as zero without iterating.
                    if (navigator.state.items != null && navigator.state.items.isEmpty()) {
                        i = 0;
                    } else {
                        Iterator iterator = navigator.state.items.iterator();
                        i = 0;
                        while (iterator.hasNext()) {
                            // Counts only non-Divider entries. If the count wraps past
                            // Integer.MAX_VALUE it throws instead of going negative.
                            if (!(((RouteEntry) iterator.next()).value instanceof Divider) && (i = i + 1) < 0) {
                                Arrays2.throwOverflow();
                                throw null;
                            }
                        }
                    }
                    // The toggle is on only when the navigator is enabled and has more than one
                    // non-divider entry. For example, two routes plus a divider gives true.
                    z = i > 1;
                }
                toggle.setValue(z);
                return unit;
            case 2:
                Context context = navigator.context;
                NavigationSettings settings = navigator.state.settings;
                // Fails with NullPointerException if context or settings is null.
                context.getClass();
                settings.getClass();
                return new NavigationResult();
            case 3:
                Navigator.navigateTo(navigator, "settings/ad-blocking");
                return unit;
            case 4:
                Navigator.navigateTo(navigator, "settings/apps");
                return unit;
            case 5:
                Navigator.navigateTo(navigator, "settings/logs");
                return unit;
            case 6:
                Navigator.navigateTo(navigator, "settings/subscription-logs");
                return unit;
            case 7:
                Navigator.navigateTo(navigator, "settings/about");
                return unit;
            case 8:
                Navigator.navigateTo(navigator, "settings/account");
                return unit;
            case 9:
                Navigator.navigateTo(navigator, "settings/network");
                return unit;
            case 10:
                Navigator.navigateTo(navigator, "settings/routing");
                return unit;
            case 11:
                navigator.refresh();
                return unit;
            case 12:
                SharedHelpers.openRoute(navigator, "locations");
                return unit;
            case 13:
                NavigationHelpers.openStore(navigator);
                return unit;
            case 14:
                SharedHelpers.openRoute(navigator, "support");
                return unit;
            case 15:
                SharedHelpers.openRoute(navigator, "locations");
                return unit;
            case 16:
                NavigationHelpers.openStore(navigator);
                return unit;
            case 17:
                SharedHelpers.openRoute(navigator, "support");
                return unit;
            case 18:
                NavigationHelpers.openStore(navigator);
                return unit;
            case 19:
                SharedHelpers.openRoute(navigator, "support");
                return unit;
            case 20:
                Navigator.navigateTo(navigator, "locations/groups");
                return unit;
            case 21:
                Navigator.navigateTo(navigator, "settings/routing/rules");
                return unit;
            case 22:
                Navigator.navigateTo(navigator, "settings/scan");
                return unit;
            // Unlisted kinds behave like kind 0 and open home.
            default:
                SharedHelpers.openRoute(navigator, "home");
                return unit;
        }
    }
}
