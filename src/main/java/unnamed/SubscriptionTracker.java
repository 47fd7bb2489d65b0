/*
 * Holds two insertion-ordered maps, one for proxies and one for proxy providers, both starting
 * empty.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class SubscriptionTracker {
    public LinkedHashMap proxies = new LinkedHashMap();
    public LinkedHashMap proxyProviders = new LinkedHashMap();
}
