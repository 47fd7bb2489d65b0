package unnamed;

/**
 * Adds exponential backoff with jitter to retry attempts after failures.
 *
 * Each consecutive failure doubles the wait time (up to a maximum), with up to
 * 25% random jitter added on top.
 *
 * Example: 15s, 30s, 60s, 120s...up to 300s max
 *          60s, 120s, 240s, 480s...up to 900s max (extended)
 */
public final class RetryBackoff {
    public int failureCount;
    public long nextAttemptTime = Long.MIN_VALUE;

    /**
     * Returns the delay and records when the next attempt may start.
     */
    public final synchronized long scheduleBackoff(long now, boolean extended) {
        long baseMs = extended ? 60000L : 15000L;
        long maxMs;
        if (extended) {
            maxMs = 900000L;
        } else {
            maxMs = 300000L;
        }
        int failures = this.failureCount;
        // The shift is capped at 6, so the multiplier never passes 64. Example: 3 failures in
        // normal mode give 15000 * 8 = 120000 ms.
        long rawBackoff = baseMs * (1L << (failures > 6 ? 6 : failures));
        // Takes the smaller value. Example: 5 failures give 480000, which is above 300000, so
        // 300000 is used.
        if (rawBackoff <= maxMs) {
            maxMs = rawBackoff;
        }
        long cappedBackoff = maxMs;

        // Add up to 25% random jitter
        long jitterRange = cappedBackoff / 4L + 1L;
        // Example: a 300000 ms cap yields a delay between 300000 and about 375000 ms.
        long backoffMs = cappedBackoff + kotlin.random.Random.Default.nextLong(jitterRange);

        int next = this.failureCount + 1;
        // Held at 7, above the shift cap of 6, so the count cannot grow without bound.
        this.failureCount = next > 7 ? 7 : next;
        nextAttemptTime = now + backoffMs;
        return backoffMs;
    }

    public final synchronized long getRemainingBackoffMs(long now) {
        long nextAttemptTime = this.nextAttemptTime;
        long remaining = 0L;
        // Long.MIN_VALUE means nothing is scheduled, and a deadline already passed also gives 0.
        if (nextAttemptTime != Long.MIN_VALUE) {
            long difference = nextAttemptTime - now;
            if (difference >= 0L) {
                remaining = difference;
            }
        }
        return remaining;
    }

    public final synchronized void reset() {
        failureCount = 0;
        nextAttemptTime = Long.MIN_VALUE;
    }
}
