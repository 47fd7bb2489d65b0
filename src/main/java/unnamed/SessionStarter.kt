/*
 * Runs animation once as a suspending body. The first call primes owner's state from
 * initialVelocity and animation, snapshots it into a run state and waits in a22.e. Completion,
 * direct or after a resume, turns that state and the flag into the result. owner.c() is called on
 * completion and before any cancellation is rethrown.
 */
package unnamed

import java.util.concurrent.CancellationException

/**
 * Runs [animation] on [owner] and returns the end state together with the reason it ended.
 */
class SessionStarter(
    @JvmField val owner: ae,
    @JvmField val initialVelocity: Any?,
    @JvmField val animation: qp3,
    @JvmField val startTime: Long,
    completion: vd0?,
) : en3(1, completion), r01 {
    lateinit var state: ef
    lateinit var boundFlag: jp2

    // Set once the body has started, so a resume continues after the suspension point.
    @JvmField
    var invoked = false

    /**
     * Each call builds a fresh instance with invoked false, so the body starts from the top.
     */
    override fun h(o: Any?): Any? =
        SessionStarter(owner, initialVelocity, animation, startTime, o as vd0).u(z04.a)

    override fun u(o: Any?): Any? {
        val suspended = ef0.COROUTINE_SUSPENDED
        try {
            if (invoked) {
                o22.F(o)
            } else {
                o22.F(o)
                owner.c.W = owner.a.a.h(initialVelocity) as kf
                owner.e.value = animation.c
                owner.d.value = true
                val current = owner.c
                val value = current.V.value
                val velocity = l40.v(current.W)
                val lastFrame = current.X
                val running = current.Z
                val runState = ef(current.U, value, velocity, lastFrame, Long.MIN_VALUE, running)
                val flag = jp2()
                val update = xd(0)
                update.V = owner
                update.W = runState
                update.X = flag
                // State and flag are stored before the wait because the completion branch reads
                // them after a resume.
                state = runState
                boundFlag = flag
                invoked = true
                if (a22.e(runState, animation, startTime, update, this) === suspended) {
                    return suspended
                }
            }
        } catch (e: CancellationException) {
            owner.c()
            throw e
        }
        try {
            // The flag was handed to the update in xd; if it ends with U set the reason is
            // BoundReached, else Finished.
            val reason = if (boundFlag.U) af.BoundReached else af.Finished
            owner.c()
            val result = bf()
            result.a = state
            result.b = reason
            return result
        } catch (e: CancellationException) {
            owner.c()
            throw e
        }
    }
}
