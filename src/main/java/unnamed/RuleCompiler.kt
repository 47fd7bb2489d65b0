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

object RuleCompiler {
    const val MAX_RULES = 100000
    const val MAX_BLOCKED = 300000
    const val MAX_GROUPS = 256

    private data class Entry(val matcher: RuleMatcher, val outcome: RuleOutcome, val balancer: String?)

    /**
     * Manual rules come first, then the blocked domains, then the rocket config's rules in order
     * (a RULE-SET line expands to its cached set). The first rule for a matcher wins. Adjacent
     * rules with the same outcome and balancer share one engine rule.
     */
    fun compile(
        rules: ManualRoutingRules,
        rocketConfig: RocketConfig?,
        ruleSetFiles: Map<String, String>,
        blockedDomains: List<String>,
        aliases: PlanAliases,
    ): CompiledRules {
        val entries = ArrayList<Entry>()
        val seen = HashSet<RuleMatcher>()
        var counted = 0
        // As PolicyKind's buildRoutingConfig: a duplicate never uses up the limit, and blocked
        // domains have their own cap instead of the 100000 one.
        fun add(matcher: RuleMatcher, outcome: RuleOutcome, balancer: String?, unlimited: Boolean = false) {
            if (!seen.add(matcher)) return
            if (!unlimited && ++counted > MAX_RULES) throw TooManyRulesException(MAX_RULES)
            entries.add(Entry(matcher, outcome, if (outcome == RuleOutcome.TUNNEL) balancer else null))
        }
        for (item in rules.rules) {
            val rule = item as RoutingRule
            val target = rule.target
            add(rule.matcher, rule.outcome, if (target != null) aliases.tagFor(target) else null)
        }
        if (blockedDomains.size > MAX_BLOCKED) throw TooManyRulesException(MAX_BLOCKED)
        for (domain in blockedDomains) {
            val value = domain.trim().trimStart('.').trimEnd('.').lowercase()
            if (value.isNotEmpty()) add(DomainSuffix(value), RuleOutcome.REJECT, null, true)
        }
        if (rocketConfig != null) {
            for (rule in rocketConfig.rules) {
                when (rule) {
                    is DomainRule -> add(rule.matcher, rule.outcome, rule.group?.let { aliases.tagForGroup(it.name) })
                    is GroupRule -> {
                        val content = ruleSetFiles[rule.url] ?: throw MissingRuleSetException(rule.url)
                        val balancer = rule.policy.group?.let { aliases.tagForGroup(it.name) }
                        for (matcher in parseRuleSet(rule.url, content)) {
                            add(matcher, rule.policy.outcome, balancer)
                        }
                    }
                }
            }
        }
        val merged = ArrayList<RouteRule>()
        for (entry in entries) {
            val last = merged.lastOrNull()
            val domain = entry.matcher.isDomain
            // GeoIP entries always start their own engine rule.
            if (last != null && last.outcome == entry.outcome && last.balancer == entry.balancer &&
                entry.matcher !is GeoIpMatch && (last.domains.isEmpty() || domain) && (last.ips.isEmpty() || !domain) &&
                !last.ips.any { it.startsWith("geoip:") }
            ) {
                merged[merged.size - 1] = if (domain) {
                    last.copy(domains = last.domains + entry.matcher.engineValue)
                } else {
                    last.copy(ips = last.ips + entry.matcher.engineValue)
                }
                continue
            }
            merged.add(
                RouteRule(
                    if (domain) listOf(entry.matcher.engineValue) else emptyList(),
                    if (domain) emptyList() else listOf(entry.matcher.engineValue),
                    entry.outcome,
                    entry.balancer,
                ),
            )
        }
        // The limit counts engine rules after merging.
        if (merged.size > MAX_GROUPS) throw TooManyGroupsException(MAX_GROUPS)
        val outcome = rocketConfig?.finalOutcome ?: RuleOutcome.TUNNEL
        val fallback = rocketConfig?.fallbackGroup
        val finalBalancer = if (outcome == RuleOutcome.TUNNEL && fallback != null) aliases.tagForGroup(fallback.name) else null
        return CompiledRules(merged, outcome, finalBalancer)
    }

    /**
     * Reads a rule set: "TYPE,VALUE" lines, or bare domains (".a.com" and "+.a.com" match the
     * suffix, "a.com" the exact name). Unsupported types are skipped; a set with content but no
     * usable line is invalid.
     */
    fun parseRuleSet(url: String, content: String): List<RuleMatcher> {
        val result = ArrayList<RuleMatcher>()
        var lines = 0
        for (raw in content.lines()) {
            val line = raw.trim()
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("//") || line.startsWith(";")) continue
            lines++
            val matcher = if (line.contains(',')) {
                val fields = line.split(',')
                parseRuleMatcher(fields[0], fields[1])
            } else {
                val name = line.removePrefix("+").trimEnd('.').lowercase()
                when {
                    name.startsWith(".") && name.length > 1 -> DomainSuffix(name.substring(1))
                    name.isNotEmpty() && name.none { it.isWhitespace() } -> DomainExact(name)
                    else -> null
                }
            }
            if (matcher != null) result.add(matcher)
        }
        if (lines > 0 && result.isEmpty()) throw InvalidRuleSetException(url)
        return result
    }
}
