package unnamed

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Follows the device's default network; the controller reacts when it changes. */
class NetworkMonitor(@JvmField val connectivityManager: ConnectivityManager) {
    @JvmField val state = MutableStateFlow<Network?>(null)
    @JvmField val flow: StateFlow<Network?> = state.asStateFlow()
}

/** The default-network callback that feeds a [NetworkMonitor]. */
class NetworkCallback(private val monitor: NetworkMonitor) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        monitor.state.value = network
    }

    override fun onLost(network: Network) {
        monitor.state.compareAndSet(network, null)
    }
}
