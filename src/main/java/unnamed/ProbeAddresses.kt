/*
 * Launches one task per address in the given scope, all sharing one channel. It returns the first
 * non-null value read from the channel, or null once as many values as there are addresses have
 * arrived without one.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.net.InetSocketAddress

class ProbeAddresses(
    private val addresses: ArrayList<InetSocketAddress>,
    private val dialer: Measurer,
) : suspend (CoroutineScope) -> Double? {

    override suspend fun invoke(scope: CoroutineScope): Double? {
        val size = addresses.size
        // Capacity equals the address count, with a minimum of 1. With no addresses, the loop
        // below runs zero times and null is returned.
        val tracker = Channel<Double?>(if (size < 1) 1 else size)
        val probes = ArrayList<Job>(addresses.size)
        for (address in addresses) {
            probes.add(
                scope.launch(
                    block = VpnSubscriptionTask(tracker, dialer, address, null, 0) as suspend CoroutineScope.() -> Unit
                )
            )
        }
        try {
            // The first non-null result wins; the remaining probes are cancelled.
            repeat(size) {
                val result = tracker.receive()
                if (result != null) return result
            }
            return null
        } finally {
            // Runs on every exit, including an early return or cancellation, so every probe is
            // cancelled and the channel closed.
            probes.forEach { it.cancel() }
            tracker.close()
        }
    }
}
