package unnamed

/** Seconds to the next automatic retry after the 1st, 2nd, ... failed check; the last repeats. */
val RETRY_DELAYS_SECONDS = longArrayOf(5L, 10L, 30L, 60L, 120L)
