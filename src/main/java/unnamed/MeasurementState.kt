package unnamed

/**
 * What the UI shows about the clock: the last finished check ([result], null before the first one
 * finishes or after a reset) and whether a check is running.
 */
data class MeasurementState(
    val result: ClockCheckResult? = null,
    val measuring: Boolean = false,
)
