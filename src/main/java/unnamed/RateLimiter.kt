package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.max
import kotlin.random.Random

class RateLimiter {
    lateinit var random: Random
    lateinit var clock: () -> Long
    lateinit var mutex: Mutex
    var nextSlot = 0L

    // Reserves a slot 50 to 100 ms after the last reserved one and waits until it starts
    suspend fun throttle() {
        val delayMs = mutex.withLock {
            val after = clock()
            val start = max(after, nextSlot)
            nextSlot = random.nextLong(50L, 101L) + start
            start - after
        }
        // Waiting outside the lock lets others reserve meanwhile; clock 1000, nextSlot 1070: wait
        // 70 ms, next slot 1120–1170.
        if (delayMs > 0) delay(delayMs)
    }
}
