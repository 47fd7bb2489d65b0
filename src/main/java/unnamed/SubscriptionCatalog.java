/*
 * A mutable holder for an account, its list of subscription servers and optional support details,
 * with value-style equals, hashCode and toString over those three fields. findServer holds the
 * only logic: it walks the server list in order up to three times, with looser conditions on each
 * pass.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class SubscriptionCatalog {
    public AccountInfo account;
    public List<SubscriptionServer> servers;
    public SubscriptionSupport support;

    public SubscriptionCatalog(AccountInfo account, List<SubscriptionServer> servers, SubscriptionSupport support) {
        this.account = account;
        this.servers = servers;
        this.support = support;
    }

    // Picks the server with the given id, else the first one that is not disabled, stale or unavailable,
    // else the first one that is not disabled.
    public final SubscriptionServer findServer(String id) {
        Iterable servers = this.servers;
        // A null id skips the lookup, and a non-null id that matches no server falls through to
        // the health-based passes.
        if (id != null) {
            for (Object item : servers) {
                SubscriptionServer server = (SubscriptionServer) item;
                if (Objects.equals(server.id, id)) {
                    return server;
                }
            }
        }
        // List order breaks ties. For example, [A disabled, B stale, C] picks C, and without C it
        // picks B.
        for (Object item : servers) {
            SubscriptionServer server = (SubscriptionServer) item;
            if (!(server.isDisabled() || server.isStale() || server.getUnavailableReason() != null)) {
                return server;
            }
        }
        for (Object item : servers) {
            SubscriptionServer server = (SubscriptionServer) item;
            if (!server.isDisabled()) {
                return server;
            }
        }
        // Null is returned when the list is empty or every server is disabled.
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
        if (!Objects.equals(account, other.account)) {
            return false;
        }
        if (!Objects.equals(servers, other.servers)) {
            return false;
        }
        return Objects.equals(support, other.support);
    }

    @Override
    public final int hashCode() {
        // Unlike equals, hashing needs account and servers to be non-null, so an instance from the
        // no-argument constructor must be filled first; support may stay null.
        int hash = account.hashCode() * 31;
        int combined = (hash + servers.hashCode()) * 31;
        SubscriptionSupport support = this.support;
        return combined + (support == null ? 0 : support.hashCode());
    }

    @Override
    public final String toString() {
        AccountInfo account = this.account;
        List servers = this.servers;
        SubscriptionSupport support = this.support;
        return "SubscriptionCatalog(account=" + account + ", servers=" + servers + ", support=" + support + ")";
    }

    public SubscriptionCatalog() {
    }
}
