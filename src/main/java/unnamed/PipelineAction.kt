/*
 * Runs one of two resumable bodies picked by mode, each stopping at up to two waits and continuing
 * through u with the awaited value. r and g copy the captured arguments into a fresh instance at
 * state 0 whose receiver goes into current, and values still needed after a wait are parked in
 * current or slot. Mode 0 waits through pp3.a, then passes the result and every captured value to
 * bo0.h. Mode 1 starts a job on its source scope, waits twice on the receiver and feeds each
 * result to that job through pp3.f.
 */
package unnamed

class PipelineAction private constructor(
    @JvmField val mode: Byte,
    @JvmField var slot: Any?,
    @JvmField val source: Any?,
    @JvmField val handler: b11?,
    @JvmField val callback: b11?,
    @JvmField val options: Any?,
    completion: vd0?,
) : tr2(2, completion), f11 {
    // Suspension point reached so far: 0 not started, 1 and 2 after the first and second wait.
    @JvmField
    var state: Byte = 0

    /**
     * Holds the receiver set by r at the start, then whatever a resumed call must read back: the
     * receiver in mode 0 and at state 1 of mode 1, and the launched job at state 2 of mode 1.
     */
    @JvmField
    var current: Any? = null

    constructor(c: c4, fh1: fh, sh: sh3, gs: gs1, n1: n, vd: vd0?) :
        this(0, c, fh1, sh, gs, n1, vd)

    /**
     * Mode 1 leaves slot null; u fills it with the launched job for the first wait and clears it
     * before the second.
     */
    constructor(df: df0, threshold: as3, r: r2, cj: cj2, vd: vd0?) :
        this(1, null, df, threshold, r, cj, vd)

    override fun g(o: Any?, o1: Any?): Any? =
        (r(o1 as vd0, o) as PipelineAction).u(z04.a)

    /**
     * Mode 0 rebuilds from slot while mode 1 leaves it out, so a copy never carries a job left by
     * a run in progress.
     */
    override fun r(vd: vd0?, o: Any?): vd0 {
        val action =
            when (mode.toInt()) {
                0 -> PipelineAction(slot as c4, source as fh, handler as sh3, callback as gs1, options as n, vd)
                else -> PipelineAction(source as df0, handler as as3, callback as r2, options as cj2, vd)
            }
        action.current = o
        return action
    }

    override fun u(o: Any?): Any? {
        val suspended = ef0.COROUTINE_SUSPENDED
        when (mode.toInt()) {
            0 -> {
                if (state.toInt() == 2) {
                    o22.F(o)
                    return z04.a
                }
                val scope: jn3
                val down: Any?
                if (state.toInt() == 1) {
                    scope = current as jn3
                    o22.F(o)
                    down = o
                } else {
                    o22.F(o)
                    scope = current as jn3
                    current = scope
                    state = 1
                    // Receiver and state are saved before this call, so if it suspends, the resume
                    // at state 1 finds them.
                    down = pp3.a(scope, false, oh2.Initial, this)
                    if (down === suspended) {
                        return suspended
                    }
                }
                current = null
                state = 2
                if (bo0.h(
                        scope,
                        down as uh2,
                        slot as c4,
                        source as fh,
                        handler as sh3,
                        callback as gs1,
                        options as n,
                        this,
                    ) === suspended
                ) {
                    return suspended
                }
                return z04.a
            }
            else -> {
                val scope = source as df0
                val onEvent = options as cj2
                val job: of1
                val up: Any?
                if (state.toInt() == 2) {
                    job = current as of1
                    o22.F(o)
                    up = o
                } else {
                    val pressJob: fc3
                    val gestureScope: jn3
                    val down: Any?
                    if (state.toInt() == 1) {
                        pressJob = slot as fc3
                        gestureScope = current as jn3
                        o22.F(o)
                        down = o
                    } else {
                        o22.F(o)
                        gestureScope = current as jn3
                        pressJob = yg0.Z(scope, null, gf0.UNDISPATCHED, jp3(onEvent, null, 0), 1)
                        // Receiver and job go into current and slot before the wait so the state 1
                        // resume can read them back.
                        current = gestureScope
                        slot = pressJob
                        state = 1
                        down = pp3.b(gestureScope, this, 3)
                        if (down === suspended) {
                            return suspended
                        }
                    }
                    val first = down as uh2
                    first.a()
                    val bound = handler as as3
                    if (bound !== pp3.a) {
                        pp3.f(scope, pressJob, hp3(bound, onEvent, first, null, 0))
                    }
                    // From here only the job is needed, so it moves into current, which the state
                    // 2 resume reads, and slot is released.
                    current = pressJob
                    slot = null
                    state = 2
                    up = pp3.i(gestureScope, oh2.Main, this)
                    if (up === suspended) {
                        return suspended
                    }
                    job = pressJob
                }
                val last = up as uh2?
                if (last == null) {
                    pp3.f(scope, job, ip3(onEvent, null, 0))
                } else {
                    last.a()
                    pp3.f(scope, job, ip3(onEvent, null, 1))
                    (callback as r2).h(l72.a(last.c))
                }
                return z04.a
            }
        }
    }
}
