package unnamed

// The service publishes the saved glance state as its tunnel snapshot, and the glance status as
// its connection phase.
typealias TunnelSnapshot = ConnectionGlanceState
typealias ConnectionPhase = ConnectionStatus

/** The snapshot of a start: CONNECTING, no detail line and no bytes counted yet. */
fun prepareSnapshot(state: ConnectionGlanceState): ConnectionGlanceState =
    state.copy(status = ConnectionStatus.CONNECTING, detail = null, receivedBytes = 0L, sentBytes = 0L)

/** This snapshot in another phase, with the byte counts of the given traffic totals. */
fun ConnectionGlanceState.withPhase(phase: ConnectionStatus, counters: TrafficTotals): ConnectionGlanceState =
    copy(status = phase, receivedBytes = counters.rxBytes, sentBytes = counters.txBytes)
