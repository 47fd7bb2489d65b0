/*
 * Wraps a Density, delegating all its members, and adds a mutex used as a gate. awaitSettled locks
 * it and clears both flags, complete or cancel records the outcome and unlocks, and wasCancelled
 * waits for that outcome.
 */
package unnamed

import androidx.compose.ui.unit.Density
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class GatedDensity(
    density: Density,
) : Density by density {
    var completed = false
    var cancelled = false
    val mutex = Mutex()

    suspend fun awaitSettled() {
        mutex.lock()
        cancelled = false
        completed = false
    }

    fun complete() {
        completed = true
        if (mutex.isLocked) mutex.unlock()
    }

    fun cancel() {
        cancelled = true
        if (mutex.isLocked) mutex.unlock()
    }

    suspend fun wasCancelled(): Boolean {
        if (!cancelled && !completed) mutex.withLock {}
        return cancelled
    }
}
