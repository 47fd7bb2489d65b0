package unnamed

import java.net.URI
import java.util.Locale

/**
 * A server group a rocket config declares: the servers listed by name, and name patterns (an
 * empty pattern selects every available server).
 */
data class ServerGroup(val name: String, val servers: List<String>, val patterns: List<String>)

/** Where a rocket rule sends traffic: an outcome, and for tunnelled traffic maybe a group. */
data class RocketPolicy(val outcome: RuleOutcome, val group: ServerGroup?)

sealed class RocketRule

/**
 * A RULE-SET line (rule lines) or a DOMAIN-SET line (wildcard: bare domains, ".a.com" for the
 * suffix): the rules of the set at url all get policy.
 */
data class GroupRule(val url: String, val policy: RocketPolicy, val wildcard: Boolean = false) : RocketRule()

/** FilterRuleCompiler.compileRules' result: the rules, the sets not downloaded, unsupported and skipped lines. */
class CompileResult(
    @JvmField val rules: List<RocketRule>,
    @JvmField val unmatched: List<String>,
    @JvmField val counts: Map<String, Int>,
    @JvmField val count: Int,
)

/** A single rule line, with its port and protocol conditions. */
data class DomainRule(
    val matcher: RuleMatcher,
    val outcome: RuleOutcome,
    val group: ServerGroup?,
    val options: MatchOptions? = null,
) : RocketRule()

/** A configuration or rule-set line, trimmed; a comment (#, //, ;) reads as an empty line. */
fun ruleLine(raw: String): String {
    val line = raw.trim()
    return if (line.startsWith("#") || line.startsWith("//") || line.startsWith(";")) "" else line
}

private fun splitFields(line: String): List<String> = line.split(',').map { it.trim() }

/**
 * Parses rocket configuration text ([General], [Proxy Group], [Rule] sections; # comments).
 * Throws RocketConfigParseException when nothing in it could be read.
 */
fun parseRocketConfig(text: String): FilterRuleCompiler {
    val sections = LinkedHashMap<String, MutableList<String>>()
    var current = ""
    for (raw in text.lines()) {
        val line = ruleLine(raw)
        if (line.isEmpty()) continue
        if (line.startsWith("[") && line.endsWith("]")) {
            current = line.substring(1, line.length - 1).trim().lowercase(Locale.ROOT)
            continue
        }
        sections.getOrPut(current) { ArrayList() }.add(line)
    }
    var upstream: ProxySource? = null
    for (line in sections["general"].orEmpty()) {
        val key = line.substringBefore('=').trim().lowercase(Locale.ROOT)
        if (key != "dns-server" && key != "doh-server" || !line.contains('=')) continue
        for (entry in line.substringAfter('=').split(',').map { it.trim() }) {
            val uri = runCatching { URI(entry) }.getOrNull() ?: continue
            if (uri.scheme == "https" && uri.host != null) {
                upstream = ProxySource(uri.host, uri.port.takeIf { it > 0 }, uri.rawPath?.takeIf { it.isNotEmpty() } ?: "/dns-query")
                break
            }
        }
        if (upstream != null) break
    }
    val groups = LinkedHashMap<String, ServerGroup>()
    for (line in sections["proxy group"].orEmpty()) {
        if (!line.contains('=')) continue
        val name = line.substringBefore('=').trim()
        val fields = splitFields(line.substringAfter('='))
        val servers = ArrayList<String>()
        val patterns = ArrayList<String>()
        // The first field is the group type; options are key=value, the rest are member names.
        for (field in fields.drop(1)) {
            if (field.contains('=')) {
                if (field.substringBefore('=').trim().lowercase(Locale.ROOT) == "policy-regex-filter") {
                    patterns.add(field.substringAfter('=').trim())
                }
            } else if (field.isNotEmpty()) {
                servers.add(field)
            }
        }
        if (name.isNotEmpty()) groups.putIfAbsent(name, ServerGroup(name, servers, patterns))
    }
    fun policy(name: String): RocketPolicy {
        val upper = name.trim().uppercase(Locale.ROOT)
        return when {
            upper == "DIRECT" -> RocketPolicy(RuleOutcome.DIRECT, null)
            upper.startsWith("REJECT") -> RocketPolicy(RuleOutcome.REJECT, null)
            else -> RocketPolicy(RuleOutcome.TUNNEL, groups[name.trim()])
        }
    }
    val rules = ArrayList<RocketRule>()
    var final = RocketPolicy(RuleOutcome.TUNNEL, null)
    var finalSeen = false
    val report = RocketParseReport()
    report.ignored = LinkedHashMap<String, Int>()
    for (line in sections["rule"].orEmpty()) {
        val fields = splitFields(line)
        val type = fields[0].uppercase(Locale.ROOT)
        when {
            (type == "FINAL" || type == "MATCH") && fields.size >= 2 -> {
                final = policy(fields[1])
                finalSeen = true
            }
            (type == "RULE-SET" || type == "DOMAIN-SET") && fields.size >= 3 -> {
                rules.add(GroupRule(fields[1], policy(fields[2]), type == "DOMAIN-SET"))
                report.ruleSets++
            }
            else -> {
                // An unsupported or unreadable line is tallied and skipped; so is one without a target.
                val parsed = RuleParser.parse(line)
                if (parsed is UnsupportedItem) report.addIgnoredCount(1, parsed.name)
                if (parsed !is Rule) {
                    if (parsed !is UnsupportedItem) report.unparsable++
                    continue
                }
                val p = policy(parsed.target ?: continue)
                report.countRule(p.outcome)
                for (entry in parsed.matchers) {
                    val matcher = entry as MatcherEntry
                    rules.add(DomainRule(matcher.matcher, p.outcome, p.group, matcher.options))
                }
            }
        }
    }
    // Text that gives no rule, group or FINAL line is not a rocket configuration.
    if (rules.isEmpty() && !finalSeen && groups.isEmpty()) throw RocketConfigParseException()
    val config = FilterRuleCompiler()
    config.items = rules
    config.options = final.outcome
    config.policy = final.group
    config.matcher = upstream
    config.resolver = report
    return config
}

/** A display name for a config downloaded from url: its file name without extension, or its host. */
fun rocketConfigName(url: String): String {
    val uri = runCatching { URI(url) }.getOrNull()
    val file = uri?.path?.substringAfterLast('/')?.substringBeforeLast('.')?.takeIf { it.isNotBlank() }
    return file ?: uri?.host ?: url
}
