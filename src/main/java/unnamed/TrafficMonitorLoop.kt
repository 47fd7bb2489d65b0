/*
 * Runs a once-per-second polling loop for one tunnel generation, which ends when the scope is
 * cancelled, the service's generation no longer equals handle, or the native handle is cleared.
 * Each pass reads the native counters, adds them to totals carried across worker restarts in the
 * saved plan, and publishes the result to VpnStateHolder and, when the retry gate allows, to
 * settings. It also decodes outbound statuses and runs a rate-limited stall check under
 * service.lock that may launch a connection job. Finally it republishes the connection info with
 * the new byte counts.
 */
package unnamed

import android.os.SystemClock
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.serialization.builtins.ListSerializer

/** Periodically publishes byte counters, outbound status, and recovery checks. */
suspend fun TrafficMonitorLoop(scope: CoroutineScope, service: ZrayVpnService, handle: Long) {
    // Comparing generation with handle lets a newer session end this loop without cancelling its
    // scope.
    while (scope.isActive && service.generation.get() == handle) {
        val nativeHandle = service.nativeHandle
        if (nativeHandle == 0L) break
        // A worker that stopped on its own is reported as an error for this generation, and the
        // loop ends.
        if (!ZrayNative.INSTANCE.isRunning(nativeHandle)) {
            service.onConnectionError(handle, "The embedded ZrayCore worker stopped without reporting an error.")
            return
        }
        var counters = ZrayNative.INSTANCE.stats(nativeHandle)?.let {
            TrafficStats(it[0], it[1], it[2], it[3])
        } ?: TrafficStats()
        val completedPlan = service.savedPlan
        if (completedPlan != null) {
            val previous = completedPlan.activeCounterBase
            // The native counters went backwards (worker restarted): carry the persisted totals forward.
            if (previous != null && (counters.txPackets < previous.txPackets || counters.txBytes < previous.txBytes ||
                    counters.rxPackets < previous.rxPackets || counters.rxBytes < previous.rxBytes)
            ) {
                completedPlan.carriedTotals = completedPlan.snapshot.totals
            }
            // The raw native counters are stored on every pass so the next pass can detect them
            // going backwards.
            completedPlan.activeCounterBase = counters
            val snapshot = completedPlan.snapshot
            val base = completedPlan.carriedTotals
            // For example, carried txBytes of 500 plus native txBytes of 120 publishes 620; after
            // a restart, the carried totals become the last published totals.
            counters = TrafficStats(
                base.txPackets + counters.txPackets,
                base.txBytes + counters.txBytes,
                base.rxPackets + counters.rxPackets,
                base.rxBytes + counters.rxBytes
            )
            completedPlan.snapshot = snapshot.copy(totals = counters)
        }
        VpnStateHolder.trafficStats.value = counters
        if (service.retryGate.allow(false)) {
            service.savedPlan?.let { service.settings.setTunnelTrafficSession(it.snapshot) }
        }
        ZrayNative.INSTANCE.outboundStatusJson(nativeHandle)?.let { json ->
            val list = runCatching {
                // Malformed JSON is ignored, and the previously published status list stays in
                // place.
                service.json.decodeFromString(ListSerializer(OutboundStatus.serializer()), json)
            }.getOrNull()
            if (list != null) VpnStateHolder.outboundStatuses.value = list
        }
        val now = SystemClock.uptimeMillis()
        var startStallProbe = false
        // Stall detection runs at most once every 5 seconds.
        synchronized(service.lock) {
            if (now - service.lastAttemptTime >= 5000L) {
                service.lastAttemptTime = now
                val initiatorVerification = VpnStateHolder.retryState.value?.status == VerificationStatus.VERIFIED
                if (service.nativeHandle == 0L || service.stopped ||
                    service.connectionJob?.isActive == true ||
                    service.retryJob?.isActive == true || !initiatorVerification
                ) {
                    // The baseline is cleared while a job is active, the service is stopped, or
                    // retry state is not VERIFIED.
                    service.sessionCounters.baseline = null
                } else {
                    val nativeStats = service.trafficSnapshot()
                    // The time is passed in seconds, so an uptime of 12345 ms becomes 12.345.
                    startStallProbe = nativeStats != null && service.sessionCounters.isStalled(nativeStats, now / 1000.0)
                }
            }
        }
        // The job is launched after the lock has been released.
        if (startStallProbe) {
            ZrayVpnService.log("No server replies for 20s while apps send; checking the connection")
            service.launchConnectionJob(handle, StallReason.STALL)
        }
        TunnelLogger.INSTANCE.publishStats()
        val s = VpnStateHolder.connectionInfo.value
        // A DISCONNECTED state is republished unchanged, so no byte counts are attached to it.
        val newState = if (s.status == ConnectionStatus.DISCONNECTED) s else s.copy(sentBytes = counters.txBytes, receivedBytes = counters.rxBytes)
        service.publishState(newState, false)
        delay(1000L)
    }
}
