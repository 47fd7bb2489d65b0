/*
 * Waits attempt × 750 ms (attempt 2 waits 1500 ms), then retries through KIND_21.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.delayedCall(attempt: Int, index: Int, handler: ProxyRequest): Any? {
    delay(attempt * 750L)
    return PolicyKind.KIND_21.retryLoop(index, handler)
}
