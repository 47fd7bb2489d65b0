package unnamed

import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a rule matches. engineValue is the text the engine config uses for it; domain matchers go
 * into a rule's domain list and the others into its ip list.
 */
@Serializable
sealed class RuleMatcher {
    abstract val engineValue: String
    open val isDomain: Boolean get() = true
}

@Serializable
@SerialName("suffix")
data class DomainSuffix(val value: String) : RuleMatcher() {
    override val engineValue get() = "domain:$value"
}

@Serializable
@SerialName("exact")
data class DomainExact(val value: String) : RuleMatcher() {
    override val engineValue get() = "full:$value"
}

@Serializable
@SerialName("keyword")
data class DomainKeyword(val value: String) : RuleMatcher() {
    override val engineValue get() = "keyword:$value"
}

@Serializable
@SerialName("cidr")
data class IpCidr(val value: String) : RuleMatcher() {
    override val engineValue get() = value
    override val isDomain get() = false
}

@Serializable
@SerialName("geoip")
data class GeoIpMatch(val code: String) : RuleMatcher() {
    override val engineValue get() = "geoip:" + code.lowercase()
    override val isDomain get() = false
}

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
