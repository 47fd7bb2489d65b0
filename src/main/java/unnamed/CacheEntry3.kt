package unnamed

/**
 * The summary the rocket configuration card shows (RulesScreenContent): a stored configuration's
 * rule counts by outcome, its rule lists, FINAL outcome, DNS upstream (dnsConfig when its host
 * resolved, requestedDns as the configuration names it), the lists not downloaded, and its
 * unreadable lines and ignored entries.
 */
class CacheEntry3(
    @JvmField val name: String,
    @JvmField val tunnelRuleCount: Int,
    @JvmField val directRuleCount: Int,
    @JvmField val blockedRuleCount: Int,
    @JvmField val ruleListCount: Int,
    @JvmField val fallback: RuleOutcome?,
    @JvmField val dnsConfig: ResolvedProxy?,
    @JvmField val requestedDns: ProxySource?,
    @JvmField val staleLists: List<String>,
    @JvmField val unreadableLineCount: Int,
    @JvmField val ignoredEntries: Map<String, Int>,
) {
    companion object {
        /**
         * The entry's summary: config compiled with the cached rule sets (ruleSets, by URL); the
         * parse report's and the compilation's ignored and unreadable counts are summed.
         */
        @JvmStatic
        fun of(entry: RocketConfigEntry, config: FilterRuleCompiler, ruleSets: Map<String, String>): CacheEntry3 {
            val compiled = config.compileRules(ruleSets)
            val report = config.resolver
            @Suppress("UNCHECKED_CAST")
            val ignored = LinkedHashMap(report.ignored as Map<String, Int>)
            compiled.counts.forEach { (key, count) -> ignored.merge(key, count, Int::plus) }
            val outcomes = compiled.rules.map { (it as DomainRule).outcome }
            return CacheEntry3(
                entry.name, outcomes.count { it == RuleOutcome.TUNNEL }, outcomes.count { it == RuleOutcome.DIRECT },
                outcomes.count { it == RuleOutcome.REJECT }, report.ruleSets, config.options,
                entry.resolvedProxy?.takeIf { it.address != null }, entry.proxy, compiled.unmatched,
                report.unparsable + compiled.count, ignored,
            )
        }
    }
}
