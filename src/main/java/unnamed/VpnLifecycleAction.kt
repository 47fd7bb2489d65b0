package unnamed

import android.view.textclassifier.TextClassifier
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService

/**
 * Coroutine body with three modes: text classification (0), a float animation (1)
 * and stopping the embedded engine of a [ZrayVpnService] (2).
 */
class VpnLifecycleAction private constructor(
    @JvmField val mode: Byte,
    @JvmField var captured: Any?,
    @JvmField val value: Any?,
    @JvmField val generation: Long,
    completion: vd0?,
) : en3(2, completion), f11 {
    // Set once the body has started, so a resume continues after the suspension point.
    @JvmField
    var invoked = false

    /**
     * Holds the value passed to r in modes 0 and 1; in mode 2 it holds the engine mutex across the
     * suspension.
     */
    @JvmField
    var argument: Any? = null

    constructor(generation: Long, completion: vd0?, classifier: ah2, text: CharSequence) :
        this(0, classifier, text, generation, completion)

    constructor(w: w13, generation: Long, kp: kp2, completion: vd0?) :
        this(1, w, kp, generation, completion)

    constructor(service: ZrayVpnService, generation: Long, completion: vd0?) :
        this(2, null, service, generation, completion)

    override fun g(o: Any?, o1: Any?): Any? =
        (r(o1 as vd0, o) as VpnLifecycleAction).u(z04.a)

    /**
     * The mode 2 copy takes only the service, so argument and captured start empty.
     */
    override fun r(vd: vd0?, o: Any?): vd0 =
        when (mode.toInt()) {
            0 -> {
                val action = VpnLifecycleAction(generation, vd, captured as ah2, value as CharSequence)
                action.argument = o
                action
            }
            1 -> {
                val action = VpnLifecycleAction(captured as w13, generation, value as kp2, vd)
                action.argument = o
                action
            }
            else -> VpnLifecycleAction(value as ZrayVpnService, generation, vd)
        }

    override fun u(o: Any?): Any? {
        val suspended = ef0.COROUTINE_SUSPENDED
        when (mode.toInt()) {
            0 -> {
                o22.F(o)
                if (!invoked) {
                    // Set by r; a direct call to u in mode 0 without r fails this cast.
                    val classifier = argument as TextClassifier
                    invoked = true
                    if ((captured as ah2).a(value as CharSequence, generation, classifier, this) === suspended) {
                        return suspended
                    }
                }
                return z04.a
            }
            1 -> {
                val state = captured as w13
                o22.F(o)
                if (!invoked) {
                    val scope = argument as u13
                    val target = state.g(generation)
                    val update = l(13)
                    update.V = value as kp2
                    update.W = state
                    update.X = scope
                    invoked = true
                    if (a22.f(0.0f, target, null, update, this, 12) === suspended) {
                        return suspended
                    }
                }
                return z04.a
            }
            else -> {
                val service: ZrayVpnService
                val mutex: p12
                // On resume the service and mutex come from the fields stored before suspending.
                if (invoked) {
                    service = captured as ZrayVpnService
                    mutex = argument as p12
                    o22.F(o)
                } else {
                    o22.F(o)
                    service = value as ZrayVpnService
                    mutex = service.engineMutex
                    argument = mutex
                    captured = service
                    invoked = true
                    // Taking the engine mutex may suspend; the fields above are already set for
                    // the resume.
                    if (mutex.e(this) === suspended) {
                        return suspended
                    }
                }
                try {
                    val handle = service.engineHandle
                    // The handle is zeroed and the published state reset while the mutex is held,
                    // so the path check, which needs a nonzero handle, ignores its result from now
                    // on.
                    service.engineHandle = 0L
                    RuntimeServices.engineState.i(null)
                    RuntimeServices.socksPort.k(null, 0)
                    // stop is called only for a nonzero handle, so a second stop leaves the engine
                    // alone.
                    if (handle != 0L) {
                        ZrayNative.stop(handle)
                    }
                } finally {
                    // Runs even if stop throws, so the mutex is never left held.
                    mutex.g(null)
                }
                (value as ZrayVpnService).refreshState()
                val stopped = value as ZrayVpnService
                // Uses the stats of the last saved session, or a new SessionStats when none is
                // saved.
                val stats = stopped.settings.lastSession()?.stats ?: SessionStats(15, 0L, 0L)
                stopped.updateStatus(
                    ConnectionStatus.withState(
                        RuntimeServices.status.U.value as ConnectionStatus,
                        ConnectionState.DISCONNECTED,
                        stats,
                        4,
                    ),
                    true,
                )
                RuntimeServices.publishPhase(ConnectionMonitorPhase.DISCONNECTED)
                // running is cleared before the tile refresh is requested and the service stops
                // itself.
                stopped.running = false
                ConnectionTileRefresh.request(stopped)
                stopped.stopForeground(1)
                stopped.stopSelf()
                return z04.a
            }
        }
    }
}
