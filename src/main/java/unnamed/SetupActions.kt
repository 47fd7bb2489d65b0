package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The setup form's submit (kind 1): adds the typed service URL; on success the field clears and the form closes. */
class ProxyAction(
    val service: TunnelController,
    val url: MutableState<String>,
    val editing: MutableState<Boolean>?,
    val continuation: Continuation<Unit>?,
    val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (service.addServiceUrl(url.value)) {
            url.value = ""
            editing?.value = false
        }
    }
}

/** The rocket configuration's download (kind 2): imports the configuration at the typed URL. */
class RefreshAction(
    val service: TunnelController,
    val url: MutableState<String>,
    val continuation: Continuation<Unit>?,
    val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.importRocketConfig(url.value.trim())
    }
}

/** The setup form's Cancel (kind 0) and Change (kind 1): closes the form, or opens it on the current URL. */
class ServiceAction(val kind: Byte) : () -> Unit {
    @JvmField var editing: MutableState<Boolean>? = null
    @JvmField var url: MutableState<String>? = null
    @JvmField var state: State<VpnUiState>? = null

    override fun invoke() {
        url!!.value = if (kind.toInt() == 0) "" else state!!.value.subscriptionURL.orEmpty()
        editing!!.value = kind.toInt() != 0
    }
}

object Tunnels {
    /** Switches the routing mode through the controller (a running tunnel reloads); busy is set meanwhile. */
    @JvmStatic
    fun start(busy: MutableState<Any?>?, service: TunnelController, scope: CoroutineScope, error: MutableState<Any?>?, mode: RoutingMode) {
        scope.launch {
            busy?.value = true
            val ok = service.setRoutingMode(mode)
            error?.value = if (ok) null else service.currentState().errorMessage
            busy?.value = false
        }
    }

    /** Runs a named action; its failure's message lands in error. */
    @JvmStatic
    fun launch(scope: CoroutineScope, error: MutableState<Any?>?, name: String, block: suspend (CoroutineScope) -> Unit) {
        scope.launch {
            error?.value = null
            try {
                block(this)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error?.value = e.message ?: name
            }
        }
    }
}
