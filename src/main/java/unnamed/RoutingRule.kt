package unnamed

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a rule matches; PolicyKind.toEntry gives each its engine value. */
@Serializable
sealed class RuleMatcher

@Serializable
@SerialName("suffix")
data class DomainSuffix(val value: String) : RuleMatcher()

@Serializable
@SerialName("exact")
data class DomainExact(val value: String) : RuleMatcher()

@Serializable
@SerialName("keyword")
data class DomainKeyword(val value: String) : RuleMatcher()

/** A host pattern with '*' and '?' wildcards (DOMAIN-WILDCARD). */
@Serializable
@SerialName("wildcard")
data class DomainWildcard(val value: String) : RuleMatcher()

@Serializable
@SerialName("cidr")
data class IpCidr(val value: String) : RuleMatcher()

@Serializable
@SerialName("geoip")
data class GeoIpMatch(val code: String) : RuleMatcher()

/** Any traffic: the matcher of a rule that only has port or protocol conditions. */
@Serializable
@SerialName("any")
object AnyMatcher : RuleMatcher()

/**
 * A manual routing rule: traffic matching matcher gets outcome; a tunnelled rule with a target
 * leaves through the server the routing plan picked for that target.
 */
@Serializable
data class RoutingRule(
    @JvmField val id: String,
    @JvmField val matcher: RuleMatcher,
    @JvmField val outcome: RuleOutcome = RuleOutcome.TUNNEL,
    @JvmField val target: GroupTarget? = null,
) {
    /**
     * A probe for rules that send one exact host through a target: measuring it makes the engine
     * use, and rate, the outbound behind the target. Other rules have none.
     */
    fun latencyProbe(): LatencyProbe? {
        if (target == null || outcome != RuleOutcome.TUNNEL || matcher !is DomainExact) return null
        return LatencyProbe("$id:${matcher.value}", matcher.value, 443)
    }
}

/** A saved group of servers that rules can target by id. */
@Serializable
data class RoutingGroup(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val serverIds: List<String> = emptyList(),
)

/** Times a TCP connect to host:port through the local SOCKS proxy. */
data class LatencyProbe(val key: String, val host: String, val port: Int) {
    /** Returns the connect time in ms, or null when the connection failed. */
    suspend fun measure(proxyPort: Int): Long? = withContext(Dispatchers.IO) {
        val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", proxyPort))
        val start = System.nanoTime()
        runCatching {
            Socket(proxy).use { it.connect(InetSocketAddress.createUnresolved(host, port), 5000) }
            (System.nanoTime() - start) / 1_000_000L
        }.getOrNull()
    }
}
