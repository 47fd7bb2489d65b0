/*
 * Refreshes state owned by a TunnelController. refreshPage clears the page state and error,
 * fetches a new page state on the IO dispatcher with up to two tries, and publishes the loading
 * flag, result, error text and status message. refreshKeys re-resolves stale cached servers for
 * each PageKey under the owner's refreshMutex. It reconnects a connected session whose server
 * changed and returns false if any key failed or could not be applied.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * refreshPage needs firstArg, and also thirdArg once secondArg is non-null; refreshKeys uses only
 * owner.
 */
internal class PageRefreshJob(
    private val owner: TunnelController,
    private val firstArg: TunnelController.RefreshParams? = null,
    private val secondArg: String? = null,
    private val thirdArg: TunnelService.RetryCounter? = null,
) {

    suspend fun refreshPage(scope: kotlinx.coroutines.CoroutineScope) {
        val params = firstArg!!
        val cache = params.isLoading
        val pending = params.errorMessage
        val loading = params.pageState

        loading.setValue(null)
        pending.setValue(null)

        if (secondArg == null) {
            cache.setValue(false)
            owner.updateStatusMessage(null)
            return
        }

        cache.setValue(true)

        // Reset on success, so the error written after the loop is null then.
        var failureMessage: String? = null
        for (attempt in 0 until 2) {
            val result = runCatching {
                val counterValue = thirdArg!!.value
                withContext(Dispatchers.IO) { fetchPageState(counterValue) }
            }
            // Cancellation is rethrown rather than counted as a failed attempt, since runCatching
            // would otherwise catch it.
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            if (result.isSuccess) {
                loading.setValue(result.getOrNull())
                val value = loading.getValue()
                val msg = value?.let { it.primaryText ?: it.secondaryText }
                owner.updateStatusMessage(msg)
                failureMessage = null
                break
            }
            failureMessage = result.exceptionOrNull()?.message
            // Short pause before the second and last attempt
            if (attempt == 0) {
                delay(400L)
            }
        }

        pending.setValue(failureMessage)
        cache.setValue(false)
    }

    suspend fun refreshKeys(scope: kotlinx.coroutines.CoroutineScope): Boolean {
        var flag = true
        val guard = owner
        val mutex = guard.refreshMutex
        // Held across the whole key loop and released in finally, also on cancellation or failure.
        mutex.lock()
        try {
            for (key in PageKey.entries.toList()) {
                // Looks in the cache entries first, then in the fallback when its key matches; a
                // key found in neither is skipped.
                val entry = guard.cache.entries().firstOrNull { e -> e.key == key }
                    ?: guard.cache.fallback().takeIf { it.key == key }
                    ?: continue

                val mismatched = guard.currentSession().server.key == key &&
                    guard.currentSession().server != entry
                val now = System.currentTimeMillis()
                val stamp = entry.lastCheckedAt
                // Entries checked within the last day are skipped unless the active server differs
                if (stamp > 0L && now >= stamp && now - stamp < 86_400_000L && !mismatched) {
                    continue
                }
                try {
                    val resolved = guard.resolveServer(key, false)
                    if (guard.currentSession().server.key == key &&
                        guard.currentSession().server != resolved
                    ) {
                        if (guard.currentSession().isConnected()) {
                            guard.reconnect { guard.selectServer(resolved) }
                        } else {
                            // A changed server on a disconnected session is not applied and only
                            // makes the result false.
                            flag = false
                        }
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Other failures make the result false, and the loop moves on to the next key.
                    flag = false
                }
            }
            return flag
        } finally {
            mutex.unlock(null)
        }
    }
}
