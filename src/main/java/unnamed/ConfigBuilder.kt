package unnamed

/**
 * Builds the engine config (TOML) for one server: inbounds, the server's outbounds, extra "via"
 * outbounds, balancers, routing rules and DNS. The same text format as ProxyConfigWriter.
 */
object ConfigBuilder {
    private val cnDnsServers = listOf("119.29.29.29")
    private val poisonedIps = listOf(
        "4.36.66.178", "8.7.198.45", "37.61.54.158", "46.82.174.68", "59.24.3.173", "64.33.88.161",
        "64.33.99.47", "64.66.163.251", "65.49.2.178", "66.150.161.185", "72.14.205.104",
        "74.125.127.102", "77.4.7.92", "203.98.7.65", "203.161.230.171", "207.12.88.98", "243.185.187.39",
    )

    private val CIDR = Regex("^[0-9a-fA-F:.]+/[0-9]{1,3}$")

    private fun quote(s: String): String {
        val sb = StringBuilder("\"")
        for (c in s) {
            when {
                c == '"' -> sb.append("\\\"")
                c == '\\' -> sb.append("\\\\")
                c == '\n' -> sb.append("\\n")
                c == '\r' -> sb.append("\\r")
                c == '\t' -> sb.append("\\t")
                c < ' ' -> sb.append(String.format("\\u%04x", c.code))
                else -> sb.append(c)
            }
        }
        return sb.append('"').toString()
    }

    private fun quoteList(items: List<String>): String = items.joinToString(", ", "[", "]") { quote(it) }

    /** Brackets an IPv6 host when a port follows or when forced. */
    private fun hostPort(host: String, port: Int?, forceBrackets: Boolean): String {
        val h = if (host.contains(':') && (forceBrackets || port != null)) "[$host]" else host
        return if (port != null) "$h:$port" else h
    }

    /**
     * One list of TOML lines per outbound of server, tagged "<prefix>-<endpoint index>-<variant>".
     * Servers the engine cannot use, and endpoints without their required fields, give none. With
     * udpOnly (UDP outbounds only), Reality outbounds are left out and XHTTP uses h3 alone.
     */
    fun outboundsFor(server: ServerEntry, prefix: String, udpOnly: Boolean = false): List<List<String>> {
        if (server.unavailableReason != null) return emptyList()
        val result = ArrayList<List<String>>()
        for ((i, item) in server.outbounds.orEmpty().withIndex()) {
            val endpoint = item as? SubscriptionOutbound ?: continue
            val host = endpoint.address.trim().removePrefix("[").removeSuffix("]")
            if (host.isEmpty() || endpoint.port !in 1..65535) continue
            when (endpoint.kind) {
                SubscriptionOutbound.Kind.VLESS_REALITY -> {
                    if (udpOnly) continue
                    val serverName = endpoint.serverName ?: continue
                    val publicKey = endpoint.publicKey ?: continue
                    val lines = arrayListOf(
                        "", "[[outbounds]]", "kind = \"vless_reality\"", "tag = " + quote("$prefix-$i-r"),
                        "address = " + quote(host), "port = ${endpoint.port}", "uuid = " + quote(endpoint.uuid),
                    )
                    val flow = endpoint.flow?.takeIf { it.isNotEmpty() }
                    if (flow != null) lines.add("flow = " + quote(flow))
                    lines.add("server_name = " + quote(serverName))
                    lines.add("public_key = " + quote(publicKey))
                    lines.add("short_id = " + quote(endpoint.shortId ?: ""))
                    result.add(lines)
                }
                SubscriptionOutbound.Kind.VLESS_XHTTP -> {
                    val xhttpHost = endpoint.host?.takeIf { it.isNotEmpty() } ?: continue
                    for (alpn in if (udpOnly) listOf("h3") else listOf("h2", "h3")) {
                        result.add(
                            listOf(
                                "", "[[outbounds]]", "kind = \"vless_xhttp\"", "tag = " + quote("$prefix-$i-$alpn"),
                                "address = " + quote(host), "port = ${endpoint.port}", "uuid = " + quote(endpoint.uuid),
                                "host = " + quote(xhttpHost), "path = " + quote(endpoint.path ?: "/api"),
                                "alpn = [" + quote(alpn) + "]",
                            ),
                        )
                    }
                }
            }
        }
        return result
    }

