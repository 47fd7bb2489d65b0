/*
 * Sets one controller flag chosen by index, then clears the shared state.
 */
package unnamed

internal class ApplyFlagTask(
	private val stateIndex: Byte,
	private val connection: VpnController,
	private val enabled: Boolean,
	private val state: StateHolder,
) {
	suspend operator fun invoke() {
		try {
			when (stateIndex.toInt()) {
				0 -> connection.setDnsLeakProtection(enabled)
				else -> connection.setUdpOutboundsOnly(enabled)
			}
		} finally {
			// Cleared even when the setter throws.
			state.value = null
		}
	}
}
