/*
 * Locks the delegate, which must be set first, and returns a holder that wraps it.
 */
package unnamed

class SuspendRunner {
    var delegate: PageMutex? = null

    suspend fun runSuspend(): MutexHolder {
        val self = this.delegate!!
        self.lock()
        return MutexHolder(self)
    }
}
