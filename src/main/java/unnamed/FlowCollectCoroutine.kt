/*
 * Runs one suspend action on a UserState chosen by the kind byte. Kind 0 calls load, and kinds 1
 * and 2 both call the poller's poll. Any other kind hands the owner's two flows to a flow whose
 * collector holds the owner.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FlowCollectCoroutine(
    private val kind: Byte,
    private val owner: UserState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> owner.load()
            1 -> owner.poller.poll()
            2 -> owner.poller.poll()
            else -> {
                // Combines both flows and feeds the result back to the owner
                val combined = ex0(0)
                combined.V = owner.primaryFlow
                combined.W = owner.secondaryFlow
                combined.X = rn3(3, null)
                val flow = hu1.t(combined)
                val collector = fa(5)
                collector.V = owner
                flow.a(collector)
            }
        }
    }
}
