package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Several small behaviours share this one class; [kind] selects which one an instance has.
 */
class PolicyKind(@JvmField val kind: Byte) : EqualityPolicy, StateResetter, EventObserver, MapSource {

    override fun equivalent(o: Any?, o1: Any?): Boolean {
        return when (kind.toInt()) {
            // Kind 14 compares by reference; every other kind uses equals.
            14 -> o === o1
            else -> o == o1
        }
    }

    override fun valuesFor(request: ValueRequest): Map<*, *> {
        return emptyMap<Any?, Any?>()
    }

    override fun onStart() {

    }

    override fun reset(state: ClearableState) {
        state.clear()
    }

    override fun onAttach(source: EventSource) {

    }

    override fun onEvent(index: Int, source: EventSource, data: EventData) {

    }

    override fun conflicts(o: Any?, o1: Any?): Boolean {
        return false
    }

    override fun toString(): String {
        return when (kind.toInt()) {
            14 -> "ReferentialEqualityPolicy"
            21 -> "StructuralEqualityPolicy"
            else -> super.toString()
        }
    }

    @Composable
    fun drawToggle(
        checked: Boolean,
        source: PressSource,
        modifier: UiModifier = EmptyModifier.INSTANCE,
        colors: StateColors,
        shape: ShapeSpec,
        activeWidth: Float = 2.0f,
        idleWidth: Float = 1.0f,
    ) {
        val active = InteractionStates.collectActive(source).value as Boolean

        val borderColor = when {
            !checked -> colors.disabledBorderColor
            active -> colors.activeBorderColor
            else -> colors.borderColor
        }

        val effects = MotionToken.FastEffects
        val effectsSpec = MotionSpecs.specFor(effects)

        // When unchecked, the border colour and width are applied at once; only a checked toggle
        // animates them.
        val colorState = if (checked) {
            ColorAnimations.animate(borderColor, effectsSpec)
        } else {
            UiHelpers.rememberLatest(ColorValue.of(borderColor))
        }

        val spatialSpec = MotionSpecs.specFor(MotionToken.FastSpatial)

        val widthState = if (checked) {
            val target = if (active) activeWidth else idleWidth
            FloatAnimations.animate(target, spatialSpec)
        } else UiHelpers.rememberLatest(DpValue.of(idleWidth))

        val strokeState = UiHelpers.rememberLatest(
            Strokes.create((widthState.value as DpValue).value, (colorState.value as ColorValue).value)
        )

        val fillColor = when {
            !checked -> colors.disabledFillColor
            active -> colors.activeFillColor
            else -> colors.fillColor
        }

        // The fill always animates, whether checked or not.
        val fillState = ColorAnimations.animate(fillColor, MotionSpecs.specFor(effects))

        val stroke = strokeState.value as StrokeSpec

        val bordered = Borders.border(modifier, stroke.width, stroke.brush, shape)

        val colorSource = ColorSource()
        colorSource.source = fillState::value

        val drawer = DrawLambda(22)
        drawer.first = shape
        drawer.second = colorSource

        Spacers.place(DrawModifiers.drawWithState(bordered, drawer))
    }

    @Composable
    fun decorationBox(
        value: String,
        innerContent: @Composable () -> Unit,
        enabled: Boolean,
        singleLine: Boolean,
        transform: TextTransform,
        source: PressSource,
        label: (@Composable () -> Unit)?,
        placeholder: @Composable () -> Unit,
        leading: @Composable () -> Unit,
        trailing: @Composable () -> Unit,
        supporting: @Composable () -> Unit,
        colors: StateColors,
        padding: Insets = FixedInsets(16.0f, 16.0f, 16.0f, 16.0f),
        container: @Composable () -> Unit,
    ) {
        // The transformation keeps the text as it is, with an identity offset mapping.
        val transformed = remember(value, transform) {
            TransformedValue(StyledText(value), OffsetMappings.IDENTITY)
        }
        val text = transformed.styledText.text

        val alignment = AlignPair()
        alignment.first = AlignSpecs.CENTER
        alignment.second = AlignSpecs.CENTER

        // The label is wrapped only when present, so the field still receives null when there is
        // no label.
        val labelContent: (@Composable () -> Unit)? = if (label == null) {
            null
        } else {
            { label() }
        }

        UiHelpers.layoutField(
            text, innerContent, alignment, labelContent, placeholder, leading, trailing, supporting,
            singleLine, enabled, source, padding, colors, container
        )
    }

