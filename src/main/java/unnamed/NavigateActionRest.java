package unnamed;

import android.content.Context;

import java.util.Iterator;

/**
 * kind selects the action, and most kinds open a fixed route. Some kinds repeat: 12 and 15, 13, 16
 * and 18, and 14, 17 and 19 each behave alike.
 */
/*
 * The kinds of the first-commit NavigateAction that are not built (1, 2, 11, 13, 16 and 18),
 * kept as they were: they read members of other classes R8 merged in (a toggle, a route list, a
 * store link) that no file holds; NavigateAction.java holds the other kinds.
 */
public final class NavigateActionRest implements ResultSupplier {
    public final byte kind;
    public Navigator navigator;

    public NavigateActionRest(byte b) {
        this.kind = b;
    }

    @Override
    public final Object compute() {
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        Navigator navigator = this.navigator;
        switch (b) {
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
            case 11:
                navigator.refresh();
                return unit;
            case 13:
                NavigationHelpers.openStore(navigator);
                return unit;
            case 16:
                NavigationHelpers.openStore(navigator);
                return unit;
            case 18:
                NavigationHelpers.openStore(navigator);
                return unit;
            default:
                return unit;
        }
    }
}
