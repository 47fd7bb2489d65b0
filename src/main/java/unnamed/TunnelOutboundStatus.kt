/*
 * Holds one outbound's status as decoded from JSON; snake_case keys map through SerialName,
 * counters default to zero and the latency and rate fields to null when a key is absent.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One engine outbound as ZrayNative.outboundStatusJson reports it (the "connections" list). */
@Serializable
@SerialName("com.cyvato.vpx.tunnel.TunnelOutboundStatus")
data class TunnelOutboundStatus(
    val tag: String,
    val transport: String,
    val endpoint: String,
    val status: String,
    val active: Int = 0,
    val successes: Long = 0L,
    val failures: Long = 0L,
    @SerialName("consecutive_failures") val consecutiveFailures: Int = 0,
    @SerialName("latency_ms") val latencyMs: Double? = null,
    @SerialName("down_bps") val downBps: Double? = null,
    @SerialName("up_bps") val upBps: Double? = null,
    val uplink: Long = 0L,
    val downlink: Long = 0L,
)

/**
 * Both names denote one type, so values pass between them without any conversion.
 */
typealias OutboundStatus = TunnelOutboundStatus
