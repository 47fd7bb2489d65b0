package unnamed

/**
 * One reading of the device clock: [wallMillis] is the wall clock the check judges, and
 * [monotonicMillis] never jumps, so intervals between readings stay right across clock changes.
 */
class Timestamp(
    @JvmField val wallMillis: Long,
    @JvmField val monotonicMillis: Long,
) {
    fun elapsedSince(start: Timestamp): Long = monotonicMillis - start.monotonicMillis
}

/** The system clock, the reading NetworkJobCoroutine's SNTP exchange takes around its request. */
object Probe : () -> Timestamp {
    override fun invoke() = Timestamp(System.currentTimeMillis(), System.nanoTime() / 1_000_000L)
}
