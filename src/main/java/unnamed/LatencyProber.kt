/*
 * Measures server latency with paced probes, either as one average over the first two successes or
 * as two rounds where the second round rechecks only the targets the first round returned.
 */
package unnamed

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

object LatencyProber {

	// Averages the first two successful measurements.
	suspend fun averageLatency(
		list: ArrayList<ServerPingTarget>,
		config: ProbeConfig,
		measure: suspend (ServerPingTarget) -> Double?,
	): Double? {
		val values = ArrayList<Double>()
		for (target in list) {
			// Each measurement first awaits the config's turn.
			config.awaitTurn()
			val number = measure(target)
			if (number != null) {
				values.add(number)
			}
			// Stops after two successes, so 40.0 and 60.0 give 50.0, and any failures in between
			// are skipped.
			if (values.size >= 2) {
				break
			}
		}
		// Null when every measurement failed or the list was empty.
		if (values.isEmpty()) {
			return null
		}
		return values.average()
	}

	suspend fun probeServers(list: List<ServerPingTarget>, scope: ProbeScope) {
		val settings = ProbeSettings.DEFAULT
		val backoff = Backoff(9)
		val config = ProbeConfig(settings, backoff, ConnectionState(), Long.MIN_VALUE)
		probeWithDelay(list, config, 3000L, LatencyProber::connectMillis, scope)
	}

	// Probes all targets, then after a pause probes again only those that were found.
	suspend fun probeWithDelay(
		list: List<ServerPingTarget>,
		config: ProbeConfig,
		timeoutMs: Long,
		measure: suspend (ServerPingTarget) -> Double?,
		scope: ProbeScope,
	) {
		val found = coroutineScope { ProbeBlock(list, config, measure, false, scope).invoke(this) }
		if (found.isEmpty()) {
			return
		}
		// Pause between rounds; probeServers passes 3000 ms.
		delay(timeoutMs)
		coroutineScope { ProbeBlock(found, config, measure, true, scope).invoke(this) }
	}
}
