package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/** Coroutine bodies run inside a [CoroutineScope]; [variant] selects which one. */
internal class TaskContinuation private constructor(
    private val variant: Byte,
    private var receiver: Any?,
    private var input: Any?,
    private var argument: Any?,
) : suspend (CoroutineScope) -> Any? {

    constructor(mutatorMutex: MutatorMutex, block: suspend () -> Any?) :
        this(0, mutatorMutex, block, null)

    constructor(input: Any?, variant: Byte) : this(variant, null, input, null)

    constructor(argument: Any?, receiver: Any?, input: Function<*>, variant: Byte) :
        this(variant, receiver, input, argument)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (variant.toInt()) {
            0 -> {
                // Runs the block exclusively, interrupting any mutation already running: Compose's
                // MutatorMutex.mutate at the default priority, on the library.
                (receiver as MutatorMutex).mutate(MutatePriority.Default) {
                    (input as suspend () -> Any?).invoke()
                }
            }
            1 -> {
                // Loads the index, then up to 64 listed rule sets, four at a time.
                val client = receiver as NetworkRoute
                val (url, bytes) = SafeUrlFetcher.fetchWithRedirects(
                    SafeUrlFetcher.validateUrl(argument as String),
                    client,
                    RuleBudget(Long.MAX_VALUE),
                )
                val text = SafeUrlFetcher.decodeText(bytes)
                val collection = (input as (String) -> Collection<String>).invoke(text)
                // Removes duplicates but keeps their order, so the zip below pairs each URL with
                // its own result. The limit of 64 counts distinct URLs.
                val urls = LinkedHashSet(collection).toList()
                if (urls.size > 64) {
                    // Thrown before any rule set is downloaded.
                    throw FetchException(FetchErrorCode.TOO_MANY_RULE_SETS, 0)
                }
                // The rule sets share this cap, while the index above is fetched without one.
                val limit = RuleBudget(33554432L)
                val semaphore = Semaphore(4)
                val results: List<Result<String>> = coroutineScope {
                    urls.map { ruleSetUrl ->
                        async {
                            semaphore.withPermit {
                                // Failures become Results inside the permit, so one bad rule set
                                // does not cancel its siblings in coroutineScope.
                                runCatching {
                                    SafeUrlFetcher.decodeText(SafeUrlFetcher.fetchWithRedirects(ruleSetUrl, client, limit).body)
                                }
                            }
                        }
                    }.awaitAll()
                }
                val ruleSets = LinkedHashMap<String, String>()
                val failed = ArrayList<String>()
                for ((ruleSetUrl, result) in urls.zip(results)) {
                    val error = result.exceptionOrNull()
                    if (error == null) {
                        ruleSets[ruleSetUrl] = result.getOrThrow()
                        continue
                    }
                    // An oversized rule set aborts the whole bundle. The first one in URL order is
                    // rethrown, and other errors only land in failed.
                    if (error is FetchException && error.errorCode == FetchErrorCode.RULE_SETS_TOO_LARGE) {
                        throw error
                    }
                    failed.add(ruleSetUrl)
                }
                DownloadedConfig(url, text, ruleSets, failed)
            }
            else -> {
                // Kinds 2-4 and the default are not built: their bodies wait, unchanged, in
                // TaskContinuationRest.kt (see the README); no built caller creates them, and they
                // run nothing here.
                Unit
            }
        }
    }
}
