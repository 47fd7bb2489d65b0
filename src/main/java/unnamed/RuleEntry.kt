package unnamed

/** What a rule key matches: a domain pattern, an IP range or a GeoIP code. */
enum class RuleKeyType { DOMAIN, IP, GEO_IP }

/**
 * A rule's key in PolicyKind.buildRoutingConfig: its type, its engine value and its port and
 * protocol filter (null when it has none). The first entry for a key wins.
 */
data class RuleKey(val type: RuleKeyType, val value: String, val filter: Pair<String?, String?>?)

/** PolicyKind.buildRoutingConfig's name for a routing entry, the first commit's CompilableRule. */
typealias RuleEntry = CompilableRule

/** Consecutive entries of one type, action, filter and outbound, merged into one engine rule. */
class RuleGroup {
    lateinit var type: RuleKeyType
    lateinit var action: RuleOutcome
    lateinit var values: ArrayList<String>
    var filter: Pair<String?, String?>? = null
    var outboundTag: String? = null
}

/** A rule's port and protocol conditions (DST-PORT, PROTOCOL, or both from an AND rule). */
data class MatchOptions(val port: String?, val protocol: String?)

/** One matcher of a rule that RuleParser.parse read, with its conditions. */
data class MatcherEntry(val matcher: RuleMatcher, val options: MatchOptions)

/** A rule line that RuleParser.parse could not read; it is skipped. */
object IgnoredRule : SupportedRuleTypes()
