/*
 * Turns a server profile into routing configuration text in TOML form. buildConfig builds the text
 * as one flat list of lines in a fixed section order: top-level settings, log and api, inbounds,
 * outbounds, balancers, routing rules, then DNS. It then joins the lines with newlines.
 * buildOutbounds runs once for the main profile and once for each server group to test whether the
 * group yields any outbound. It runs again for each group that passes, this time under the group's
 * tag. formatHostPort and the two static lists feed the DNS section.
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

public final class ProxyConfigWriter {
    public static final List cnDnsServers = ListUtils.listOfOne("119.29.29.29");
    /**
     * Written as the poisoned_ips value of the [dns] section, only in the branch that configures
     * the tun inbound.
     */
    public static final List poisonedIps = ListUtils.listOfItems(new String[]{"4.36.66.178", "8.7.198.45", "37.61.54.158", "46.82.174.68", "59.24.3.173", "64.33.88.161", "64.33.99.47", "64.66.163.251", "65.49.2.178", "66.150.161.185", "72.14.205.104", "74.125.127.102", "77.4.7.92", "203.98.7.65", "203.161.230.171", "207.12.88.98", "243.185.187.39"});

    /**
     * Appends the port when one is given. A host that contains a colon is wrapped in brackets when
     * a port follows or forceBrackets is set. For example, an IPv6 literal h with port 853 gives
     * [h]:853, while with no port and forceBrackets false it stays h. A name without a colon is
     * never bracketed.
     */
    public static String formatHostPort(String host, Integer port, boolean forceBrackets) {
        if (TextChecks.containsChar(host, ':') && (forceBrackets || port != null)) {
            host = "[" + host + "]";
        }
        return port != null ? new StringBuilder(host).append(":").append(port).toString() : host;
    }

    /**
     * Returns one list of lines per emitted outbound, and each list starts with an empty string
     * that becomes a blank separator line after flattening and joining. Three kinds of endpoint
     * add nothing: those whose host HostNormalizer rejects, reality endpoints missing serverName
     * or publicKey, and xhttp endpoints without xhttpHost. So the result can be empty even for a
     * non-empty profile.
     */
    public static ArrayList buildOutbounds(ServerProfile profile, String tagPrefix) {
        ArrayList outbounds = new ArrayList();
        Iterator it = profile.endpoints.iterator();
        int i = 0;
        while (it.hasNext()) {
            // The index advances for every endpoint, skipped ones included, so each tag keeps its
            // endpoint's position. For example, if endpoint 0 has an unusable host, a reality
            // endpoint at position 1 is tagged prefix-1-r.
            int nextIndex = i + 1;
            ServerEndpoint endpoint = (ServerEndpoint) it.next();
            String host = endpoint.host;
            String uuid = endpoint.uuid;
            int port = endpoint.port;
            String validIpHost = HostNormalizer.normalize(host);
            if (validIpHost == null) {
                i = nextIndex;
            } else {
                TransportProtocol protocol = endpoint.protocol;
                switch (ProtocolSwitchMap.$SwitchMap$unnamed$OutboundAction[protocol.ordinal()]) {
                    case 1:
                        // An endpoint lacking either the server name or the public key is dropped
                        // silently instead of being written incomplete.
                        if (endpoint.serverName != null && endpoint.publicKey != null) {
                            ArrayList outbound = ListUtils.arrayListOfItems(new String[]{"", "[[outbounds]]", "kind = \"vless_reality\"", "tag = " + TomlFormat.quote(tagPrefix + "-" + i + "-r"), "address = " + TomlFormat.quote(validIpHost), StringConcat.withInt(port, "port = "), "uuid = " + TomlFormat.quote(uuid)});
                            String flow = endpoint.flow;
                            if (flow != null) {
                                // An empty flow string counts as absent, so no flow line is
                                // written for it.
                                if (flow.length() <= 0) {
                                    flow = null;
                                }
                                if (flow != null) {
                                    outbound.add("flow = " + TomlFormat.quote(flow));
                                }
                            }
                            String serverName = endpoint.serverName;
                            String publicKey = endpoint.publicKey;
                            String shortId = endpoint.shortId;
                            // A missing short id is written as an empty quoted string, so the
                            // short_id key is always present for this kind.
                            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"server_name = " + TomlFormat.quote(serverName), "public_key = " + TomlFormat.quote(publicKey), "short_id = " + TomlFormat.quote(shortId != null ? shortId : "")}), outbound);
                            outbounds.add(outbound);
                        }
                        break;
                    case 2:
                        // Each usable xhttp endpoint yields two outbounds tagged prefix-i-h2 and
                        // prefix-i-h3 that differ only in alpn. A missing path defaults to /api.
                        if (endpoint.xhttpHost != null) {
                            // One outbound per ALPN variant
                            List alpns = ListUtils.listOfItems(new String[]{"h2", "h3"});
                            Iterator it2 = alpns.iterator();
                            while (it2.hasNext()) {
                                String alpn = (String) it2.next();
                                String xhttpHost = endpoint.xhttpHost;
                                String path = endpoint.path;
                                outbounds.add(ListUtils.listOfItems(new String[]{"", "[[outbounds]]", "kind = \"vless_xhttp\"", "tag = " + TomlFormat.quote(tagPrefix + "-" + i + "-" + alpn), "address = " + TomlFormat.quote(validIpHost), StringConcat.withInt(port, "port = "), "uuid = " + TomlFormat.quote(uuid), "host = " + TomlFormat.quote(xhttpHost), "path = " + TomlFormat.quote(path != null ? path : "/api"), StringConcat.join3("alpn = [", TomlFormat.quote(alpn), "]")}));
                            }
                        }
                        break;
                    default:
                        // Any protocol outside the two handled cases ends in
                        // ParserFailure.throwUnmatched.
                        ParserFailure.throwUnmatched();
                        return null;
                }
                i = nextIndex;
            }
        }
        return outbounds;
    }

    /**
     * Each set bit of mask overrides one argument. Bit 2 forces FULL_TUNNEL, 4 drops customRules,
     * 8 forces TUNNEL, 16 drops the DoH server and 32 its override. Bit 64 forces the Chinese DNS
     * flag on, 128 forces THROUGHPUT, 512 drops the groups, 1024 drops the selected tag, and 256
     * switches on the tun inbound. Throws NoUsableServersException when the profile has no
     * endpoints or none of them yields an outbound.
     */
    public static String buildConfig(ServerProfile rawProfile, RoutingMode routingMode, ArrayList customRules, OutboundAction defaultOutboundAction, DohServer dohServer, ServerAddress dohAddressOverride, boolean useChineseDns, OutboundOptimization rustOptimizationLevel, List serverGroups, String selectedTag, int mask) throws NoUsableServersException {
        RoutingMode routingMode2 = (mask & 2) != 0 ? RoutingMode.FULL_TUNNEL : routingMode;
        ArrayList rules = (mask & 4) != 0 ? null : customRules;
        OutboundAction outboundAction = (mask & 8) != 0 ? OutboundAction.TUNNEL : defaultOutboundAction;
        DohServer doh = (mask & 16) != 0 ? null : dohServer;
        ServerAddress dohOverride = (mask & 32) != 0 ? null : dohAddressOverride;
        boolean useChina = (mask & 64) != 0 ? true : useChineseDns;
        OutboundOptimization optimization = (mask & 128) != 0 ? OutboundOptimization.THROUGHPUT : rustOptimizationLevel;
        // socksOnly is 1 unless mask bit 256 is set. At 0 the probes block and tun inbound are
        // added, the final inbound rule also lists tun-in, and the full DNS section replaces the
        // single proxied resolver.
        int socksOnly = (mask & 256) != 0 ? 0 : 1;
        Iterable groups = (mask & 512) != 0 ? EmptyItems.INSTANCE : serverGroups;
        String str = (mask & 1024) != 0 ? null : selectedTag;
        // When proxySubnetsEnabled is set, the profile's proxySubnets are later routed to the
        // proxy-lb balancer.
        boolean bypassLan = rawProfile.proxySubnetsEnabled;
        // A profile whose endpoints all fail to produce outbounds passes this check and is
        // rejected further down, after the inbound lines are built.
        if (rawProfile.endpoints.isEmpty()) {
            throw new NoUsableServersException();
        }
        ArrayList lines = new ArrayList();
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"stats = true", StringConcat.join3("outbound_optimization = \"", optimization.value, "\""), "", "[log]", "level = \"info\"", "health_summary = false", "", "[api]", "tag = \"api\"", "observe_flows = false"}), lines);
        if (socksOnly == 0) {
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[probes]", "destination = \"http://10.255.0.1:88\"", "", "[[inbounds]]", "kind = \"tun\"", "tag = \"tun-in\"", "name = \"VpnService\"", "mtu = 1500", "sniff = { protocols = [\"http\", \"tls\", \"quic\"] }"}), lines);
        }
        // The loopback socks inbound with port 0 is written in every mode.
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[inbounds]]", "kind = \"socks\"", "tag = \"local-socks\"", "listen = \"127.0.0.1\"", "port = 0"}), lines);
        ArrayList main = buildOutbounds(rawProfile, "proxy");
        if (main.isEmpty()) {
            throw new NoUsableServersException();
        }
        // Flattening turns the per-outbound lists into consecutive lines, each outbound preceded
        // by its blank separator.
        CollectionAppend.appendAll(ListUtils.flatten(main), lines);
        // Keep only groups that yield at least one outbound
        ArrayList usableGroups = new ArrayList();
        Iterator it = groups.iterator();
        while (it.hasNext()) {
            Object group = it.next();
            // This build only tests for emptiness, so the proxy prefix used here does not matter.
            // usableGroups keeps the groups' original order.
            if (!buildOutbounds(((ServerGroup) group).profile, "proxy").isEmpty()) {
                usableGroups.add(group);
            }
        }
        Iterator it2 = usableGroups.iterator();
        while (it2.hasNext()) {
            ServerGroup group = (ServerGroup) it2.next();
            // The real build uses the group's tag as the prefix, so the group's outbounds are
            // named tag-i-..., which that group's balancer selects below.
            CollectionAppend.appendAll(ListUtils.flatten(buildOutbounds(group.profile, group.tag)), lines);
        }
        // The fixed direct and block outbounds come next, then the default proxy-lb balancer,
        // whose proxy- selector matches the main outbounds tagged proxy-i-...
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[outbounds]]", "kind = \"direct\"", "tag = \"direct\"", "allow_fallback = false", "", "[[outbounds]]", "kind = \"block\"", "tag = \"block\"", "", "[routing]", "direct_fallback = false", "", "[[routing.balancers]]", "tag = \"proxy-lb\"", "selector = [\"proxy-\"]", "strategy = \"leastLoad\"", ""}), lines);
        Iterator it3 = usableGroups.iterator();
        while (it3.hasNext()) {
            ServerGroup group = (ServerGroup) it3.next();
            // One balancer per usable group selects that group's outbounds by prefix and falls
            // back to proxy-lb. For group tag g it selects the g- outbounds.
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"[[routing.balancers]]", "tag = " + TomlFormat.quote(group.tag), "selector = [" + TomlFormat.quote(group.tag + "-") + "]", "strategy = \"leastLoad\"", "fallback = \"proxy-lb\"", ""}), lines);
        }
        // Every readiness probe domain becomes an exact full: match routed through proxy-lb, and
        // this rule is written before any custom rule.
        ArrayList probeArrayList = new ArrayList(ListUtils.collectionSizeOrDefault(ReadinessProbes.TARGETS, 10));
        Iterator it4 = ReadinessProbes.TARGETS.iterator();
        while (it4.hasNext()) {
            probeArrayList.add("full:" + ((ProbeTarget) it4.next()).domain);
        }
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"# zray-path-readiness", "[[routing.rules]]", "domain = " + IterableOps.joinToString(probeArrayList, ", ", "[", "]", new StringTransform((byte) 27), 24), "balancer = \"proxy-lb\""}), lines);
        // Custom rules are skipped entirely when customRules is null or mask bit 4 is set.
        if (rules != null) {
            ArrayList groupTags = new ArrayList(ListUtils.collectionSizeOrDefault(usableGroups, 10));
            Iterator tagIt = usableGroups.iterator();
            while (tagIt.hasNext()) {
                groupTags.add(((ServerGroup) tagIt.next()).tag);
            }
            Set knownTags = IterableOps.toSet(groupTags);
            // Rules pointing at an unknown group fall back to the default balancer
            ArrayList checkedRules = new ArrayList();
            for (Object o : rules) {
                RoutingRule rule = (RoutingRule) o;
                String balancerTag = rule.balancerTag;
                // For example, a rule naming balancer x when only group y is usable is copied with
                // a null balancer tag, which the action switch below turns into proxy-lb.
                if (balancerTag != null && !knownTags.contains(balancerTag)) {
                    checkedRules.add(new RoutingRule(rule.domains, rule.ips, rule.action, rule.port, rule.protocol, null));
                } else {
                    checkedRules.add(rule);
                }
            }
            Iterator it5 = checkedRules.iterator();
            while (it5.hasNext()) {
                RoutingRule rule = (RoutingRule) it5.next();
                List domains = rule.domains;
                // Empty domain or IP lists count as absent. A rule with no domains, IPs, port or
                // protocol left writes no section at all.
                if (domains == null || domains.isEmpty()) {
                    domains = null;
                }
                Collection ips = rule.ips;
                if (ips == null || ips.isEmpty()) {
                    ips = null;
                }
                String port = rule.port;
                String protocol = rule.protocol;
                if (domains != null || ips != null || port != null || protocol != null) {
                    CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]"}), lines);
                    if (domains != null) {
                        lines.add("domain = " + IterableOps.joinToString(domains, ", ", "[", "]", new StringTransform((byte) 27), 24));
                    }
                    if (ips != null) {
                        lines.add("ip = " + IterableOps.joinToString(ips, ", ", "[", "]", new StringTransform((byte) 27), 24));
                    }
                    if (port != null) {
                        lines.add("port = " + TomlFormat.quote(port));
                    }
                    if (protocol != null) {
                        // The single protocol is still written as a one-element array.
                        lines.add("protocol = " + IterableOps.joinToString(ListUtils.listOfOne(protocol), ", ", "[", "]", new StringTransform((byte) 27), 24));
                    }
                    String[] builder = new String[1];
                    // Action ordinal 0 routes to the rule's balancer or to proxy-lb, 1 to direct
                    // and 2 to block. Any other value fails through ParserFailure.
                    int ordinal = rule.action.ordinal();
                    if (ordinal == 0) {
                        String balancer = rule.balancerTag;
                        if (balancer == null) {
                            balancer = "proxy-lb";
                        }
                        builder[0] = "balancer = " + TomlFormat.quote(balancer);
                    } else if (ordinal == 1) {
                        builder[0] = "outbound = \"direct\"";
                    } else {
                        if (ordinal != 2) {
                            ParserFailure.throwUnmatched();
                            return null;
                        }
                        builder[0] = "outbound = \"block\"";
                    }
                    lines.add(builder[0]);
                }
            }
        }
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "ip = [\"10.255.0.1/32\"]", "balancer = \"proxy-lb\""}), lines);
        Collection localSubnets = EmptyItems.INSTANCE;
        if (bypassLan) {
            Iterable localSubnetStrings = rawProfile.proxySubnets;
            ArrayList validCidrs = new ArrayList();
            Iterator it6 = localSubnetStrings.iterator();
            while (it6.hasNext()) {
                // Entries that CidrParser rejects are dropped, and the remaining normalized CIDRs
                // are deduplicated through a set.
                String cidr = CidrParser.normalize((String) it6.next());
                if (cidr != null) {
                    validCidrs.add(cidr);
                }
            }
            localSubnets = IterableOps.asCollection(IterableOps.toSet(validCidrs));
        }
        // If no entry survives normalization, no subnet rule is written even with the flag on.
        if (bypassLan && !localSubnets.isEmpty()) {
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "ip = " + IterableOps.joinToString(localSubnets, ", ", "[", "]", new StringTransform((byte) 27), 24), "balancer = \"proxy-lb\""}), lines);
        }
        // The listed private and special ranges go direct, and this rule is written after the
        // proxied subnet rule.
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "ip = [\"geoip:private\", \"198.18.0.0/15\", \"224.0.0.0/4\", \"240.0.0.0/4\"]", "outbound = \"direct\""}), lines);
        // With IPv6 disabled in the profile, all IPv6 destinations are blocked.
        if (!rawProfile.ipv6Enabled) {
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "ip = [\"::/0\"]", "outbound = \"block\""}), lines);
        }
        // EXCLUDE_LOCAL_CHINA adds direct rules for both the cn site list and the cn IP list.
        if (routingMode2 == RoutingMode.EXCLUDE_LOCAL_CHINA) {
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "domain = [\"geosite:cn\"]", "outbound = \"direct\"", "", "[[routing.rules]]", "ip = [\"geoip:cn\"]", "outbound = \"direct\""}), lines);
        }
        // This last rule matches by inbound tag, and its action line is chosen by the switch
        // below.
        CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[routing.rules]]", "inbound = " + TomlFormat.quoteList(socksOnly != 0 ? ListUtils.listOfOne("local-socks") : ListUtils.listOfItems(new String[]{"tun-in", "local-socks"}))}), lines);
        String outboundLine = "outbound = \"direct\"";
        // Ordinal 1 keeps the initial direct line, 2 switches to block, 0 picks a balancer, and
        // any other value fails.
        int ordinal = outboundAction.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    ParserFailure.throwUnmatched();
                    return null;
                }
                outboundLine = "outbound = \"block\"";
            }
        } else {
            // Use the selected group's balancer when it exists, else the default one
            String balancer = "proxy-lb";
            // The selected tag counts only if it names a usable group. With selectedTag g and
            // group g present, the line is balancer = "g". If g produced no outbounds it was
            // filtered out, and proxy-lb is used instead.
            if (str != null) {
                String matched = null;
                Iterator it7 = usableGroups.iterator();
                while (it7.hasNext()) {
                    String tag = ((ServerGroup) it7.next()).tag;
                    if (tag.equals(str)) {
                        matched = str;
                        break;
                    }
                }
                if (matched != null) {
                    balancer = matched;
                }
            }
            outboundLine = "balancer = " + TomlFormat.quote(balancer);
        }
        lines.add(outboundLine);
        if (socksOnly != 0) {
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[dns]", "[[dns.servers]]", "address = " + TomlFormat.quote("10.255.0.1"), "via_proxy = true", ""}), lines);
        } else {
            // The DoH server is used only in ROCKET_CONFIG mode; in other modes both it and the
            // custom address are null.
            DohServer rocketDoh = routingMode2 == RoutingMode.ROCKET_CONFIG ? doh : null;
            // The custom address prefers the override and otherwise uses the DoH server's own
            // address. An override alone is enough to make it non-null, even without a DoH server.
            ServerAddress customDohAddress = routingMode2 == RoutingMode.ROCKET_CONFIG ? dohOverride != null ? dohOverride : doh != null ? doh.address : null : null;
            boolean hasCustomDoh = customDohAddress != null;
            ArrayList serverList = new ArrayList();
            if (routingMode2 == RoutingMode.ROCKET_CONFIG && rocketDoh != null) {
                ServerAddress dohAddress = rocketDoh.address;
                String resolvedIp = rocketDoh.resolvedIp;
                String path = dohAddress.path;
                String dohHost = dohAddress.host;
                Integer port = dohAddress.port;
                DnsServer serverConfig;
                if (path != null) {
                    // A path without a leading slash gets one, so dns-query becomes /dns-query.
                    if (!TextPrefixes.startsWith(path, "/", false)) {
                        path = "/" + path;
                    }
                    // Brackets are forced because the host sits inside a URL, where an IPv6
                    // literal must be bracketed even without a port.
                    String hostPort = formatHostPort(dohHost, port, true);
                    // IP literals need no hosts entry
                    if (CommonSupport.parseIpLiteral(dohHost) != null) {
                        dohHost = null;
                    }
                    // The hosts entry maps the DoH host name to its pre-resolved IP. It needs both
                    // a non-literal host and a known resolvedIp.
                    HostEntry hostEntry = dohHost != null && resolvedIp != null ? new HostEntry(dohHost, resolvedIp) : null;
                    serverConfig = new DnsServer(StringConcat.join3("https+local://", hostPort, path), null, null, hostEntry, 14);
                } else {
                    // Without a path the server is a plain address that uses the resolved IP when
                    // known, bracketed only if a port follows.
                    serverConfig = new DnsServer(formatHostPort(resolvedIp == null ? dohHost : resolvedIp, port, false), null, null, null, 30);
                }
                serverList.add(serverConfig);
            }
            if (routingMode2 == RoutingMode.EXCLUDE_LOCAL_CHINA) {
                serverList.add(new DnsServer("223.5.5.5", cnDnsServers, ListUtils.listOfItems(new String[]{"geosite:cn", "geosite:tld-cn"}), null, 24));
                if (!useChina) {
                    serverList.add(new DnsServer("223.5.5.5", cnDnsServers, EmptyItems.INSTANCE, null, 24));
                }
            }
            serverList.add(new DnsServer("10.255.0.1", null, null, null, 22));
            // A direct catch-all resolver is added only when every server is proxied or domain-scoped
            boolean hasDirectCatchAll = false;
            Iterator it7 = serverList.iterator();
            while (it7.hasNext()) {
                DnsServer server = (DnsServer) it7.next();
                if (!server.viaProxy && server.domains.isEmpty()) {
                    hasDirectCatchAll = true;
                    break;
                }
            }
            if (!hasDirectCatchAll) {
                // In ROCKET_CONFIG mode, a custom DoH address from either the override or the DoH
                // server takes the place of this catch-all.
                if (routingMode2 != RoutingMode.ROCKET_CONFIG || !hasCustomDoh) {
                    serverList.add(new DnsServer("223.5.5.5", cnDnsServers, EmptyItems.INSTANCE, null, 24));
                }
            }
            // Host entries are keyed by host name, so a later server's entry for the same host
            // replaces an earlier one. The TreeMap below then writes them sorted by host.
            Map linkedHashMap = new LinkedHashMap();
            Iterator it8 = serverList.iterator();
            while (it8.hasNext()) {
                HostEntry fallbackIp = ((DnsServer) it8.next()).hostEntry;
                if (fallbackIp != null) {
                    linkedHashMap.put(fallbackIp.host, fallbackIp.ip);
                }
            }
            // poisoned_ips is written in every tun-mode DNS section, while [dns.hosts] appears
            // only when some server carries a host entry.
            CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[dns]", "poisoned_ips = " + IterableOps.joinToString(poisonedIps, ", ", "[", "]", new StringTransform((byte) 27), 24)}), lines);
            if (!linkedHashMap.isEmpty()) {
                CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[dns.hosts]"}), lines);
                Map dnsHostMap = new TreeMap(linkedHashMap);
                for (Object o : dnsHostMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    lines.add(TomlFormat.quote((String) entry.getKey()) + " = " + TomlFormat.quote((String) entry.getValue()));
                }
            }
            Iterator it9 = serverList.iterator();
            while (it9.hasNext()) {
                DnsServer rawDns = (DnsServer) it9.next();
                String address = rawDns.address;
                List domains = rawDns.domains;
                List race = rawDns.raceAddresses;
                CollectionAppend.appendAll(ListUtils.listOfItems(new String[]{"", "[[dns.servers]]", "address = " + TomlFormat.quote(address)}), lines);
                // The race, domains and via_proxy lines appear only when they carry something, so
                // a minimal server block is just its address.
                if (!race.isEmpty()) {
                    lines.add("race = " + TomlFormat.quoteList(race));
                }
                if (!domains.isEmpty()) {
                    lines.add("domains = " + TomlFormat.quoteList(domains));
                }
                if (rawDns.viaProxy) {
                    lines.add("via_proxy = true");
                }
            }
            lines.add("");
        }
        // The trailing empty element added in both DNS branches makes the joined text end with a
        // newline.
        return IterableOps.joinToString(lines, "\n", null, null, null, 62);
    }
}
