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

/** Rule-set reading for PolicyKind.buildRoutingConfig. */
object RuleCompiler {
    /**
     * Reads a rule set: rule lines (RuleParser.parse), or bare domains (".a.com" and "+.a.com"
     * match the suffix, "a.com" the exact name). Unsupported lines are skipped; a set with content
     * but no usable line is invalid.
     */
    fun parseRuleSet(url: String, content: String): List<MatcherEntry> {
        val result = ArrayList<MatcherEntry>()
        var lines = 0
        for (raw in content.lines()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("//") || line.startsWith(";")) continue
            lines++
            if (line.contains(',')) {
                val parsed = RuleParser.parse(line) as? Rule ?: continue
                for (entry in parsed.matchers) result.add(entry as MatcherEntry)
            } else {
                val name = line.removePrefix("+").trimEnd('.').lowercase()
                val matcher = when {
                    name.startsWith(".") && name.length > 1 -> DomainSuffix(name.substring(1))
                    name.isNotEmpty() && name.none { it.isWhitespace() } -> DomainExact(name)
                    else -> null
                }
                if (matcher != null) result.add(MatcherEntry(matcher, MatchOptions(null, null)))
            }
        }
        if (lines > 0 && result.isEmpty()) throw InvalidRuleSetException(url)
        return result
    }
}
