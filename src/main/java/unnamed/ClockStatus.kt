package unnamed

/**
 * Outcome of a clock check: UNKNOWN before any check finished, SYNCED when the device clock is
 * within [Measurer.MAX_SKEW_SECONDS] of network time, SKEWED when it is further off, and
 * UNAVAILABLE when no time server answered.
 */
enum class ClockStatus {
    UNKNOWN,
    SYNCED,
    SKEWED,
    UNAVAILABLE,
}
