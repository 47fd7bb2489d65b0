/*
 * Waits through the owner's delay provider with arguments 0 and durationMillis, swapped in order
 * when reversed is true.
 */
package unnamed

class TimedSwitchCoroutine(
    private val reversed: Boolean,
    private val owner: ProbeHost,
    private val durationMillis: Long,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val delayProvider = owner.delayProvider
        if (!reversed) {
            delayProvider.waitFor(0L, durationMillis)
        } else {
            delayProvider.waitFor(durationMillis, 0L)
        }
    }
}