    private class DnsServer(
        val address: String,
        val race: List<String> = emptyList(),
        val domains: List<String> = emptyList(),
        val hostEntry: Pair<String, String>? = null,
        val viaProxy: Boolean = false,
    )

    /**
     * The full tunnel config. finalBalancer is the balancer for unmatched tunnelled traffic when
     * it names a via outbound; otherwise the main balancer proxy-lb is used. Throws
     * UnsupportedProtocolException when the server yields no outbound.
     */
    fun build(
        server: ServerEntry,
        mode: RoutingMode,
        rules: List<RouteRule>,
        finalRoute: FinalRoute,
        proxy: ResolvedProxy?,
        upstream: ProxySource?,
        dnsLeakProtection: Boolean,
        optimization: OutboundOptimization,
        via: List<ViaOutbound>,
        finalBalancer: String?,
        udpOnly: Boolean = false,
    ): String {
        val main = outboundsFor(server, "proxy", udpOnly)
        if (main.isEmpty()) {
            throw UnsupportedProtocolException(server.unavailableReason ?: "No usable outbound for ${server.name}")
        }
        val lines = ArrayList<String>()
        lines += listOf(
            "stats = true", "outbound_optimization = " + quote(optimization.key), "", "[log]", "level = \"info\"",
            "health_summary = false", "", "[api]", "tag = \"api\"", "observe_flows = false",
        )
        lines += listOf(
            "", "[probes]", "destination = \"http://10.255.0.1:88\"", "", "[[inbounds]]", "kind = \"tun\"",
            "tag = \"tun-in\"", "name = \"VpnService\"", "mtu = 1500", "sniff = { protocols = [\"http\", \"tls\", \"quic\"] }",
        )
        lines += listOf("", "[[inbounds]]", "kind = \"socks\"", "tag = \"local-socks\"", "listen = \"127.0.0.1\"", "port = 0")
        main.forEach { lines += it }
        // Via outbounds reuse the via tag as prefix, so their balancer selects "<tag>-".
        val usableVia = via.filter { outboundsFor(it.server, it.tag, udpOnly).isNotEmpty() }
        for (v in usableVia) outboundsFor(v.server, v.tag, udpOnly).forEach { lines += it }
        lines += listOf(
            "", "[[outbounds]]", "kind = \"direct\"", "tag = \"direct\"", "allow_fallback = false", "",
            "[[outbounds]]", "kind = \"block\"", "tag = \"block\"", "", "[routing]", "direct_fallback = false", "",
            "[[routing.balancers]]", "tag = \"proxy-lb\"", "selector = [\"proxy-\"]", "strategy = \"leastLoad\"", "",
        )
        for (v in usableVia) {
            lines += listOf(
                "[[routing.balancers]]", "tag = " + quote(v.tag), "selector = [" + quote(v.tag + "-") + "]",
                "strategy = \"leastLoad\"", "fallback = \"proxy-lb\"", "",
            )
        }
        val knownTags = usableVia.map { it.tag }.toSet()
        fun balancerOf(tag: String?): String = if (tag != null && tag in knownTags) tag else "proxy-lb"
        // The readiness-check hosts go through proxy-lb ahead of every caller rule.
        val readiness = PathVerifier.targets.mapNotNull { runCatching { java.net.URI(it).host }.getOrNull() }
        lines += listOf("# zray-path-readiness", "[[routing.rules]]", "domain = " + quoteList(readiness.map { "full:$it" }), "balancer = \"proxy-lb\"")
        for (rule in rules) {
            if (rule.domains.isEmpty() && rule.ips.isEmpty()) continue
            lines += listOf("", "[[routing.rules]]")
            if (rule.domains.isNotEmpty()) lines += "domain = " + quoteList(rule.domains)
            if (rule.ips.isNotEmpty()) lines += "ip = " + quoteList(rule.ips)
            lines += when (rule.outcome) {
                RuleOutcome.TUNNEL -> "balancer = " + quote(balancerOf(rule.balancer))
                RuleOutcome.DIRECT -> "outbound = \"direct\""
                RuleOutcome.REJECT -> "outbound = \"block\""
            }
        }
        lines += listOf("", "[[routing.rules]]", "ip = [\"10.255.0.1/32\"]", "balancer = \"proxy-lb\"")
        // A home node's LAN subnets go through the tunnel, ahead of the private-range direct rule;
        // entries that are not CIDRs are dropped and duplicates removed.
        val lan = if (server.isHomeNode) server.lanSubnets.orEmpty().map { it.trim() }.filter { CIDR.matches(it) }.distinct() else emptyList()
        if (lan.isNotEmpty()) lines += listOf("", "[[routing.rules]]", "ip = " + quoteList(lan), "balancer = \"proxy-lb\"")
        lines += listOf(
            "", "[[routing.rules]]", "ip = [\"geoip:private\", \"198.18.0.0/15\", \"224.0.0.0/4\", \"240.0.0.0/4\"]",
            "outbound = \"direct\"",
        )
        if (!server.supportsIPv6) {
            lines += listOf("", "[[routing.rules]]", "ip = [\"::/0\"]", "outbound = \"block\"")
        }
        if (mode == RoutingMode.EXCLUDE_LOCAL_CHINA) {
            lines += listOf(
                "", "[[routing.rules]]", "domain = [\"geosite:cn\"]", "outbound = \"direct\"", "",
                "[[routing.rules]]", "ip = [\"geoip:cn\"]", "outbound = \"direct\"",
            )
        }
        lines += listOf("", "[[routing.rules]]", "inbound = " + quoteList(listOf("tun-in", "local-socks")))
        lines += when (finalRoute) {
            FinalRoute.TUNNEL -> "balancer = " + quote(balancerOf(finalBalancer))
            FinalRoute.DIRECT -> "outbound = \"direct\""
            FinalRoute.REJECT -> "outbound = \"block\""
        }
        // DNS: the rocket config's DoH upstream (rocket mode only), the China resolver for cn
        // domains, and the proxied resolver.
        val servers = ArrayList<DnsServer>()
        val rocket = mode == RoutingMode.ROCKET_CONFIG
        val doh = if (rocket) proxy?.source else null
        val hasCustomDoh = rocket && (upstream ?: doh) != null
        if (doh != null) {
            val resolvedIp = proxy?.address
            val path = doh.path
            if (path != null) {
                val fullPath = if (path.startsWith("/")) path else "/$path"
                val isLiteral = doh.host.all { it.isDigit() || it == '.' } || doh.host.contains(':')
                val entry = if (!isLiteral && resolvedIp != null) Pair(doh.host, resolvedIp) else null
                servers += DnsServer("https+local://" + hostPort(doh.host, doh.port, true) + fullPath, hostEntry = entry)
            } else {
                servers += DnsServer(hostPort(resolvedIp ?: doh.host, doh.port, false))
            }
        }
        if (mode == RoutingMode.EXCLUDE_LOCAL_CHINA) {
            servers += DnsServer("223.5.5.5", cnDnsServers, listOf("geosite:cn", "geosite:tld-cn"))
            // Without leak protection the China resolver also answers every other name.
            if (!dnsLeakProtection) servers += DnsServer("223.5.5.5", cnDnsServers)
        }
        servers += DnsServer("10.255.0.1", viaProxy = true)
        val hasDirectCatchAll = servers.any { !it.viaProxy && it.domains.isEmpty() }
        if (!hasDirectCatchAll && !hasCustomDoh) {
            servers += DnsServer("223.5.5.5", cnDnsServers)
        }
        lines += listOf("", "[dns]", "poisoned_ips = " + quoteList(poisonedIps))
        val hosts = java.util.TreeMap<String, String>()
        servers.mapNotNull { it.hostEntry }.forEach { hosts[it.first] = it.second }
        if (hosts.isNotEmpty()) {
            lines += listOf("", "[dns.hosts]")
            for ((host, ip) in hosts) lines += quote(host) + " = " + quote(ip)
        }
        for (dns in servers) {
            lines += listOf("", "[[dns.servers]]", "address = " + quote(dns.address))
            if (dns.race.isNotEmpty()) lines += "race = " + quoteList(dns.race)
            if (dns.domains.isNotEmpty()) lines += "domains = " + quoteList(dns.domains)
            if (dns.viaProxy) lines += "via_proxy = true"
        }
        lines += ""
        return lines.joinToString("\n")
    }
}
