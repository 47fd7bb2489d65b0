/*
 * Collects U into the collector; a failure is passed with V to x50.L and rethrown. Then V runs
 * with a context-wrapped collector, whose v is always called.
 */
package unnamed

import kotlin.coroutines.coroutineContext

class qw0 : iw0 {
    lateinit var U: e20

    lateinit var V: x90

    override suspend fun a(collector: jw0) {
        try {
            U.a(collector)
        } catch (failure: Throwable) {
            val thrower = by3(failure)
            x50.L(thrower, V, failure)
            throw failure
        }
        val wrapped = uz2(collector, coroutineContext)
        try {
            V.f(wrapped, null)
        } catch (e: Throwable) {
            wrapped.v()
            throw e
        }
        wrapped.v()
    }
}
