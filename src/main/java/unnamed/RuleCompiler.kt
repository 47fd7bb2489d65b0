package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** What a rule does with matching traffic. */
@Serializable
@SerialName("com.cyvato.vpx.config.RoutingDecision")
enum class RuleOutcome {
    @SerialName("tunnel")
    TUNNEL,

    @SerialName("direct")
    DIRECT,

    @SerialName("reject")
    REJECT,
}

/** Where traffic no rule matched goes. */
enum class FinalRoute { TUNNEL, DIRECT, REJECT }

/**
 * One engine routing rule: domain and ip values (engine syntax), the outcome, and for tunnelled
 * traffic the balancer tag (null = the main balancer).
 */
data class RouteRule(
    @JvmField val domains: List<String>,
    @JvmField val ips: List<String>,
    @JvmField val outcome: RuleOutcome,
    @JvmField val balancer: String?,
    @JvmField val port: String? = null,
    @JvmField val protocol: String? = null,
)

/**
 * The compiled rules, the outcome for unmatched traffic, and dnsConfig: the balancer tag that
 * unmatched tunnelled traffic uses (the fallback group's alias), or null for the main balancer.
 */
data class CompiledRules(val rules: List<RouteRule>, val outcome: RuleOutcome, val dnsConfig: String?)
