/*
 * Builds a TOML network configuration as a list of lines and joins them into one string.
 * generateConfig writes the fixed sections first: stats, log, api, probes and inbounds. It then
 * writes proxy outbounds from buildOutbounds, for the main location and for each tagged location,
 * followed by the direct and block outbounds, the balancers, the routing rules in a fixed order,
 * and finally a DNS section. buildOutbounds returns one line list per [[outbounds]] section, which
 * generateConfig flattens into its own list. hasProxyOutbounds reuses buildOutbounds, so both must
 * be called with the same quicOnly flag to agree on which tagged locations are usable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ConfigGenerator {
    /**
     * Single-entry list written as the race value of the direct resolver entries: the China-domain
     * ones and the general fallback one.
     */
    public static final List CHINA_RACE_SERVERS = CollectionsKt.listOf("119.29.29.29");
    /**
     * Written unchanged as the poisoned_ips array of the [dns] section, and only when the TUN
     * inbound is configured; the SOCKS-only DNS section leaves it out.
     */
    public static final List POISONED_IPS = CollectionsKt.listOf("4.36.66.178", "8.7.198.45", "37.61.54.158", "46.82.174.68", "59.24.3.173", "64.33.88.161", "64.33.99.47", "64.66.163.251", "65.49.2.178", "66.150.161.185", "72.14.205.104", "74.125.127.102", "77.4.7.92", "203.98.7.65", "203.161.230.171", "207.12.88.98", "243.185.187.39");

    /**
     * Builds every outbound section and then discards them. Returns true when at least one
     * outbound passes the filters in buildOutbounds for this quicOnly value, which lets callers
     * skip tagged locations that would give an empty balancer.
     */
    public static boolean hasProxyOutbounds(SubscriptionServer location, boolean quicOnly) {
        return !buildOutbounds(location, "proxy", quicOnly).isEmpty();
    }

    /**
     * A host that contains a colon is treated as IPv6 and bracketed when a port is appended or
     * when bracketIpv6 is set. Examples: ("::1", 53, false) gives "[::1]:53", ("::1", null, false)
     * gives "::1", ("::1", null, true) gives "[::1]", and ("a.b", 443, true) gives "a.b:443".
     */
    public static String formatHostPort(String host, Integer port, boolean bracketIpv6) {
        if (StringsKt.contains(host, ':', false) && (bracketIpv6 || port != null)) {
            host = "[" + host + "]";
        }
        return port != null ? host + ":" + port : host;
    }

    /**
     * Returns one list of TOML lines per emitted section. An outbound is skipped when
     * UiUtils.decodeKeyString returns null for its address. XHTTP outbounds need a host. Reality
     * outbounds need serverName and publicKey, and are left out entirely when quicOnly is set. Any
     * other protocol throws NoWhenBranchMatchedException.
     */
    public static ArrayList buildOutbounds(SubscriptionServer location, String tagPrefix, boolean quicOnly) {
        ArrayList outbounds = new ArrayList();
        // Starts at -1 because it is incremented before any skip check. Tags therefore keep each
        // outbound's position in location.outbounds even when earlier entries are skipped; for
        // example, the third outbound with prefix proxy and alpn h3 gets the tag proxy-2-h3.
        int index = -1;
        for (Object obj : location.outbounds) {
            index++;
            SubscriptionOutbound outbound = (SubscriptionOutbound) obj;
            String address = UiUtils.decodeKeyString(outbound.address);
            if (address != null) {
                SubscriptionOutbound.Kind protocol = outbound.kind;
                if (protocol != SubscriptionOutbound.Kind.VLESS_REALITY) {
                    if (protocol != SubscriptionOutbound.Kind.VLESS_XHTTP) {
                        throw new NoWhenBranchMatchedException();
                    }
                    String host = outbound.host;
                    if (host == null) {
                        continue;
                    } else {
                        // Each ALPN gets its own section. With quicOnly only h3 is used; otherwise
                        // one XHTTP outbound yields two tags, such as proxy-0-h2 and proxy-0-h3.
                        for (String alpn : (quicOnly ? CollectionsKt.listOf("h3") : CollectionsKt.listOf("h2", "h3"))) {
                            // The leading empty string separates sections in the output, and path
                            // falls back to /api when the outbound has none.
                            outbounds.add(CollectionsKt.listOf("", "[[outbounds]]", "kind = \"vless_xhttp\"", "tag = " + TomlFormat.quote(tagPrefix + "-" + index + "-" + alpn), "address = " + TomlFormat.quote(address), "port = " + outbound.port, "uuid = " + TomlFormat.quote(outbound.uuid), "host = " + TomlFormat.quote(host), "path = " + TomlFormat.quote(outbound.path != null ? outbound.path : "/api"), "alpn = [" + TomlFormat.quote(alpn) + "]"));
                        }
                    }
                } else if (!quicOnly) {
                    String serverName = outbound.serverName;
                    if (serverName == null) {
                        continue;
                    } else {
                        String publicKey = outbound.publicKey;
                        if (publicKey == null) {
                            continue;
                        } else {
                            // Mutable because the optional flow line and the Reality fields are
                            // appended below. The tag ends in -r, for example proxy-1-r.
                            ArrayList section = CollectionsKt.arrayListOf("", "[[outbounds]]", "kind = \"vless_reality\"", "tag = " + TomlFormat.quote(tagPrefix + "-" + index + "-r"), "address = " + TomlFormat.quote(address), "port = " + outbound.port, "uuid = " + TomlFormat.quote(outbound.uuid));
                            String flow = outbound.flow;
                            // An empty flow counts as missing, so no flow key is written for it.
                            if (flow != null && flow.length() <= 0) {
                                flow = null;
                            }
                            if (flow != null) {
                                section.add("flow = " + TomlFormat.quote(flow));
                            }
                            // A missing shortId is written as an empty quoted string rather than
                            // left out.
                            section.addAll(CollectionsKt.listOf("server_name = " + TomlFormat.quote(serverName), "public_key = " + TomlFormat.quote(publicKey), "short_id = " + TomlFormat.quote(outbound.shortId != null ? outbound.shortId : "")));
                            outbounds.add(section);
                        }
                    }
                }
            }
        }
        return outbounds;
    }

    /**
     * Throws UnsupportedProtocolException when the location has no outbounds, or when none pass buildOutbounds,
     * for example only Reality outbounds while quicOnly is true. Routing rules are written in this
     * order: readiness domains, caller rules, the probe address, server addresses, private ranges,
     * the IPv6 block, China direct rules, and last the inbound catch-all rule.
     */
    public static String generateConfig(SubscriptionServer location, RoutingMode routingMode, List<RouteRule> rules, FinalRoute tunnelMode, ResolvedProxy dnsTarget, ProxySource serverEndpoint, boolean cnDnsDomainsOnly, OutboundOptimization outboundOptimization, boolean quicOnly, List<TargetServer> taggedLocations, String preferredBalancer, int defaults) throws UnsupportedProtocolException {
        // Each set bit in defaults replaces the matching parameter with its default value.
        if ((defaults & 2) != 0) {
            routingMode = RoutingMode.FULL_TUNNEL;
        }
        if ((defaults & 4) != 0) {
            rules = null;
        }
        if ((defaults & 8) != 0) {
            tunnelMode = FinalRoute.TUNNEL;
        }
        if ((defaults & 16) != 0) {
            dnsTarget = null;
        }
        if ((defaults & 32) != 0) {
            serverEndpoint = null;
        }
        if ((defaults & 64) != 0) {
            cnDnsDomainsOnly = true;
        }
        if ((defaults & 128) != 0) {
            outboundOptimization = OutboundOptimization.THROUGHPUT;
        }
        if ((defaults & 256) != 0) {
            quicOnly = false;
        }
        // Without bit 0x200 only the local SOCKS inbound is configured, with no TUN inbound.
        boolean socksOnly = (defaults & 512) == 0;
        if ((defaults & 1024) != 0) {
            taggedLocations = CollectionsKt.emptyList();
        }
        if ((defaults & 2048) != 0) {
            preferredBalancer = null;
        }
        // Checked before any line is built. The later check on the generated sections catches
        // locations whose outbounds are all filtered out.
        if (location.outbounds.isEmpty()) {
            throw new UnsupportedProtocolException(location.name);
        }
        ArrayList lines = new ArrayList();
        lines.addAll(CollectionsKt.listOf("stats = true", "outbound_optimization = \"" + outboundOptimization.key + "\"", "", "[log]", "level = \"info\"", "health_summary = false", "", "[api]", "tag = \"api\"", "observe_flows = false"));
        // The probe destination and the TUN inbound are written only when bit 0x200 of defaults is
        // set.
        if (!socksOnly) {
            lines.addAll(CollectionsKt.listOf("", "[probes]", "destination = \"http://10.255.0.1:88\"", "", "[[inbounds]]", "kind = \"tun\"", "tag = \"tun-in\"", "name = \"VpnService\"", "mtu = 1500", "sniff = { protocols = [\"http\", \"tls\", \"quic\"] }"));
        }
        // The loopback SOCKS inbound is always written, and the final catch-all rule refers to it
        // by its tag local-socks.
        lines.addAll(CollectionsKt.listOf("", "[[inbounds]]", "kind = \"socks\"", "tag = \"local-socks\"", "listen = \"127.0.0.1\"", "port = 0"));
        // The main location uses the prefix proxy, which is exactly what the proxy-lb selector
        // matches.
        ArrayList proxyOutbounds = buildOutbounds(location, "proxy", quicOnly);
        if (proxyOutbounds.isEmpty()) {
            throw new UnsupportedProtocolException(location.name);
        }
        lines.addAll(CollectionsKt.flatten(proxyOutbounds));
        // Tagged locations with no usable outbound are dropped here. Only usableLocations later
        // get outbounds, balancers, rule balancer checks and preferredBalancer matching, so no
        // balancer tag ends up selecting nothing.
        Iterable<TargetServer> candidates = taggedLocations;
        Collection<TargetServer> usableLocations = new ArrayList<>();
        for (TargetServer taggedLocation : candidates) {
            if (hasProxyOutbounds(taggedLocation.server, quicOnly)) {
                usableLocations.add(taggedLocation);
            }
        }
        for (TargetServer taggedLocation : usableLocations) {
            lines.addAll(CollectionsKt.flatten(buildOutbounds(taggedLocation.server, taggedLocation.balancer, quicOnly)));
        }
        // proxy-lb selects every tag that starts with proxy-, which means the main location's
        // sections. The trailing empty string separates this block from the next balancer block.
        lines.addAll(CollectionsKt.listOf("", "[[outbounds]]", "kind = \"direct\"", "tag = \"direct\"", "allow_fallback = false", "", "[[outbounds]]", "kind = \"block\"", "tag = \"block\"", "", "[routing]", "direct_fallback = false", "", "[[routing.balancers]]", "tag = \"proxy-lb\"", "selector = [\"proxy-\"]", "strategy = \"leastLoad\"", ""));
        // Each usable tagged location gets a balancer over its own prefix. For example, tag eu
        // selects eu- and falls back to proxy-lb.
        for (TargetServer taggedLocation : usableLocations) {
            lines.addAll(CollectionsKt.listOf("[[routing.balancers]]", "tag = " + TomlFormat.quote(taggedLocation.balancer), "selector = [" + TomlFormat.quote(taggedLocation.balancer + "-") + "]", "strategy = \"leastLoad\"", "fallback = \"proxy-lb\"", ""));
        }
        Iterable<String> readinessPaths = PathVerifier.INSTANCE.getTargets();
        // Each readiness domain is written as an exact full: entry. These are routed to proxy-lb
        // before any caller rule.
        Collection readinessDomains = new ArrayList(10);
        for (String readinessPath : readinessPaths) {
            readinessDomains.add("full:" + java.net.URI.create(readinessPath).getHost());
        }
        lines.addAll(CollectionsKt.listOf("# zray-path-readiness", "[[routing.rules]]", "domain = " + TomlFormat.quoteList(readinessDomains), "balancer = \"proxy-lb\""));
        // Caller rules are skipped entirely when rules is null, which includes the case where bit
        // 4 of defaults is set.
        if (rules != null) {
            Iterable<TargetServer> tagged = usableLocations;
            Collection tags = new ArrayList(10);
            for (TargetServer taggedLocation : tagged) {
                tags.add(taggedLocation.balancer);
            }
            // Only tags of usable tagged locations count as valid balancer names.
            Set tagSet = CollectionsKt.toSet(tags);
            Collection resolvedRules = new ArrayList(10);
            for (Object obj : rules) {
                RouteRule rule = (RouteRule) obj;
                // A rule that names an unknown balancer falls back to the default one.
                if (rule.balancer != null && !tagSet.contains(rule.balancer)) {
                    // The copy keeps domains, ips, action, port and protocol, so the caller's list
                    // and its rule objects stay unchanged.
                    rule = new RouteRule(rule.domains, rule.ips, rule.outcome, null, rule.port, rule.protocol);
                }
                resolvedRules.add(rule);
            }
            for (Object obj : resolvedRules) {
                RouteRule rule = (RouteRule) obj;
                List domains = rule.domains;
                // Empty domain or IP lists count as absent. A rule that has only empty lists and a
                // null port and protocol produces no section at all.
                if (domains != null && domains.isEmpty()) {
                    domains = null;
                }
                Collection ips = rule.ips;
                if (ips != null && ips.isEmpty()) {
                    ips = null;
                }
                String port = rule.port;
                String protocol = rule.protocol;
                if (domains != null || ips != null || port != null || protocol != null) {
                    lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]"));
                    if (domains != null) {
                        lines.add("domain = " + TomlFormat.quoteList(domains));
                    }
                    if (ips != null) {
                        lines.add("ip = " + TomlFormat.quoteList(ips));
                    }
                    if (port != null) {
                        lines.add("port = " + TomlFormat.quote(port));
                    }
                    if (protocol != null) {
                        // The single protocol string is still written as a one-element array.
                        lines.add("protocol = " + TomlFormat.quoteList(CollectionsKt.listOf(protocol)));
                    }
                    // The action is chosen by ordinal: 0 uses the rule's balancer or proxy-lb, 1
                    // uses the direct outbound, 2 uses block, and any other ordinal reaches
                    // NoWhenBranchMatchedException.
                    int ordinal = rule.outcome.ordinal();
                    String target;
                    if (ordinal == 0) {
                        String balancer = rule.balancer;
                        if (balancer == null) {
                            balancer = "proxy-lb";
                        }
                        target = "balancer = " + TomlFormat.quote(balancer);
                    } else if (ordinal == 1) {
                        target = "outbound = \"direct\"";
                    } else if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    } else {
                        target = "outbound = \"block\"";
                    }
                    lines.add(target);
                }
            }
        }
        lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "ip = [\"10.255.0.1/32\"]", "balancer = \"proxy-lb\""));
        // Server addresses are added only when the location asks for it. Entries that IpAddressParser.normalizeCidr
        // rejects are dropped and duplicates are removed, so a list with no parseable IP writes no
        // rule.
        if (location.isHomeNode) {
            ArrayList serverIps = new ArrayList();
            for (Object obj : location.lanSubnets) {
                String ip = IpAddressParser.normalizeCidr((String) obj, false);
                if (ip != null) {
                    serverIps.add(ip);
                }
            }
            Collection uniqueIps = CollectionsKt.toList(CollectionsKt.toSet(serverIps));
            if (!uniqueIps.isEmpty()) {
                lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "ip = " + TomlFormat.quoteList(uniqueIps), "balancer = \"proxy-lb\""));
            }
        }
        // Written after the caller rules, so a caller rule covering these ranges appears before
        // this direct rule.
        lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "ip = [\"geoip:private\", \"198.18.0.0/15\", \"224.0.0.0/4\", \"240.0.0.0/4\"]", "outbound = \"direct\""));
        // When the location has IPv6 disabled, every IPv6 destination is sent to the block
        // outbound.
        if (!location.supportsIPv6) {
            lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "ip = [\"::/0\"]", "outbound = \"block\""));
        }
        // Only EXCLUDE_LOCAL_CHINA adds direct rules for cn domains and cn IPs, and they come
        // after all the proxy rules above.
        if (routingMode == RoutingMode.EXCLUDE_LOCAL_CHINA) {
            lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "domain = [\"geosite:cn\"]", "outbound = \"direct\"", "", "[[routing.rules]]", "ip = [\"geoip:cn\"]", "outbound = \"direct\""));
        }
        // Catch-all rule keyed on the inbound tag: only local-socks in SOCKS-only mode, otherwise
        // both tun-in and local-socks.
        lines.addAll(CollectionsKt.listOf("", "[[routing.rules]]", "inbound = " + TomlFormat.quoteList(socksOnly ? CollectionsKt.listOf("local-socks") : CollectionsKt.listOf("tun-in", "local-socks"))));
        // By tunnelMode ordinal, 0 sends remaining traffic to a balancer, 1 keeps the direct
        // default, and 2 uses block. Any other ordinal throws NoWhenBranchMatchedException.
        int mode = tunnelMode.ordinal();
        String finalRule = "outbound = \"direct\"";
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    throw new NoWhenBranchMatchedException();
                }
                finalRule = "outbound = \"block\"";
            }
        } else {
            String balancer = "proxy-lb";
            // preferredBalancer is used only when it names a usable tagged location. An unknown or
            // dropped tag falls back to proxy-lb without any error.
            if (preferredBalancer != null) {
                boolean found = false;
                Iterator it = usableLocations.iterator();
                while (it.hasNext()) {
                    if (((TargetServer) it.next()).balancer.equals(preferredBalancer)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    balancer = preferredBalancer;
                }
            }
            finalRule = "balancer = " + TomlFormat.quote(balancer);
        }
        lines.add(finalRule);
        // SOCKS-only mode writes just one resolver reached through the proxy and ignores the
        // DNS-related parameters.
        if (socksOnly) {
            lines.addAll(CollectionsKt.listOf("", "[dns]", "[[dns.servers]]", "address = " + TomlFormat.quote("10.255.0.1"), "via_proxy = true", ""));
        } else {
            // dnsTarget and serverEndpoint matter only in ROCKET_CONFIG mode. The endpoint used in
            // the fallback decision is serverEndpoint if set, otherwise dnsTarget's endpoint.
            ResolvedProxy rocketTarget = routingMode == RoutingMode.ROCKET_CONFIG ? dnsTarget : null;
            ProxySource rocketEndpoint = null;
            if (routingMode == RoutingMode.ROCKET_CONFIG) {
                if (serverEndpoint != null) {
                    rocketEndpoint = serverEndpoint;
                } else if (dnsTarget != null) {
                    rocketEndpoint = dnsTarget.source;
                }
            }
            boolean hasRocketEndpoint = rocketEndpoint != null;
            ArrayList dnsServers = new ArrayList();
            if (routingMode == RoutingMode.ROCKET_CONFIG && rocketTarget != null) {
                ProxySource endpoint = rocketTarget.source;
                String resolvedAddress = rocketTarget.address;
                String path = endpoint.path;
                String host = endpoint.host;
                Integer port = endpoint.port;
                DnsServer rocketServer = path == null ? new DnsServer(formatHostPort(resolvedAddress == null ? host : resolvedAddress, port, false), CollectionsKt.emptyList(), CollectionsKt.emptyList(), false, null) : new DnsServer("https+local://" + formatHostPort(host, port, true) + (StringsKt.startsWith(path, "/", false) ? path : "/".concat(path)), CollectionsKt.emptyList(), CollectionsKt.emptyList(), false, (host != null && IpAddressParser.parseAddress(host) == null && resolvedAddress != null) ? new HostEntry(host, resolvedAddress) : null);
                dnsServers.add(rocketServer);
            }
            if (routingMode == RoutingMode.EXCLUDE_LOCAL_CHINA) {
                List cnDomains = CollectionsKt.listOf("geosite:cn", "geosite:tld-cn");
                List race = CHINA_RACE_SERVERS;
                // A China resolver limited to cn domains. Unless cnDnsDomainsOnly is set, a second
                // entry for the same address is added with CollectionsKt.emptyList() as its domain
                // list.
                dnsServers.add(new DnsServer("223.5.5.5", race, cnDomains, false, null));
                if (!cnDnsDomainsOnly) {
                    dnsServers.add(new DnsServer("223.5.5.5", race, CollectionsKt.emptyList(), false, null));
                }
            }
            dnsServers.add(new DnsServer("10.255.0.1", CollectionsKt.emptyList(), CollectionsKt.emptyList(), true, null));
            boolean hasGeneralServer = false;
            // Searches for a server that is not via proxy and has an empty domain list. The search
            // stops at the first match.
            if (!dnsServers.isEmpty()) {
                Iterator it = dnsServers.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    DnsServer server = (DnsServer) it.next();
                    if (!server.viaProxy && server.domains.isEmpty()) {
                        hasGeneralServer = true;
                        break;
                    }
                }
            }
            // Without a direct resolver for all domains, add one as fallback.
            if (!hasGeneralServer) {
                // In ROCKET_CONFIG mode with an endpoint available, no fallback resolver is added,
                // even if no general direct server was found.
                if (routingMode != RoutingMode.ROCKET_CONFIG || !hasRocketEndpoint) {
                    dnsServers.add(new DnsServer("223.5.5.5", CHINA_RACE_SERVERS, CollectionsKt.emptyList(), false, null));
                }
            }
            // Host entries are kept in insertion order, and a later server with the same hostname
            // overwrites the earlier address. They are copied into a TreeMap when written, so the
            // [dns.hosts] keys come out sorted.
            Map hostsMap = new LinkedHashMap();
            for (Object obj : dnsServers) {
                DnsServer server = (DnsServer) obj;
                if (server.hostEntry != null) {
                    HostEntry hostEntry = server.hostEntry;
                    hostsMap.put(hostEntry.hostname, hostEntry.address);
                }
            }
            // poisoned_ips is written before [dns.hosts] and the server entries, all inside the
            // same [dns] table.
            lines.addAll(CollectionsKt.listOf("", "[dns]", "poisoned_ips = " + TomlFormat.quoteList(POISONED_IPS)));
            if (!hostsMap.isEmpty()) {
                lines.addAll(CollectionsKt.listOf("", "[dns.hosts]"));
                for (Object obj : new TreeMap(hostsMap).entrySet()) {
                    Map.Entry entry = (Map.Entry) obj;
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    String quotedKey = TomlFormat.quote(key);
                    String quotedValue = TomlFormat.quote(value);
                    lines.add(quotedKey + " = " + quotedValue);
                }
            }
            for (Object obj : dnsServers) {
                DnsServer server = (DnsServer) obj;
                String address = server.address;
                List domains = server.domains;
                List race = server.race;
                lines.addAll(CollectionsKt.listOf("", "[[dns.servers]]", "address = " + TomlFormat.quote(address)));
                // Empty race and domain lists are left out of the entry rather than written as
                // empty arrays.
                if (!race.isEmpty()) {
                    lines.add("race = " + TomlFormat.quoteList(race));
                }
                if (!domains.isEmpty()) {
                    lines.add("domains = " + TomlFormat.quoteList(domains));
                }
                if (server.viaProxy) {
                    lines.add("via_proxy = true");
                }
            }
            // Ends the DNS block with an empty line, which gives the joined output a trailing
            // newline.
            lines.add("");
        }
        // All collected lines are joined with newline separators into the returned configuration.
        return CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", null);
    }
}
