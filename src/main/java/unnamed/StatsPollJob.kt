/*
 * Polls the native tunnel once a second while the coroutine is active and the service's connection
 * generation still equals the one this job was started with. Each tick reads raw counters, folds
 * them into the service's accumulated traffic session, publishes stats and outbound statuses to
 * VpnStateHolder, refreshes the notification and updates the connection state. The fields tick,
 * label and scope carry the loop across each one-second delay, so invokeSuspend resumes mid-loop
 * at label 2. The loop ends when the handle is zero, or after reporting a stopped worker when the
 * core is no longer running.
 */
package unnamed

import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService

class StatsPollJob(
    val service: ZrayVpnService,
    val generation: Long,
    continuation: CoroutineContinuation?
) : SuspendBlock(2, continuation), TwoArgFunction {
    var tick: Int = 0
    var label: Byte = 0
    var scope: Any? = null

    /**
     * Each invocation builds a fresh copy bound to the given scope and starts it, leaving this
     * instance unchanged.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scopeHandle = p1 as ScopeHandle?
        return (create(p2 as CoroutineContinuation, scopeHandle) as StatsPollJob).invokeSuspend(UnitValue.INSTANCE)
    }

    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation {
        val job = StatsPollJob(service, generation, completion)
        job.scope = value
        return job
    }

    override fun invokeSuspend(result: Any?): Any? {
        val unit: Any = UnitValue.INSTANCE
        val currentScope = scope as ScopeHandle?
        val suspended = SuspensionState.COROUTINE_SUSPENDED
        var count: Int
        when (label.toInt()) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                count = 0
            }
            // Label 1 is set only before reporting a stopped worker, so a resume there just
            // finishes the job.
            1 -> {
                ResultUtils.throwOnFailure(result)
                return unit
            }
            // Resuming after the delay restores the tick count saved before it.
            2 -> {
                count = tick
                ResultUtils.throwOnFailure(result)
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Poll once per second while this polling generation is still current
        while (CoroutineScopeFactory.isActive(currentScope!!) && service.connectionGeneration.get() == generation) {
            val handle = service.tunnelHandle
            if (handle == 0L) {
                break
            }
            if (!ZrayNative.isRunning(handle)) {
                val stoppedService = service
                val stoppedGeneration = generation
                // State is saved before reporting; the report's result is not used and the loop
                // exits right after.
                scope = null
                tick = count
                label = 1
                stoppedService.reportWorkerStopped(
                    stoppedGeneration,
                    "The embedded ZrayCore worker stopped without reporting an error."
                )
                if (unit !== suspended) {
                    break
                }
                return suspended
            }
            val raw = ZrayNative.stats(handle)
            var stats: TrafficStats =
                if (raw != null) {
                    TrafficStats(raw[0], raw[1], raw[2], raw[3])
                } else {
                    // With no raw array from the core, a fallback sample is used for this tick.
                    TrafficStats(15, 0L, 0L)
                }
            val accumulator = service.lastConfig
            if (accumulator != null) {
                val value3 = stats.count3
                val value2 = stats.count2
                val value1 = stats.count1
                val value0 = stats.count0
                // lastSample holds the previous raw reading, not the accumulated one.
                val previous = accumulator.lastSample as TrafficStats?
                // A counter going backwards means the core restarted; carry the session totals over
                if (previous != null && (value0 < previous.count0 || value1 < previous.count1 || value2 < previous.count2 || value3 < previous.count3)) {
                    // Example: baseline 0 and previous raw count0 500, so session totals 500; the
                    // core restarts and reports 20, the baseline becomes 500 and the published
                    // count0 is 520.
                    accumulator.baseline = (accumulator.session as TrafficSession).totals
                }
                accumulator.lastSample = stats
                val session = accumulator.session as TrafficSession
                val baseline = accumulator.baseline as TrafficStats
                stats = TrafficStats(
                    baseline.count0 + value0,
                    baseline.count1 + value1,
                    baseline.count2 + value2,
                    baseline.count3 + value3
                )
                val id = session.id
                // The session keeps its id and takes the accumulated totals.
                accumulator.session = TrafficSession(id, stats)
            }
            // Without an accumulator the raw sample is published as is.
            VpnStateHolder.trafficStats.updateValue(null, stats)
            val currentService = service
            val currentAccumulator = currentService.lastConfig
            if (currentAccumulator != null) {
                val session = currentAccumulator.session as TrafficSession
                // The session is written to settings on every tick.
                currentService.settings.setTunnelTrafficSession(session)
            }
            val statusJson = ZrayNative.outboundStatusJson(handle)
            if (statusJson != null) {
                val jsonService = service
                var decoded: Any?
                try {
                    val json = jsonService.json
                    decoded = json.decode(
                        ListSerializerAdapter(OutboundStatus.Companion.serializer(), 0.toByte()),
                        statusJson
                    ) as List<*>
                } catch (e: Throwable) {
                    decoded = ResultUtils.createFailure(e)
                }
                // A decode failure becomes null, and then dnsState keeps its last value.
                if (decoded is FailureResult) {
                    decoded = null
                }
                val statuses = decoded as List<*>?
                if (statuses != null) {
                    VpnStateHolder.dnsState.updateValue(null, statuses)
                }
            }
            service.refreshNotification()
            // Runs on ticks 0, 5, 10 and so on, so the first tick saves too.
            if (count % 5 == 0) {
                service.saveAppLists()
            }
            var state = VpnStateHolder.connectionStateRef.flow.value as ConnectionState
            val currentTimeMillis = System.currentTimeMillis()
            val status = state.status
            // Only a state that is not disconnected gets the latest count1, count3 and timestamp;
            // a disconnected state is passed on unchanged.
            if (status != ConnectionStatus.DISCONNECTED) {
                state = ConnectionState.copyOf(
                    state,
                    null,
                    null,
                    null,
                    null,
                    null,
                    stats.count1,
                    stats.count3,
                    currentTimeMillis,
                    159
                )
            }
            service.updateState(state, false)
            // The counter, scope and label 2 are stored before the delay so that a resume
            // continues the loop with the next tick.
            count++
            scope = currentScope
            tick = count
            label = 2
            if (CoroutineUtils.delayOrSuspend(1000L, this) === suspended) {
                return suspended
            }
        }
        return unit
    }
}
