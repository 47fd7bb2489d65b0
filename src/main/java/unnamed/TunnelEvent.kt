package unnamed

/** What starts a connectivity check: a fresh tunnel, an automatic retry, or a stall. */
enum class TunnelEvent {
    START,
    RETRY,
    STALL,
}

typealias StallReason = TunnelEvent
