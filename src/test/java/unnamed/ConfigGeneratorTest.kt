/*
 * Builds engine configs for a one-server catalog and checks the text that results. In
 * ROCKET_CONFIG mode, a resolved DNS upstream gives a hosts entry and a DoH server with no direct
 * fallback resolver. Outside that mode, the upstream is ignored and the direct resolver is added.
 * For a home node, its valid LAN subnets are sent to the proxy balancer, and that rule appears
 * ahead of the private-range rule.
 */
package unnamed

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The engine config's DNS and subnet branches, as ProxyConfigWriter and ConfigGenerator write them. */
class ConfigGeneratorTest {
    private fun server(homeNode: Boolean = false, lan: List<String> = emptyList()) = SubscriptionServer(
        "s1", "Home", "DE", 0.0, 0.0, false, "zray-core", null, 0L, true, homeNode, lan,
        listOf(SubscriptionOutbound(SubscriptionOutbound.Kind.VLESS_XHTTP, "203.0.113.1", 443, "u", host = "x.example")),
    )

    /**
     * Every argument except the server, mode, proxy and upstream is fixed, so each assertion
     * varies only those four.
     */
    private fun build(server: SubscriptionServer, mode: RoutingMode, proxy: ResolvedProxy?, upstream: ProxySource?) =
        ConfigGenerator.generateConfig(server, mode, emptyList(), FinalRoute.TUNNEL, proxy, upstream, true,
            OutboundOptimization.THROUGHPUT, false, emptyList(), null, 512)

    @Test
    fun rocketModeUsesTheResolvedDohServerAndNoDirectFallback() {
        val source = ProxySource("dns.example", null, "dns-query")
        val cfg = build(server(), RoutingMode.ROCKET_CONFIG, ResolvedProxy(source, "192.0.2.53"), source)
        assertTrue(cfg, cfg.contains("[dns.hosts]\n\"dns.example\" = \"192.0.2.53\""))
        assertTrue(cfg.contains("address = \"https+local://dns.example/dns-query\""))
        assertFalse(cfg.contains("223.5.5.5"))
        // An upstream that was not resolved adds no server, and still no direct fallback.
        val unresolved = build(server(), RoutingMode.ROCKET_CONFIG, null, source)
        assertFalse(unresolved.contains("dns.example"))
        assertFalse(unresolved.contains("223.5.5.5"))
        // Outside rocket mode the upstream is ignored and the direct fallback is added.
        assertTrue(build(server(), RoutingMode.FULL_TUNNEL, null, source).contains("address = \"223.5.5.5\""))
    }

    @Test
    fun aHomeNodesLanSubnetsAreTunnelledBeforeThePrivateRanges() {
        // The list holds a duplicate and an invalid entry; the expected rule has a single subnet,
        // so both must be dropped.
        val cfg = build(server(true, listOf("192.168.1.0/24", "bad", "192.168.1.0/24")), RoutingMode.FULL_TUNNEL, null, null)
        val lan = cfg.indexOf("ip = [\"192.168.1.0/24\"]\nbalancer = \"proxy-lb\"")
        // lan > 0 shows the rule exists, and the index comparison checks that it is written before
        // the geoip:private rule.
        assertTrue(cfg, lan > 0 && lan < cfg.indexOf("geoip:private"))
        // Without the home-node flag, the same subnets do not appear in the config at all.
        assertFalse(build(server(false, listOf("192.168.1.0/24")), RoutingMode.FULL_TUNNEL, null, null).contains("192.168.1.0/24"))
    }
}
