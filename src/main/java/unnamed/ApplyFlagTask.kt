/*
 * Sets one controller flag chosen by index, then clears the shared state.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class ApplyFlagTask(
	private val stateIndex: Byte,
	private val connection: TunnelController,
	private val enabled: Boolean,
	private val state: MutableState<Any?>,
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