    @Composable
    fun drawIcon(drawable: Drawable) {
        val modifier = SizeModifiers.withSize(EmptyModifier.INSTANCE, Dimensions.ICON_SIZE)
        val painter = remember(drawable) {
            val lambda = DrawableLambda(26)
            lambda.first = drawable
            lambda
        }
        Spacers.place(DrawModifiers.drawBehindContent(modifier, painter))
    }

    @Composable
    fun drawIconResource(icon: Icon) {
        val context = AndroidLocals.LOCAL_CONTEXT.current as Context

        // loadDrawable may return null, and then nothing is drawn. The load is remembered per icon
        // and context.
        val drawable: Drawable = remember(icon, context) { icon.loadDrawable(context) } ?: return

        drawIcon(drawable)
    }

    @Composable
    fun drawBackground(
        modifier: UiModifier,
        thickness: Float = LineDefaults.THICKNESS,
        color: Long = ThemeColors.resolve(LineDefaults.COLOR_KEY),
    ) {
        val c = modifier.then(SizeModifiers.FILL_WIDTH)
        val n = SizeModifiers.withHeight(c, thickness)
        val poly = Backgrounds.background(n, color, UiConstants.RECTANGLE_SHAPE)

        Spacers.place(poly)
    }

    suspend fun invokeSuspend(s: String, params: CallParams, call: RemoteCall): Result<Any?> {
        return try {
            Result.success(call.execute(s, params))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Tries up to three distinct candidates until one succeeds; falls back when all of them fail.
     */
    suspend fun tryCandidates(
        list: List<Candidate>,
        shouldContinue: () -> Boolean,
        attempt: suspend (Candidate) -> Unit,
        fallback: suspend () -> Unit,
    ) {
        // Keeps the first candidate per id and at most three of them. An empty list goes straight
        // to the fallback.
        for (candidate in list.distinctBy { it.id }.take(3)) {
            // Throws AbortedException when shouldContinue is false. It is checked before each
            // attempt, after each failure and before the fallback.
            requireTrue(shouldContinue)
            try {
                // Only AttemptFailedException moves on to the next candidate; any other exception
                // ends the loop and skips the fallback.
                attempt(candidate)
                return
            } catch (e: AttemptFailedException) {
                requireTrue(shouldContinue)
            }
        }
        requireTrue(shouldContinue)
        fallback()
    }

    /**
     * Repeats the request until it succeeds, waiting 500, 1000 and then 2000 ms between attempts.
     */
    suspend fun fetchWithRetry(index: Int, request: FetchRequest): String {
        var attempt = 0
        while (true) {
            attempt++
            val result = runCatching {
                withContext(BackgroundDispatcher.DEFAULT, FetchTask(this, index, request, null)) as String
            }
            if (result.isSuccess) return result.getOrThrow()
            val error = result.exceptionOrNull()
            // Waits 500 ms after the first failure, 1000 ms after the second and 2000 ms from the
            // third on (1 shl 0, 1, 2, then capped at 2), so the loop retries without end while
            // failures continue.
            delay(min((1L shl min(attempt - 1, 2)) * 500L, 2000L))
            // runCatching also catches cancellation, so it is rethrown here to end the loop
            // instead of retrying. It is checked only after the delay.
            if (error is CancellationException) throw error
        }
    }

    suspend fun probe(i: Int): ProbeResult {
        val te = ProbeTask(i, null, 0)

        // withTimeoutOrNull yields null after 15000 ms, which becomes a ProbeFailure rather than
        // an exception.
        val a = withTimeoutOrNull(15000L, te) as ProbeResult?

        val r = a ?: ProbeFailure().also { it.message = "timed out after 15 s" }

        return r
    }

    companion object {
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
        val SCHEME_ONE = SchemeKind(0x1)

        @JvmField
        val SCHEME_ZERO = SchemeKind(0x0)

        @JvmField
        val KIND_7 = PolicyKind(0x07)

        /**
         * These six are separate instances with the same kind, so they are equal in kind but not
         * by reference.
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
        val TAG_ZERO = TagKind(0x0)

        @JvmField
        val TAG_ONE = TagKind(0x1)

        @JvmField
        val TAG_TWO = TagKind(0x2)

        @JvmField
        val TAG_THREE = TagKind(0x3)

        @JvmField
        val KIND_21 = PolicyKind(0x15)

        @JvmField
        val KIND_22 = PolicyKind(0x16)

        @JvmField
        val KIND_23 = PolicyKind(0x17)

        @JvmField
        val KIND_24 = PolicyKind(0x18)

        @JvmField
        val MODE_28 = ModeKind(0x1C)

        @JvmField
        val MODE_29 = ModeKind(0x1D)

        @JvmField
        val KIND_26 = PolicyKind(0x1A)

        @JvmField
        val KIND_27 = PolicyKind(0x1B)

        @JvmField
        val EMPTY_HOLDER = TextTransform()

        @JvmField
        val KIND_29 = PolicyKind(0x1D)

        @JvmStatic
        fun requireTrue(p: () -> Boolean) {
            val bool = p()
            if (!bool) throw AbortedException()
        }

        @JvmStatic
        fun addUnique(set: HashSet<Any?>, counter: IntCounter, list: ArrayList<RuleEntry>, entry: RuleEntry, unlimited: Boolean) {
            // The first entry seen for a key wins, and a duplicate returns before the counter
            // moves, so duplicates never use up the limit.
            val add = set.add(entry.key)
            if (!add) return
            // Entries added with unlimited still claim their key in the set but are not counted;
            // otherwise the 100000 cap is hit on the 100001st counted entry.
            if (!unlimited) {
                val i = ++counter.value
                if (i > 100000) {
                    throw TooManyRulesException(100000)
                }
            }
            list.add(entry)
        }

        @JvmStatic
        fun buildRoutingConfig(
            profile: ProfileConfig,
            settings: RoutingSettings?,
            params: Map<*, *>?,
            rejected: List<String>,
            outbounds: OutboundTable,
        ): RoutingConfig {
            val outboundTags = outbounds.outboundTags
            val resolved = if (settings != null) settings.resolve(params) else null
            val entries = ArrayList<RuleEntry>()
            val seen = HashSet<Any?>()
            val counter = IntCounter()
            val candidates = ArrayList<RuleEntry>()

            for (entry in profile.entries) {
                // Every mode other than TUNNEL is routed DIRECT.
                val action = if (entry.mode == EntryMode.TUNNEL) RuleAction.TUNNEL else RuleAction.DIRECT
                val key = entry.key
                // The tag is null when the entry has no key or the key is not in the table. Extra
                // rules share the main rule's action and tag.
                val tag = if (key != null) outbounds.entryTags[key] else null
                val main = toEntry(toRule(entry.rule), action)
                if (main != null) {
                    candidates.add(main.withOutboundTag(tag))
                }
                for (extra in entry.extraRules) {
                    val extraEntry = toEntry(toRule(extra.rule), action)
                    if (extraEntry != null) {
                        candidates.add(extraEntry.withOutboundTag(tag))
                    }
                }
            }

            val base = PriorityComparator(14)
            val byPriority = ChainedComparator(1)
            byPriority.inner = base
            val comparator = ChainedComparator(2)
            comparator.inner = byPriority
            // addUnique keeps the first entry per key, so this sort decides which of several
            // entries with the same key survives and the order in which groups are built.
            candidates.sortWith(comparator)

            for (candidate in candidates) {
                addUnique(seen, counter, entries, candidate, false)
            }

            // Rejected domains are checked against their own cap before any are added, because
            // they bypass the 100000 counter below.
            if (rejected.size > 300000) {
                throw TooManyRulesException(300000)
            }
            // Rejected domains come after the profile entries, so a domain already claimed by a
            // profile entry keeps that entry's action.
            for (domain in rejected) {
                val rejectEntry = toEntry(SuffixMatcher(domain), RuleAction.REJECT)
                if (rejectEntry != null) {
                    addUnique(seen, counter, entries, rejectEntry, true)
                }
            }

            if (resolved != null) {
                for (rule in resolved.rules) {
                    var filter = rule.filter
                    val matcher = rule.matcher
                    // A filter with both parts null counts as no filter, so such entries can still
                    // merge into groups.
                    if (filter == null || filter.first == null && filter.second == null) {
                        filter = null
                    }
                    // toEntry returns null for AnyMatcher, so it is built here as a DOMAIN key
                    // with an empty value, and only when a filter gives it meaning; an unfiltered
                    // "any" rule is dropped.
                    val ruleEntry = if (matcher == AnyMatcher.INSTANCE) {
                        if (filter != null) {
                            RuleEntry(RuleKey(RuleKeyType.DOMAIN, "", filter), rule.action, 0, "any", null)
                        } else {
                            null
                        }
                    } else {
                        val matched = toEntry(matcher, rule.action)
                        if (matched != null) {
                            val key = matched.key
                            matched.copy(key = RuleKey(key.type, key.value, filter))
                        } else {
                            null
                        }
                    }
                    if (ruleEntry != null) {
                        val outbound = rule.outbound
                        addUnique(
                            seen, counter, entries,
                            ruleEntry.withOutboundTag(if (outbound != null) outboundTags[outbound.id] else null),
                            false
                        )
                    }
                }
            }

            // Consecutive entries of the same type, action and outbound share one group.
            val groups = ArrayList<RuleGroup>()
            for (current in entries) {
                val tag = current.outboundTag
                val action = current.action
                val key = current.key
                val last = groups.lastOrNull()
                if (last != null) {
                    val lastType = last.type
                    val type = key.type
                    // GEO_IP entries and entries with a filter always start their own group, so
                    // each keeps its own value or filter.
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

            val specs = ArrayList<RuleGroupSpec>(groups.size)
            for (group in groups) {
                var values: ArrayList<String>? = group.values
                // A lone empty value comes only from the filtered "any" entry above, which never
                // merges; it is passed on as no value list at all.
                if (group.values.singleOrNull() == "") {
                    values = null
                }
                val type = group.type
                val filter = group.filter
                // DOMAIN values fill the first list, and IP and GEO_IP values fill the second; the
                // other slot is always null.
                specs.add(
                    RuleGroupSpec(
                        if (type == RuleKeyType.DOMAIN) values else null,
                        if (type == RuleKeyType.DOMAIN) null else values,
                        group.action,
                        filter?.first,
                        filter?.second,
                        group.outboundTag
                    )
                )
            }
            // The 256 limit applies after merging, so it counts groups and not single rules.
            if (specs.size > 256) {
                throw TooManyGroupsException(256)
            }

            // With no settings, or no default action in them, traffic is tunnelled by default.
            val defaultAction = settings?.defaultAction ?: RuleAction.TUNNEL
            val extras = settings?.extras
            val others = if (resolved != null) resolved.others else emptyList()
            var tag: String? = null
            if (settings != null) {
                var outbound = settings.outbound
                if (outbound != null) {
                    // The default outbound only applies when traffic is tunnelled by default.
                    if (defaultAction != RuleAction.TUNNEL) {
                        outbound = null
                    }
                    if (outbound != null) {
                        // The tag stays null when the outbound id is not in the table.
                        tag = outboundTags[outbound.id]
                    }
                }
            }

            val config = RoutingConfig()
            config.groups = specs
            config.defaultAction = defaultAction
            config.extras = extras
            config.others = others
            config.outboundTag = tag
            return config
        }

        @JvmStatic
        fun countryName(s: String): String {
            val locale = Locale.getDefault()

            // Only two-character codes are looked up; any other input is returned as it is.
            if (s.length == 2) {
                val upperCase = s.uppercase(Locale.ROOT)

                val builder = Locale.Builder().setRegion(upperCase).build()

                val ds = builder.getDisplayCountry(locale)

                // Locale returns the code itself for an unknown region, so an empty name or one
                // equal to the input falls back to the input.
                if (ds.isNotEmpty()) {
                    val b = ds.equals(s, true)
                    if (!b) return ds
                }
            }

            return s
        }

        @JvmStatic
        fun countryFlag(s: String): String {
            val upperCase = s.uppercase(Locale.ROOT)

            // Input that is not exactly two ASCII letters after uppercasing gets the fixed
            // fallback symbol.
            if (upperCase.length != 2) return "\uD83C\uDF10"

            for (element in upperCase) {
                if (element !in 'A'..'Z') {
                    return "\uD83C\uDF10"
                }
            }

            // Each letter maps to its regional indicator symbol.
            val sb = StringBuilder(upperCase.length)
            for (element in upperCase.indices) {
                // 'A' (65) plus 127397 gives U+1F1E6, the first regional indicator, so "DE" yields
                // two surrogate pairs.
                val codePointAt = upperCase[element].code + 127397

                val cpt = Character.toChars(codePointAt)

                val str = cpt.run {
                    String(this)
                }

                sb.append(str)
            }

            return sb.toString()
        }

        @JvmStatic
        fun countLabels(s: String): Int {
            val separator = '.'

            var count = 0

            // Empty pieces are skipped, so "a..b." counts 2 and "" counts 0.
            val ls = s.split(separator)

            if (ls.isEmpty()) return 0

            for (element in ls) {
                if (element.isNotEmpty()) {
                    count++
                }
            }

            return count
        }

        @JvmStatic
        fun toRule(spec: RuleSpec): RuleMatcher {
            val type = spec.type
            val value = spec.value

            return when (type.ordinal) {
                0 -> SuffixMatcher(value)
                1 -> {
                    val exact = ExactMatcher()
                    exact.value = value
                    exact
                }

                2 -> {
                    val keyword = KeywordMatcher()
                    keyword.value = value
                    keyword
                }

                3 -> {
                    val cidr = CidrMatcher()
                    cidr.value = value
                    cidr
                }

                4 -> {
                    val geoIp = GeoIpMatcher()
                    geoIp.value = value
                    geoIp
                }

                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun toEntry(matcher: RuleMatcher, action: RuleAction): RuleEntry? {
            return when {
                matcher is SuffixMatcher -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "domain:$value", null),
                        action,
                        countLabels(value).coerceAtMost(127) * 2,
                        "suffix:$value",
                        null
                    )
                }

                matcher is ExactMatcher -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "full:$value", null),
                        action,
                        1 + countLabels(value).coerceAtMost(127) * 2,
                        "exact:$value",
                        null
                    )
                }

                matcher is KeywordMatcher -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.DOMAIN, "keyword:$value", null),
                        action,
                        0,
                        "keyword:$value",
                        null
                    )
                }

                matcher is CidrMatcher -> {
                    val value = matcher.value
                    RuleEntry(
                        RuleKey(RuleKeyType.IP, value, null),
                        action,
                        (value.substringAfter('/', value).toIntOrNull() ?: 0) * 8 + 1,
                        "cidr:$value",
                        null
                    )
                }

                matcher is GeoIpMatcher -> {
                    val value = matcher.value
                    RuleEntry(RuleKey(RuleKeyType.GEO_IP, "geoip:$value", null), action, 1, "geoip:$value", null)
                }

                matcher is WildcardMatcher -> {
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

                    // For example "*.ex?mple.com" becomes "^.*\.ex.mple\.com$".
                    val str = sb.append('$').toString()
                    val pattern = "regexp:$str"

                    RuleEntry(RuleKey(RuleKeyType.DOMAIN, pattern, null), action, 0, "wildcard:$value", null)
                }

                matcher == AnyMatcher.INSTANCE -> null
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun toPair(measurement: Measurement?): ValuePair {
            // Codes: 0 means a value is present, 1 means a measurement with no value, and 2 means
            // no measurement.
            if (measurement == null) return ValuePair(2, 0.0)

            val a = measurement.value

            a?.let { return ValuePair(0, it) }

            return ValuePair(1, 0.0)
        }
    }
}
