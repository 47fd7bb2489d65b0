package unnamed

import kotlinx.serialization.Serializable

/**
 * One stored rocket configuration (id: the first 8 bytes of its URL's SHA-256 in hex) with the
 * summary its card shows (RulesScreenContent), worked out when ConfigSync stores it: its rule
 * counts by outcome, FINAL outcome, DNS upstream (requestedDns as the configuration names it,
 * dnsConfig its resolution), ignored entries and unreadable lines, its rule lists and the ones
 * not downloaded.
 */
@Serializable
class CacheEntry3(
    @JvmField val id: String,
    @JvmField val url: String,
    @JvmField val name: String,
    @JvmField val updatedAt: Long,
    @JvmField val tunnelRuleCount: Int,
    @JvmField val directRuleCount: Int,
    @JvmField val blockedRuleCount: Int,
    @JvmField val fallback: RuleOutcome?,
    @JvmField val requestedDns: ProxySource?,
    @JvmField val dnsConfig: ResolvedProxy?,
    @JvmField val ignoredEntries: Map<String, Int>,
    @JvmField val unreadableLineCount: Int,
    @JvmField val ruleListCount: Int,
    @JvmField val staleLists: List<String>,
)
