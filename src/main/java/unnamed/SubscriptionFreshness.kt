package unnamed

/** When the held catalog has to be fetched again. */
object SubscriptionFreshness {
    /** The periodic subscription refresh work runs every 3 hours; a catalog this old is due. */
    const val MAX_AGE_MS = 3L * 60 * 60 * 1000

    /**
     * True when a subscription URL is set and the catalog was never fetched, was fetched for
     * another URL ([sourceUrl]), is older than [MAX_AGE_MS], or carries a time in the future (the
     * clock was set back).
     */
    fun needsRefresh(url: String, sourceUrl: String?, updatedAt: Long?, now: Long = System.currentTimeMillis()): Boolean {
        if (url.isBlank()) return false
        if (updatedAt == null || sourceUrl != url) return true
        return now < updatedAt || now - updatedAt >= MAX_AGE_MS
    }
}
