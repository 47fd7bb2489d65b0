package unnamed

import com.cyvato.vpx.support.SupportNative
import java.io.IOException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One support session round: connects to the device's inbox relays (and the support's relays it
 * has learnt), answers AUTH, reads the relay list, announcements and replies, and sends the queued
 * messages. It returns once an inbox is read and nothing is left to send, and throws IOException
 * when no relay can be reached or the round takes longer than ROUND_MS.
 */
object SupportConnector {
    const val ROUND_MS = 20_000L

    /** The subscription's support settings ([support.nostr]: npub, relays), or null without them. */
    fun settings(manager: SupportManager): SubscriptionSupport? = manager.tunnel.currentState().catalog?.support

    suspend fun serve(manager: SupportManager, onRoute: (Boolean) -> Unit) {
        val subscription = settings(manager)
        val relays = subscription?.relays.orEmpty().filterIsInstance<String>()
        val key = subscription?.npub.orEmpty()
        // Only direct connections are made so far.
        onRoute(true)
        if (relays.isEmpty() || key.isEmpty()) return
        coroutineScope {
            val source = SupportSource(relays)
            val network = SupportNetwork(this, source, manager.client)
            val context = SupportContext(key, subscription!!, source, manager.state) { manager.onReply(it) }
            val pool = RelayPool(context, manager.client, SupportNative)
            pool.network = network
            try {
                pool.connectRelays(relays + manager.state.value.relayLists[key].orEmpty())
                withTimeoutOrNull(ROUND_MS) {
                    while (true) {
                        val event = withTimeoutOrNull(200L) { network.events.receive() }
                        if (event != null) pool.handleEvent(event)
                        val connections = pool.connections.values
                        for (connection in connections) {
                            if (connection.closed) RelayConnection.expireRequests(connection, false)
                        }
                        // Messages wait until the relays' limits are known.
                        if (network.jobs.none { it.isActive }) pool.handleQueued()
                        if (connections.all { it.started }) throw IOException("no support relay reachable")
                        if (event == null && connections.any { it.connected } &&
                            manager.state.value.queued.none { it.state == "queued" }
                        ) {
                            break
                        }
                    }
                } ?: throw IOException("support round timed out")
            } finally {
                pool.connections.values.forEach { it.writer.cancel() }
                network.events.close()
                network.jobs.forEach { it.cancel() }
            }
        }
    }
}
