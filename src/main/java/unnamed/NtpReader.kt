package unnamed

import java.nio.ByteBuffer

/** Reads the timestamps of an NTP reply (NetworkJobCoroutine case 1). */
object NtpReader {
    // Seconds from the NTP epoch (1900-01-01) to the Unix epoch (1970-01-01).
    private const val NTP_TO_UNIX = 2_208_988_800L

    /** Reads the 32.32 NTP timestamp at [offset] of [reply] as Unix seconds. */
    @JvmStatic
    fun readFixedPoint(offset: Int, reply: ByteArray): Double {
        val buffer = ByteBuffer.wrap(reply, offset, 8)
        val seconds = buffer.int.toLong() and 0xffffffffL
        val fraction = buffer.int.toLong() and 0xffffffffL
        // A clear top bit means era 1, which starts in 2036 (RFC 4330 section 3).
        val era = if ((seconds and 0x80000000L) == 0L) 1L shl 32 else 0L
        return (seconds + era - NTP_TO_UNIX) + fraction / 4294967296.0
    }
}
