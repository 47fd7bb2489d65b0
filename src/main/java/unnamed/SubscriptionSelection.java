/*
 * Holds one chosen subscription as catalog, server, config string and routing plan, with equals,
 * hashCode and toString over all four fields. Only catalog is compared and hashed null-safely; a
 * null server, config or routing plan in this object makes equals or hashCode throw
 * NullPointerException.
 */
package unnamed;

public final class SubscriptionSelection {
    public SubscriptionCatalog catalog;
    public SubscriptionServer server;
    public String config;
    public RuleTargetPlan routingPlan;

    /**
     * Stores the arguments without checks; the fields stay mutable, so changing one after the
     * object is used as a hash key changes its hashCode.
     */
    public SubscriptionSelection(SubscriptionCatalog catalog, SubscriptionServer server, String config, RuleTargetPlan routingPlan) {
        this.catalog = catalog;
        this.server = server;
        this.config = config;
        this.routingPlan = routingPlan;
    }

    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal at once, without reading any field.
        if (this != o) {
            if (!(o instanceof SubscriptionSelection)) {
                return false;
            }
            final SubscriptionSelection catalog = (SubscriptionSelection)o;
            // Fields are checked in order and the first mismatch returns false; e.g. with equal
            // catalogs and different servers, config is never read.
            if (!java.util.Objects.equals(this.catalog, catalog.catalog) || !this.server.equals(catalog.server) || !this.config.equals(catalog.config) || !this.routingPlan.equals(catalog.routingPlan)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31, in order: catalog, server, config, routingPlan.
        return ((this.server.hashCode() + java.util.Objects.hashCode(this.catalog) * 31) * 31 + this.config.hashCode()) * 31 + this.routingPlan.hashCode();
    }
    
    @Override
    public final String toString() {
        final SubscriptionCatalog catalog = this.catalog;
        final SubscriptionServer server = this.server;
        final String config = this.config;
        final RuleTargetPlan routingPlan = this.routingPlan;
        final StringBuilder sb = new StringBuilder("SubscriptionSelection(catalog=");
        sb.append(catalog);
        sb.append(", server=");
        sb.append(server);
        sb.append(", config=");
        sb.append(config);
        sb.append(", routingPlan=");
        sb.append(routingPlan);
        sb.append(")");
        return sb.toString();
    }
}
