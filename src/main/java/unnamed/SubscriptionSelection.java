package unnamed;

public final class SubscriptionSelection {
    public SubscriptionCatalog catalog;
    public ServerConfig server;
    public String configuration;
    public PlanRef targetPlan;

    static {
        // Reading these static fields forces their classes to initialize first; the values are not
        // kept.
        final PlanRef fallback = PlanRef.FALLBACK;
        final ServerConfigCompanion companion = ServerConfig.Companion;
        final CompanionObject companion2 = SubscriptionCatalog.Companion;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof SubscriptionSelection)) {
                return false;
            }
            final SubscriptionSelection catalog = (SubscriptionSelection)o;
            // catalog goes through safeEquals; the other three fields call equals directly, so
            // they must be non-null.
            if (!SharedHelpers.safeEquals(this.catalog, catalog.catalog) || !this.server.equals(catalog.server) || !this.configuration.equals(catalog.configuration) || !this.targetPlan.equals(catalog.targetPlan)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31, in order: catalog, server, configuration,
        // targetPlan.
        return Formatter2.combine((this.server.hashCode() + this.catalog.hashCode() * 31) * 31, 31, this.configuration) + this.targetPlan.hashCode();
    }
    
    @Override
    public final String toString() {
        final SubscriptionCatalog catalog = this.catalog;
        final ServerConfig server = this.server;
        final String configuration = this.configuration;
        final PlanRef targetPlan = this.targetPlan;
        final StringBuilder sb = new StringBuilder("SubscriptionSelection(catalog=");
        sb.append(catalog);
        sb.append(", server=");
        sb.append(server);
        sb.append(", configuration=");
        sb.append(configuration);
        sb.append(", targetPlan=");
        sb.append(targetPlan);
        sb.append(")");
        return sb.toString();
    }
}
