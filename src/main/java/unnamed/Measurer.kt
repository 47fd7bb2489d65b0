package unnamed

import java.io.IOException
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Random
import kotlin.math.abs
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/** The offset one provider's server reported, in seconds (positive: the device clock is behind). */
class TimeSample {
    @JvmField var source: String = ""
    @JvmField var offset: Double = 0.0
}

/**
 * Checks the device clock against the fixed NTP providers of [NtpProbeTask].
 */
class Measurer {
    @JvmField var sampler: Sampler = Sampler
    /** The clock the SNTP exchange reads. */
    @JvmField var probe: () -> Timestamp = Probe
    @JvmField var random: Random = SecureRandom()

    /**
     * Asks all providers at once. The result's offset is the median of the answers, rounded to
     * whole seconds, and its sources are the providers that answered.
     */
    suspend fun measure(): ClockCheckResult {
        val samples = coroutineScope {
            (0 until PROVIDERS).map { async { NtpProbeTask(this@Measurer, it.toByte())() } }.awaitAll()
        }.filterNotNull()
        if (samples.isEmpty()) return ClockCheckResult(ClockStatus.UNAVAILABLE, null, emptyList<String>())
        val offsets = samples.map { it.offset }.sorted()
        val middle = offsets.size / 2
        val median = if (offsets.size % 2 == 1) offsets[middle] else (offsets[middle - 1] + offsets[middle]) / 2
        val status = if (abs(median) > MAX_SKEW_SECONDS) ClockStatus.SKEWED else ClockStatus.SYNCED
        return ClockCheckResult(status, median.roundToLong(), samples.map { it.source })
    }

    /**
     * Queries one provider (VpnSubscriptionTask variant 1): its literal [addresses], or the addresses
     * [host] resolves to, at most four distinct ones on port 123. The first usable answer wins. Null
     * when none answers or the host does not resolve.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(name: String, addresses: List<String> = emptyList(), host: String? = null): TimeSample? {
        val task = VpnSubscriptionTask(host, addresses, this, name, null, 1)
        return try {
            coroutineScope { (task as suspend CoroutineScope.() -> TimeSample?)(this) }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * One SNTP exchange with [address] (NetworkJobCoroutine case 1): the server's offset in seconds,
     * or null when it does not answer within 3 s, answers after 1 s or more, or the reply fails a check.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun query(address: InetSocketAddress): Double? = withContext(Dispatchers.IO) {
        val server = localServer() ?: address
        try {
            DatagramSocket().use { (NetworkJobCoroutine(it, server, this@Measurer, null, 1) as suspend CoroutineScope.() -> Double?)(this) }
        } catch (e: IOException) {
            null
        }
    }

    companion object {
        /** Number of providers [NtpProbeTask] knows. */
        const val PROVIDERS = 4

        /**
         * Offsets beyond this many seconds count as SKEWED: proxy handshakes that carry a
         * timestamp are refused by servers once the clocks differ by more than that.
         */
        const val MAX_SKEW_SECONDS = 30

        /**
         * System property "host:port". When set, every provider is queried there instead of at its
         * own addresses (host names resolve to its host), so a check can run against a local server.
         */
        const val SERVER_PROPERTY = "vpx.ntp.server"

        /** The server [SERVER_PROPERTY] names, or null. */
        @JvmStatic
        fun localServer(): InetSocketAddress? = System.getProperty(SERVER_PROPERTY)?.let {
            InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt())
        }
    }
}
