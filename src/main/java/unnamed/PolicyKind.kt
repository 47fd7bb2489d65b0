/*
 * Holds a set of small behaviours chosen by one kind byte, and static helpers that turn routing
 * rules into engine rule groups and format region codes. buildRoutingConfig drives the rule path:
 * each matcher becomes a RuleEntry through toEntry, which uses countLabels for its number.
 * addUnique then drops repeated keys and enforces the entry limit through one shared counter. Runs
 * of compatible entries are merged into groups and emitted as RouteRule values with a default
 * action and tag. The composables forward to material3 or paint a Drawable into a fixed-size box,
 * and countryName and countryFlag render two-letter region codes for display.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.util.ArrayList
import java.util.HashSet
import java.util.IllformedLocaleException
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Several small behaviours share this one class; [kind] selects which one an instance has. Kinds
 * 14 and 21 are Compose's referential and structural equality policies; the outlined text field's
 * container and decoration and the divider are material3's; the companion builds the routing
 * rules. The members of the merged classes that are not built stand in PolicyKindRest.kt.
 */
class PolicyKind(@JvmField val kind: Byte) : SnapshotMutationPolicy<Any?> {

    /**
     * Kind 14 compares by identity; every other kind, 21 included, compares with ==, so two
     * distinct but equal lists count as equivalent unless the kind is 14.
     */
    override fun equivalent(a: Any?, b: Any?): Boolean {
        return when (kind.toInt()) {
            14 -> a === b
            else -> a == b
        }
    }

    /**
     * Only kinds 14 and 21 have a fixed name; any other kind falls back to Any's default
     * class-and-hash string.
     */
    override fun toString(): String {
        return when (kind.toInt()) {
            14 -> "ReferentialEqualityPolicy"
            21 -> "StructuralEqualityPolicy"
            else -> super.toString()
        }
    }

    /** Material3's outlined text field container: border and fill by enabled and focused state. */
    @Composable
    fun drawToggle(
        checked: Boolean,
        source: InteractionSource,
        modifier: Modifier = Modifier,
        colors: TextFieldColors,
        shape: Shape,
        activeWidth: Dp = 2.0f.dp,
        idleWidth: Dp = 1.0f.dp,
    ) {
        // The checked flag is passed as the container's enabled state and the error flag is always
        // false, so the error colours of TextFieldColors are never used here.
        OutlinedTextFieldDefaults.Container(checked, false, source, modifier, colors, shape, activeWidth, idleWidth)
    }

    /** Material3's outlined text field decoration: label, placeholder, icons and supporting text. */
    @Composable
    fun decorationBox(
        value: String,
        innerContent: @Composable () -> Unit,
        enabled: Boolean,
        singleLine: Boolean,
        transform: VisualTransformation,
        source: InteractionSource,
        label: (@Composable () -> Unit)?,
        placeholder: @Composable () -> Unit,
        leading: @Composable () -> Unit,
        trailing: @Composable () -> Unit,
        supporting: @Composable () -> Unit,
        colors: TextFieldColors,
        padding: PaddingValues = PaddingValues(16.0f.dp, 16.0f.dp, 16.0f.dp, 16.0f.dp),
        container: @Composable () -> Unit,
    ) {
        // Error is always false and the prefix and suffix slots are always null, so those parts of
        // the decoration never appear.
        OutlinedTextFieldDefaults.DecorationBox(
            value, innerContent, enabled, singleLine, transform, source, false, label, placeholder, leading,
            trailing, null, null, supporting, colors, padding, container
        )
    }

    @Composable
    fun drawIcon(drawable: Drawable) {
        // The Spacer takes this fixed size, and the drawable is stretched to fill it whatever its
        // own intrinsic size is.
        val modifier = Modifier.size(ICON_SIZE)
        // Keyed on the drawable, so the draw lambda is rebuilt only when a different Drawable
        // instance is passed.
        val painter = remember(drawable) {
            { scope: androidx.compose.ui.graphics.drawscope.DrawScope ->
                scope.drawIntoCanvas {
                    // Bounds are reset on every draw to the current size in pixels, truncated by
                    // toInt; at density 2.0 the 24 dp box gives bounds of 0, 0, 48, 48.
                    drawable.setBounds(0, 0, scope.size.width.toInt(), scope.size.height.toInt())
                    drawable.draw(it.nativeCanvas)
                }
            }
        }
        // The Spacer has no content of its own; all painting happens in drawBehind through the
        // remembered lambda.
        Spacer(modifier.drawBehind(painter))
    }

