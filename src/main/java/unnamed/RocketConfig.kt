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

/** A RULE-SET line: the rules of the set at url all get policy. */
data class GroupRule(val url: String, val policy: RocketPolicy) : RocketRule()

/** A single rule line, with its port and protocol conditions. */
data class DomainRule(
    val matcher: RuleMatcher,
    val outcome: RuleOutcome,
    val group: ServerGroup?,
    val options: MatchOptions? = null,
) : RocketRule()

/**
 * A parsed rocket configuration: its rules in order, the FINAL policy (outcome and fallback
 * group) and the DNS upstream from [General].
 */
data class RocketConfig(
    val rules: List<RocketRule>,
    val finalOutcome: RuleOutcome,
    val fallbackGroup: ServerGroup?,
    val upstream: ProxySource?,
) {
    fun ruleSetUrls(): List<String> = rules.filterIsInstance<GroupRule>().map { it.url }.distinct()
}

private fun splitFields(line: String): List<String> = line.split(',').map { it.trim() }

/**
 * Parses rocket configuration text ([General], [Proxy Group], [Rule] sections; # comments).
 * Throws RocketConfigParseException when nothing in it could be read.
 */
fun parseRocketConfig(text: String): RocketConfig {
    val sections = LinkedHashMap<String, MutableList<String>>()
    var current = ""
    for (raw in text.lines()) {
        val line = raw.trim()
        if (line.isEmpty() || line.startsWith("#") || line.startsWith("//") || line.startsWith(";")) continue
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
    for (line in sections["rule"].orEmpty()) {
        val fields = splitFields(line)
        val type = fields[0].uppercase(Locale.ROOT)
        when {
            (type == "FINAL" || type == "MATCH") && fields.size >= 2 -> {
                final = policy(fields[1])
                finalSeen = true
            }
            type == "RULE-SET" && fields.size >= 3 -> rules.add(GroupRule(fields[1], policy(fields[2])))
            else -> {
                // A line that is unsupported, unreadable or without a target is skipped.
                val parsed = RuleParser.parse(line) as? Rule ?: continue
                val p = policy(parsed.target ?: continue)
                for (entry in parsed.matchers) {
                    val matcher = entry as MatcherEntry
                    rules.add(DomainRule(matcher.matcher, p.outcome, p.group, matcher.options))
                }
            }
        }
    }
    // Text that gives no rule, group or FINAL line is not a rocket configuration.
    if (rules.isEmpty() && !finalSeen && groups.isEmpty()) throw RocketConfigParseException()
    return RocketConfig(rules, final.outcome, final.group, upstream)
}

/** A display name for a config downloaded from url: its file name without extension, or its host. */
fun rocketConfigName(url: String): String {
    val uri = runCatching { URI(url) }.getOrNull()
    val file = uri?.path?.substringAfterLast('/')?.substringBeforeLast('.')?.takeIf { it.isNotBlank() }
    return file ?: uri?.host ?: url
}
