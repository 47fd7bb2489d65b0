package unnamed

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlin.math.abs

/**
 * One SNTP exchange (RFC 4330) with one server address.
 */
object Probe {
    // Seconds from the NTP epoch (1900-01-01) to the Unix epoch (1970-01-01).
    private const val NTP_TO_UNIX = 2_208_988_800L

    /**
     * Returns how far the server's clock is ahead of the local wall clock, in seconds, or null when
     * the server does not answer within 3 s, answers after 1 s or more, or the reply fails a check.
     */
    suspend fun query(address: InetSocketAddress, random: Random, clock: () -> Timestamp = Tracker): Double? =
        runInterruptible(Dispatchers.IO) {
            try {
                DatagramSocket().use { exchange(it, address, random, clock) }
            } catch (e: IOException) {
                null
            }
        }

    private fun exchange(socket: DatagramSocket, address: InetSocketAddress, random: Random, clock: () -> Timestamp): Double? {
        socket.soTimeout = 3000
        socket.connect(address)
        // Random bytes stand in the transmit timestamp; the reply must echo them back as its origin
        // timestamp, so a stale or forged reply is not taken.
        val nonce = ByteArray(8)
        random.nextBytes(nonce)
        val request = ByteArray(48)
        // NTP header: version 4, client mode
        request[0] = 0x23
        nonce.copyInto(request, 40)
        val sent = clock()
        socket.send(DatagramPacket(request, request.size))
        val buffer = ByteArray(512)
        val packet = DatagramPacket(buffer, buffer.size)
        socket.receive(packet)
        val received = clock()
        if (received.elapsedSince(sent) >= 1000L) return null
        val reply = buffer.copyOf(packet.length)
        if (reply.size < 48) return null
        val header = reply[0].toInt() and 0xff
        // Leap indicator 3 means the server's clock is not synchronized.
        if ((header shr 6) == 3) return null
        // Strata 1 to 15 only; 0 is a kiss-o'-death reply.
        if (reply[1] !in 1..15) return null
        // Versions 3 and 4, server mode 4, and the origin timestamp must be our nonce.
        if (((header shr 3) and 7) !in 3..4 || (header and 7) != 4) return null
        if (!reply.copyOfRange(24, 32).contentEquals(nonce)) return null
        if (reply.copyOfRange(32, 40).all { it == 0.toByte() } || reply.copyOfRange(40, 48).all { it == 0.toByte() }) return null
        // Root delay (signed) and root dispersion (unsigned) are 16.16 fixed point seconds.
        val rootDelay = ByteBuffer.wrap(reply, 4, 4).int / 65536.0
        val rootDispersion = (ByteBuffer.wrap(reply, 8, 4).int.toLong() and 0xffffffffL) / 65536.0
        // The round trip uses the monotonic clock, so a wall clock jump during the exchange does
        // not skew it.
        val roundTrip = (received.monotonicMillis - sent.monotonicMillis) / 1000.0
        if (rootDispersion > 5.0 || abs(rootDelay) > 1.0 || roundTrip !in 0.0..3.0) return null
        val serverReceive = readTimestamp(reply, 32)
        val serverTransmit = readTimestamp(reply, 40)
        // The server must not send before it received, nor take longer than the round trip.
        if (serverTransmit < serverReceive || serverTransmit - serverReceive > roundTrip + 0.01) return null
        // Offset ((T2 - T1) + (T3 - T4)) / 2 with T4 = T1 + roundTrip.
        val t1 = sent.wallMillis / 1000.0
        return (serverReceive + serverTransmit - 2 * t1 - roundTrip) / 2
    }

    /** Reads a 32.32 NTP timestamp as Unix seconds. */
    private fun readTimestamp(reply: ByteArray, offset: Int): Double {
        val buffer = ByteBuffer.wrap(reply, offset, 8)
        val seconds = buffer.int.toLong() and 0xffffffffL
        val fraction = buffer.int.toLong() and 0xffffffffL
        // A clear top bit means era 1, which starts in 2036 (RFC 4330 section 3).
        val era = if ((seconds and 0x80000000L) == 0L) 1L shl 32 else 0L
        return (seconds + era - NTP_TO_UNIX) + fraction / 4294967296.0
    }
}
