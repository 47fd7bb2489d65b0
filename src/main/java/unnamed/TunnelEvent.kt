package unnamed

/** What starts a connectivity check: a fresh tunnel, an automatic retry, or a stall. */
enum class TunnelEvent {
    START,
    RETRY,
    STALL,
    ;

    /** How the path check's log line names the event (chosen here: the name in lower case). */
    val label: String get() = name.lowercase()
}

typealias StallReason = TunnelEvent
