package unnamed

import com.cyvato.vpx.engine.EngineListener
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives the engine's events for one start generation. Every event goes to the tunnel log; an
 * error event fails the connection of that generation. The engine may call from any thread, so the
 * failure is handled on the main thread.
 */
class TunnelCallback : EngineListener {
    @Volatile
    var service: ZrayVpnService? = null

    @Volatile
    var generation: Long = 0L

    override fun onEvent(type: Int, data: String?) {
        val text = data.orEmpty()
        // Event codes are the engine's; nothing in the app decodes them further than log or error.
        val isError = type == EVENT_ERROR
        TunnelLogger.INSTANCE.appendLines(text, isError)
        val target = service ?: return
        if (isError) {
            val gen = generation
            target.scope.launch(Dispatchers.Main) { ConnectionCoroutine(target, text, gen, 3)(this) }
        }
    }

    companion object {
        const val EVENT_LOG = 0
        const val EVENT_ERROR = 1
    }
}
