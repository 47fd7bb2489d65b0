package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds the public address the tunnel exits from and hands each new one to the controller. */
class ExitAddressDetector(@JvmField val scope: CoroutineScope, private val onDetected: (String?) -> Unit) {
    @JvmField val state = MutableStateFlow<String?>(null)
    @JvmField val flow: StateFlow<String?> = state.asStateFlow()

    fun publish(address: String?) {
        state.value = address
        onDetected(address)
    }
}
