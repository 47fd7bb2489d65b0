package unnamed;

import java.util.List;

public final class SubscriptionCatalog {
    public static final CatalogCompanion Companion = new CatalogCompanion();
    public static final LazyRef[] childSerializers;
    public AccountInfo account;
    public List servers;
    public SupportInfo support;

    static {
        SupportInfoCompanion supportCompanion = SupportInfo.Companion;
        childSerializers = new LazyRef[]{null, Lazies.create(LazyMode.PUBLICATION, new SerializerLambda((byte) 8)), null};
    }

    public SubscriptionCatalog(AccountInfo account, List servers, SupportInfo support) {
        this.account = account;
        this.servers = servers;
        this.support = support;
    }

    // Picks the server with the given id, else the first one that is not excluded, flagged or blocked,
    // else the first one that is not excluded.
    public final ServerEntry findServer(String id) {
        Iterable servers = this.servers;
        if (id != null) {
            for (Object item : servers) {
                ServerEntry server = (ServerEntry) item;
                if (SharedHelpers.safeEquals(server.id, id)) {
                    return server;
                }
            }
        }
        for (Object item : servers) {
            ServerEntry server = (ServerEntry) item;
            if (!(server.excluded || server.flagged || server.blockReason != null)) {
                return server;
            }
        }
        for (Object item : servers) {
            ServerEntry server = (ServerEntry) item;
            if (!server.excluded) {
                return server;
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubscriptionCatalog)) {
            return false;
        }
        SubscriptionCatalog other = (SubscriptionCatalog) o;
        if (!SharedHelpers.safeEquals(account, other.account)) {
            return false;
        }
        if (!SharedHelpers.safeEquals(servers, other.servers)) {
            return false;
        }
        return SharedHelpers.safeEquals(support, other.support);
    }

    @Override
    public final int hashCode() {
        int hash = account.hashCode() * 31;
        int combined = Hashing.combineHash(servers, hash, 31);
        SupportInfo support = this.support;
        return combined + (support == null ? 0 : support.hashCode());
    }

    @Override
    public final String toString() {
        AccountInfo account = this.account;
        List servers = this.servers;
        SupportInfo support = this.support;
        return "SubscriptionCatalog(account=" + account + ", servers=" + servers + ", support=" + support + ")";
    }

    public SubscriptionCatalog() {
    }
}
