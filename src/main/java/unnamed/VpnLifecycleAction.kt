@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.app.Service
import android.view.textclassifier.TextClassifier
import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.withLock

/**
 * Coroutine body with three modes: text classification (0), a float animation (1)
 * and stopping the embedded engine of a [ZrayVpnService] (2).
 *
 * Modes 0 and 1 are Compose foundation's own bodies (the smart-selection classifier run and the
 * semantics scroll animation), which R8 merged into this class; they call the library.
 */
class VpnLifecycleAction private constructor(
    @JvmField val mode: Byte,
    @JvmField val captured: Any?,
    @JvmField val value: Any?,
    @JvmField val generation: Long,
) : suspend (Any?) -> Unit {
    /** Mode 0: classifies the text range (packed in generation) with the selection behaviours' classifier. */
    constructor(generation: Long, classifier: Any, text: CharSequence) : this(0, classifier, text, generation)

    /** Mode 1: animates a semantics scroll by the offset packed in generation. */
    constructor(w: Any, generation: Long, previous: Ref.FloatRef) : this(1, w, previous, generation)

    constructor(service: ZrayVpnService, generation: Long) : this(2, null, service, generation)

    /** The argument is the text classifier in mode 0, the nested scroll scope in mode 1. */
    override suspend fun invoke(argument: Any?) {
        when (mode.toInt()) {
            0 -> {
                val behaviors = captured!!.javaClass
                val classify = behaviors.getMethod(
                    "access\$classifyText-M8tDOmk",
                    behaviors,
                    CharSequence::class.java,
                    Long::class.javaPrimitiveType,
                    TextClassifier::class.java,
                    Continuation::class.java,
                )
                suspendCoroutineUninterceptedOrReturn<Any?> { classify.invoke(null, captured, value, generation, argument as TextClassifier, it) }
            }
            1 -> {
                val state = captured as ScrollingLogic
                val scope = argument as NestedScrollScope
                val previous = value as Ref.FloatRef
                val target = with(state) { Offset(generation).toFloat() }
                animate(0.0f, target) { current, _ ->
                    val delta = current - previous.element
                    val consumed = with(state) {
                        scope.scrollBy(delta.reverseIfNeeded().toOffset(), NestedScrollSource.UserInput).toFloat().reverseIfNeeded()
                    }
                    previous.element += consumed
                }
            }
            else -> {
                val service = value as ZrayVpnService
                service.mutex.withLock {
                    val handle = service.nativeHandle
                    // The handle is zeroed and the published state reset while the mutex is held,
                    // so the path check, which needs a nonzero handle, ignores its result from now
                    // on.
                    service.nativeHandle = 0L
                    VpnStateHolder.activeConfig.value = null
                    VpnStateHolder.proxyPort.value = 0
                    // stop is called only for a nonzero handle, so a second stop leaves the engine
                    // alone.
                    if (handle != 0L) {
                        ZrayNative.INSTANCE.stop(handle)
                    }
                }
                service.notifyUpdate()
                // Uses the totals of the saved usage session, or zero totals when none is saved.
                val stats = service.settings.getTunnelTrafficSession()?.totals ?: TrafficTotals()
                service.publishState(
                    VpnStateHolder.connectionInfo.value.withPhase(ConnectionStatus.DISCONNECTED, stats),
                    true,
                )
                VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
                // The foreground flag is cleared before the tile refresh is requested and the
                // service stops itself.
                service.foregroundStarted = false
                service.requestTileUpdate()
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                service.stopSelf()
            }
        }
    }
}
