package unnamed;

import java.util.Set;

public final class ContainsTogglingTask implements ResultSupplier{
    public TunnelController controller;
    public RoutingSnapshot state;
    public Key key;

    @Override
    public final Object compute() {
        final TunnelController b = this.controller;
        final RoutingSnapshot a = this.state;
        final String c = this.key.name;
        a.getClass();
        final Set a2 = a.packages;
        Set set;
        // Toggles the key name: removed if present, added if absent.
        if (a2.contains(c)) {
            set = Sets.minus(a2, c);
        }
        else {
            set = Sets.plus(a2, c);
        }
        // The change is saved as a copied snapshot carrying the new package set.
        b.savePerAppRouting(RoutingSnapshot.copy(a, null, set, 1));
        return Unit.UNIT;
    }
}
