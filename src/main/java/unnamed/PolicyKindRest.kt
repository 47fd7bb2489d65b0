package unnamed

// PolicyKind.kt's members that are not built: the interface members of merged library classes
// (ValueRequest, ClearableState, EventSource, EventData and their interfaces), the remote-call,
// candidate, retry and probe helpers (CallParams, RemoteCall, Candidate, AttemptFailedException,
// AbortedException, FetchRequest, FetchTask, BackgroundDispatcher, ProbeTask, ProbeResult,
// ProbeFailure), the SchemeKind/TagKind/ModeKind/TextTransform singletons, RuleSpec and
// Measurement. None of these names is in a first-commit file or a library in the build, and no
// built file calls these members. Moved here unchanged from PolicyKind.kt.

class PolicyKindRest(@JvmField val kind: Byte) : StateResetter, EventObserver, MapSource {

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
        val SCHEME_ONE = SchemeKind(0x1)

        @JvmField
        val SCHEME_ZERO = SchemeKind(0x0)

        @JvmField
        val TAG_ZERO = TagKind(0x0)

        @JvmField
        val TAG_ONE = TagKind(0x1)

        @JvmField
        val TAG_TWO = TagKind(0x2)

        @JvmField
        val TAG_THREE = TagKind(0x3)

        @JvmField
        val MODE_28 = ModeKind(0x1C)

        @JvmField
        val MODE_29 = ModeKind(0x1D)

        @JvmField
        val EMPTY_HOLDER = TextTransform()

        @JvmStatic
        fun requireTrue(p: () -> Boolean) {
            val bool = p()
            if (!bool) throw AbortedException()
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