    @Composable
    fun drawIconResource(icon: Icon) {
        val context = LocalContext.current as Context

        // The drawable is loaded once per icon and context pair; when loadDrawable yields null,
        // nothing is drawn and no space is taken.
        val drawable: Drawable = remember(icon, context) { icon.loadDrawable(context) } ?: return

        drawIcon(drawable)
    }

    /** Material3's horizontal divider. */
    @Composable
    fun drawBackground(
        modifier: Modifier,
        thickness: Dp = DividerDefaults.Thickness,
        color: Color = DividerDefaults.color,
    ) {
        HorizontalDivider(modifier, thickness, color)
    }

    companion object {
        /** The size drawIcon draws a drawable at (Dimensions.ICON_SIZE; its value is chosen here). */
        val ICON_SIZE: Dp = 24.0f.dp

        /**
         * Each constant is a separate instance, so code can compare them by identity; only the
         * kind byte decides their equality policy and name.
         */
        @JvmField
        val KIND_0 = PolicyKind(0x00)

        @JvmField
        val KIND_1 = PolicyKind(0x01)

        @JvmField
        val KIND_2 = PolicyKind(0x02)

        @JvmField
        val KIND_3 = PolicyKind(0x03)

        @JvmField
        val KIND_4 = PolicyKind(0x04)

        @JvmField
        val KIND_5 = PolicyKind(0x05)

        @JvmField
        val KIND_7 = PolicyKind(0x07)

        /**
         * KIND_8A to KIND_8F are six distinct objects that share kind 8, so they behave alike here
         * and differ only by identity.
         */
        @JvmField
        val KIND_8A = PolicyKind(0x08)

        @JvmField
        val KIND_8B = PolicyKind(0x08)

        @JvmField
        val KIND_8C = PolicyKind(0x08)

        @JvmField
        val KIND_8D = PolicyKind(0x08)

        @JvmField
        val KIND_8E = PolicyKind(0x08)

        @JvmField
        val KIND_8F = PolicyKind(0x08)

        @JvmField
        val KIND_9 = PolicyKind(0x09)

        @JvmField
        val KIND_10 = PolicyKind(0x0a)

        @JvmField
        val KIND_11 = PolicyKind(0x0b)

        @JvmField
        val KIND_12 = PolicyKind(0x0c)

        @JvmField
        val KIND_13 = PolicyKind(0x0d)

        @JvmField
        val KIND_14 = PolicyKind(0x0e)

        @JvmField
        val KIND_16 = PolicyKind(0x10)

        @JvmField
        val KIND_17 = PolicyKind(0x11)

        @JvmField
        val KIND_18 = PolicyKind(0x12)

        @JvmField
        val KIND_21 = PolicyKind(0x15)

        @JvmField
        val KIND_22 = PolicyKind(0x16)

        @JvmField
        val KIND_23 = PolicyKind(0x17)

        @JvmField
        val KIND_24 = PolicyKind(0x18)

        @JvmField
        val KIND_26 = PolicyKind(0x1A)

        @JvmField
        val KIND_27 = PolicyKind(0x1B)

        @JvmField
        val KIND_29 = PolicyKind(0x1D)

        /**
         * The key is checked before the counter, so a duplicate key is dropped silently and never
         * counts toward the limit; the first entry with a given key wins.
         */
        @JvmStatic
        fun addUnique(set: HashSet<Any?>, counter: Ref.IntRef, list: ArrayList<RuleEntry>, entry: RuleEntry, unlimited: Boolean) {
            val add = set.add(entry.key)
            if (!add) return
            if (!unlimited) {
                // The counter is shared across calls, so the limit covers all limited entries of
                // one build; the 100001st one throws before it is added. Unlimited entries skip
                // the count but still claim their keys.
                val i = ++counter.element
                if (i > 100000) {
                    throw TooManyRulesException(100000)
                }
            }
            list.add(entry)
        }

        /**
         * The engine rules: the manual rules (in their saved order; the first commit's candidate
         * comparator is in no first-commit file), then the blocked domains, then the rocket
         * configuration's rules in order, a RULE-SET line standing for the rules of its
         * downloaded set in [params], with their port and protocol filters. The first entry for a
         * key wins.
         */
        @JvmStatic
        fun buildRoutingConfig(
            profile: ManualRoutingRules,
            settings: FilterRuleCompiler?,
            params: Map<String, String>,
            rejected: List<String>,
            outbounds: PlanAliases,
        ): CompiledRules {
            val entries = ArrayList<RuleEntry>()
            val seen = HashSet<Any?>()
            val counter = Ref.IntRef()
            val candidates = ArrayList<RuleEntry>()

            // Manual rules are collected first and only then added, so every manual entry reaches
            // the seen set before any blocked domain or configuration rule can claim the same key.
            for (item in profile.rules) {
                val entry = item as RoutingRule
                val action = entry.outcome
                val key = entry.target
                // The tag is null when the rule has no target, the target is not in the table or
                // the rule does not tunnel.
                val tag = if (key != null && action == RuleOutcome.TUNNEL) outbounds.tagFor(key) else null
                // An AnyMatcher rule yields null from toEntry, so a manual catch-all rule adds
                // nothing.
                val main = toEntry(entry.matcher, action)
                if (main != null) {
                    candidates.add(main.withVia(tag))
                }
            }

            // Manual entries count toward the 100000 limit.
            for (candidate in candidates) {
                addUnique(seen, counter, entries, candidate, false)
            }

            // The whole list is rejected up front, before any domain is normalised, so no partial
            // set of blocked domains is ever added.
            if (rejected.size > 300000) {
                throw TooManyRulesException(300000)
            }
            for (domain in rejected) {
                // Surrounding spaces and dots are stripped and the result lowercased; "
                // .Ads.Example.COM. " becomes "ads.example.com", keyed "domain:ads.example.com".
                val value = domain.trim().trimStart('.').trimEnd('.').lowercase()
                if (value.isEmpty()) continue
                val rejectEntry = toEntry(DomainSuffix(value), RuleOutcome.REJECT)
                if (rejectEntry != null) {
                    // Blocked domains pass true for unlimited, so they never count toward the
                    // 100000 limit. A manual suffix rule with the same key still overrides them.
                    addUnique(seen, counter, entries, rejectEntry, true)
                }
            }

            // The rocket configuration's rules, each rule set standing for the rules of its
            // downloaded content; a set that is not downloaded stops the build.
            val resolved = if (settings != null) settings.compileRules(params) else null
            if (resolved != null) {
                // Only the first unmatched rule set is reported, and nothing is returned for this
                // build.
                resolved.unmatched.firstOrNull()?.let { throw MissingRuleSetException(it) }
                for (item in resolved.rules) {
                    val rule = item as DomainRule
                    val action = rule.outcome
                    val outbound = rule.group
                    // A filter whose port and protocol are both null is normalised to null, so
                    // such a rule is treated the same as one without options.
                    var filter: Pair<String?, String?>? = rule.options?.let { Pair(it.port, it.protocol) }
                    val matcher = rule.matcher
                    if (filter == null || filter.first == null && filter.second == null) {
                        filter = null
                    }
                    // A catch-all rule survives only with a port or protocol filter; it becomes a
                    // DOMAIN entry with an empty value, which later turns into an empty domain
                    // list. Without a filter it is dropped.
                    val ruleEntry = if (matcher == AnyMatcher) {
                        if (filter != null) {
                            RuleEntry(RuleKey(RuleKeyType.DOMAIN, "", filter), action, 0, "any", null)
                        } else {
                            null
                        }
                    } else {
                        val matched = toEntry(matcher, action)
                        if (matched != null) {
                            val key = matched.key
                            // The key is rebuilt with the same type and value but carrying this
                            // rule's filter.
                            CompilableRule.copy(matched, RuleKey(key.type, key.value, filter), null, 16)
                        } else {
                            null
                        }
                    }
                    if (ruleEntry != null) {
                        // As with manual rules, an outbound tag is looked up only for tunnelled
                        // rules that name a group; other actions keep a null tag.
                        addUnique(
                            seen, counter, entries,
                            ruleEntry.withVia(
                                if (outbound != null && action == RuleOutcome.TUNNEL) outbounds.tagForGroup(outbound.name) else null
                            ),
                            false
                        )
                    }
                }
            }

            // Consecutive entries of the same type, action and outbound share one group.
            val groups = ArrayList<RuleGroup>()
            // Entries keep their insertion order, so for tunnel entries domain a, domain b and
            // then IP c, the result is a DOMAIN group of two values followed by an IP group.
            for (current in entries) {
                val tag = current.via
                val action = current.decision
                val key = current.key
                val last = groups.lastOrNull()
                if (last != null) {
                    val lastType = last.type
                    val type = key.type
                    // GEO_IP entries and any entry with a filter never merge, so each one gets its
                    // own group and keeps its own port and protocol.
                    if (lastType == type && type != RuleKeyType.GEO_IP && key.filter == null &&
                        last.filter == null && last.action == action && last.outboundTag == tag
                    ) {
                        last.values.add(key.value)
                        continue
                    }
                }
                val group = RuleGroup()
                group.type = key.type
                group.action = action
                group.values = arrayListOf(key.value)
                group.filter = key.filter
                group.outboundTag = tag
                groups.add(group)
            }

            val specs = ArrayList<RouteRule>(groups.size)
            for (group in groups) {
                var values: List<String> = group.values
                // Only the catch-all filtered entry has the empty value, and since it carries a
                // filter it is always alone in its group; its group therefore emits an empty value
                // list.
                if (group.values.singleOrNull() == "") {
                    values = emptyList()
                }
                val type = group.type
                val filter = group.filter
                // DOMAIN values fill the first list, and IP and GEO_IP values fill the second; the
                // other list is empty.
                specs.add(
                    RouteRule(
                        if (type == RuleKeyType.DOMAIN) values else emptyList(),
                        if (type == RuleKeyType.DOMAIN) emptyList() else values,
                        group.action,
                        group.outboundTag,
                        filter?.first,
                        filter?.second
                    )
                )
            }
            // The group count is checked only after all groups are built, so many small
            // unmergeable runs can exceed 256 even when the entry count is low.
            if (specs.size > 256) {
                throw TooManyGroupsException(256)
            }

            // With no settings, traffic is tunnelled by default.
            val defaultAction = settings?.options ?: RuleOutcome.TUNNEL
            // The tag stays null without settings, without a policy, or when the default action is
            // not TUNNEL.
            var tag: String? = null
            if (settings != null) {
                var outbound = settings.policy
                if (outbound != null) {
                    // The default outbound only applies when traffic is tunnelled by default.
                    if (defaultAction != RuleOutcome.TUNNEL) {
                        outbound = null
                    }
                    if (outbound != null) {
                        // The tag stays null when the group is not in the table.
                        tag = outbounds.tagForGroup(outbound.name)
                    }
                }
            }

            return CompiledRules(specs, defaultAction, tag)
        }

        /**
         * Only two-character codes are looked up; any other length is returned unchanged.
         */
        @JvmStatic
        fun countryName(s: String): String {
            val locale = Locale.getDefault()

            if (s.length == 2) {
                val upperCase = s.uppercase(Locale.ROOT)

                // The builder rejects region codes that are not two letters or three digits, so
                // input such as "1A" returns the input as given.
                val builder = try {
                    Locale.Builder().setRegion(upperCase).build()
                } catch (e: IllformedLocaleException) {
                    return s
                }

                val ds = builder.getDisplayCountry(locale)

                if (ds.isNotEmpty()) {
                    // An unknown region usually displays as its own code, so a name equal to the
                    // input, ignoring case, is treated as no name. With an English default locale,
                    // "de" gives "Germany".
                    val b = ds.equals(s, true)
                    if (!b) return ds
                }
            }

            return s
        }

        /**
         * Uppercasing uses Locale.ROOT so that locale-specific case rules cannot change the
         * letters before the A to Z check.
         */
        @JvmStatic
        fun countryFlag(s: String): String {
            val upperCase = s.uppercase(Locale.ROOT)

            // Any code that is not exactly two ASCII letters gets the same fixed fallback string.
            if (upperCase.length != 2) return "\uD83C\uDF10"

            for (element in upperCase) {
                if (element !in 'A'..'Z') {
                    return "\uD83C\uDF10"
                }
            }

            // Each letter maps to its regional indicator symbol.
            val sb = StringBuilder(upperCase.length)
            for (element in upperCase.indices) {
                // 127397 is the offset from 'A' (65) to REGIONAL INDICATOR SYMBOL LETTER A
                // (U+1F1E6, 127462); "US" gives 127482 and 127480. Each value lies outside the
                // BMP, so toChars returns a surrogate pair.
                val codePointAt = upperCase[element].code + 127397

                val cpt = Character.toChars(codePointAt)

                val str = cpt.run {
                    String(this)
                }

                sb.append(str)
            }

            return sb.toString()
        }

        /**
         * Counts non-empty dot-separated labels: "example.com" gives 2, "a..b." gives 2 and ""
         * gives 0.
         */
        @JvmStatic
        fun countLabels(s: String): Int {
            val separator = '.'

            var count = 0

            val ls = s.split(separator)

            if (ls.isEmpty()) return 0

            for (element in ls) {
                if (element.isNotEmpty()) {
                    count++
                }
            }

            return count
        }

        /**
         * Each branch builds a key of type and prefixed value. The number after the action is
         * derived from how specific the matcher is, and the last string is a readable label.
         */
        @JvmStatic
        fun toEntry(matcher: RuleMatcher, action: RuleOutcome): RuleEntry? {
            return when {
                matcher is DomainSuffix -> {
                    val value = matcher.value
                    // Suffix rules get twice the label count, with the count capped at 127:
                    // "example.com" gives 4, and the largest value is 254.
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "domain:$value", null),
                        action,
                        countLabels(value).coerceAtMost(127) * 2,
                        "suffix:$value",
                        null
                    )
                }

                matcher is DomainExact -> {
                    val value = matcher.value
                    // Exact rules get the suffix number plus one, so "example.com" gives 5, one
                    // above a suffix rule on the same domain.
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "full:$value", null),
                        action,
                        1 + countLabels(value).coerceAtMost(127) * 2,
                        "exact:$value",
                        null
                    )
                }

                // Keyword rules always get 0, whatever their length.
                matcher is DomainKeyword -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "keyword:$value", null),
                        action,
                        0,
                        "keyword:$value",
                        null
                    )
                }

                matcher is IpCidr -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.IP, value, null),
                        action,
                        (value.substringAfter('/', value).toIntOrNull() ?: 0) * 8 + 1,
                        "cidr:$value",
                        null
                    )
                }

                // GeoIP rules get a fixed 1, and their key is prefixed "geoip:" while the IP
                // type's key is the bare CIDR.
                matcher is GeoIpMatch -> {
                    val value = matcher.code
                    RuleEntry(RuleKey(RuleKeyType.GEO_IP, "geoip:$value", null), action, 1, "geoip:$value", null)
                }

                // "*.ex?mple.com" becomes "regexp:^.*\.ex.mple\.com$". The anchors make the
                // pattern match the whole domain rather than a substring.
                matcher is DomainWildcard -> {
                    val value = matcher.value
                    // '*' and '?' become regex wildcards; other regex metacharacters are escaped.
                    val sb = StringBuilder("^")

                    for (element in value) {
                        when (element) {
                            '*' -> sb.append(".*")
                            '?' -> sb.append('.')
                            else -> if (element in "\\^$.|+()[]{}") sb.append('\\').append(
                                element
                            ) else sb.append(element)
                        }
                    }

                    val str = sb.append('$').toString()
                    val pattern = "regexp:$str"

                    RuleEntry(RuleKey(RuleKeyType.DOMAIN, pattern, null), action, 0, "wildcard:$value", null)
                }

                // The catch-all is handled by its callers, and any other matcher type throws.
                matcher == AnyMatcher -> null
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
