/*
 * Owns a pending job. update waits for a running one, keeps its Boolean result in completed and
 * launches a replacement only while restart is asked for, nothing has completed and the tracker
 * reports zero for the given time. cancelAll cancels the pending job and every job in the list.
 */
package unnamed

import java.util.ArrayList

class RetryScheduler {
    lateinit var scope: df0

    @JvmField
    var enabled = false

    lateinit var channel: mt
    lateinit var node: n52

    @JvmField
    var pendingJob: ej0? = null

    lateinit var tracker: dk3
    lateinit var jobs: ArrayList<Any?>

    // Result of the last awaited pending job.
    @JvmField
    var completed = false

    /**
     * pendingJob stays set after cancelling, so update only launches again after it has awaited
     * and cleared that job.
     */
    fun cancelAll() {
        val job = pendingJob
        if (job != null) {
            job.f(null)
        }
        val jobs = this.jobs
        val size = jobs.size
        var i = 0
        while (i < size) {
            val entry = jobs[i]
            i++
            (entry as of1).f(null)
        }
    }

    fun update(restart: Boolean, time: Long, continuation: wd0?): Any? {
        var restartArg = restart
        var timeArg = time
        val tracker = this.tracker
        val frame: xj3
        // A frame whose c0 carries the sign bit is a resume of this call: the bit is cleared and
        // its saved restart, time and owner are used.
        if (continuation is xj3 && (continuation.c0 and Int.MIN_VALUE) != 0) {
            continuation.c0 -= Int.MIN_VALUE
            frame = continuation
        } else {
            frame = xj3(this, continuation)
        }
        var outcome = frame.a0
        val suspended = ef0.COROUTINE_SUSPENDED
        var owner: RetryScheduler? = null
        if (frame.c0 != 0) {
            timeArg = frame.Y
            restartArg = frame.X
            owner = frame.Z
            o22.F(outcome)
        } else {
            o22.F(outcome)
            val job = pendingJob
            if (job != null && job.K()) {
                // Wait for the running job before deciding whether to start a new one.
                frame.Z = this
                frame.X = restartArg
                frame.Y = timeArg
                frame.c0 = 1
                outcome = job.z(frame)
                if (outcome === suspended) {
                    return suspended
                }
                owner = this
            }
        }
        if (owner != null) {
            owner.completed = outcome as Boolean
            pendingJob = null
            if (!completed) {
                tracker.a(timeArg, enabled)
            }
        }
        // For example, restart true, completed false, no pending job and tracker.b(time) of 0
        // launches a job; any nonzero value from tracker.b launches nothing.
        if (restartArg && !completed && pendingJob == null && tracker.b(timeArg) == 0L) {
            pendingJob = yg0.B(scope, null, r3(this, null, 19), 3)
        }
        return z04.a
    }
}
