/*
 * Collects flow values and handles each emit in one of three ways chosen by kind, using four
 * untyped fields that must be set before the first emit. Kind 0 restarts a child job for every
 * value. Kind 1 attaches or closes a channel based on a connection flag. Kind 2 counts interaction
 * events and refreshes three flags on a fragment.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class ScopeWatcher(private val kind: Byte) : FlowCollector<Any?> {
    var holder: Any? = null
    var context: Any? = null
    var owner: Any? = null
    var state: Any? = null

    override suspend fun emit(value: Any?) {
        when (kind.toInt()) {
            0 -> {
                val settings = holder as RoutingSettings
                val job = settings.job
                if (job != null) {
                    job.cancel(ChildFlowCancellation("Child of the scoped flow was cancelled"))
                    // Joining after cancel waits for the old job to finish, so the previous block
                    // and the new one never run at the same time.
                    job.join()
                }
                // UNDISPATCHED runs the block in the current thread up to its first suspension
                // before launch returns and the job is stored.
                settings.job = (context as CoroutineScope).launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = ScopeBlock(owner as LatestTransformFlow, state as FlowCollector<Any?>, value)
                )
            }

            1 -> {
                val connected = value as Boolean
                val fieldState = owner as TextFieldState
                val channel = holder as BoundChannel
                // A true flag is not enough on its own: a channel that is no longer open is closed
                // instead.
                if (connected && channel.isOpen()) {
                    ChannelFactory.attach(context as ChannelSink, channel, fieldState.text(), state as Callback, fieldState.visible)
                } else {
                    ChannelFactory.closeChannel(channel)
                }
            }

            else -> {
                val event = value as InteractionEvent
                val retryingCount = owner as RedirectCounter
                val connectingCount = context as RedirectCounter
                val highlightCount = holder as RedirectCounter
                when (event) {
                    is LongValue -> ++highlightCount.count
                    is DelegatingWrapper -> --highlightCount.count
                    is DelegatingProvider -> --highlightCount.count
                    is Opened -> ++connectingCount.count
                    is Closed -> --connectingCount.count
                    is Started -> ++retryingCount.count
                    is Stopped -> --retryingCount.count
                }
                // Each flag is true while its count is above zero, so two Opened events followed
                // by one Closed leave connecting true.
                val highlighted = highlightCount.count > 0
                val connecting = connectingCount.count > 0
                val retrying = retryingCount.count > 0
                val fragment = state as PulseBorderFragment
                var changed = false
                if (fragment.highlighted != highlighted) {
                    fragment.highlighted = highlighted
                    changed = true
                }
                if (fragment.connecting != connecting) {
                    fragment.connecting = connecting
                    changed = true
                }
                if (fragment.retrying != retrying) {
                    fragment.retrying = retrying
                    changed = true
                }
                // Invalidation happens only when at least one flag actually changed value.
                if (changed) {
                    Density.invalidate(fragment)
                }
            }
        }
    }
}
