/*
 * Starts the application with the clock-check server property pointing at an SNTP responder on
 * loopback, then runs the main looper until the measurement controller's state holds a finished
 * result. One test moves the responder's clock ahead and sends the time-changed broadcast, which
 * triggers a new check. The other test first points at a port where nothing listens, then points
 * at the responder and calls track to repeat the failed check. The property must be set before
 * AppRestart.again, because onCreate starts the first check and reads the property then.
 */
package unnamed

import android.content.Intent
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The clock check of a started application against an NTP responder on loopback. */
@RunWith(RobolectricTestRunner::class)
class ClockCheckTest {
    /**
     * Each test gets its own responder on a port the system picks, and tearDown closes it.
     */
    private val responder = NtpResponder()

    @After
    fun tearDown() {
        responder.close()
        // After this test the property no longer names this test's responder, which is now closed.
        System.setProperty(Measurer.SERVER_PROPERTY, "127.0.0.1:9")
        AppRestart.resetWorkManager()
    }

    @Test
    fun aServerTenMinutesAheadGivesTheWarningAndTimeSetChecksAgain() {
        System.setProperty(Measurer.SERVER_PROPERTY, "127.0.0.1:${responder.port}")
        val app = AppRestart.again()
        val result = awaitResult(app.measurementManager)
        assertEquals(ClockStatus.SYNCED, result.status)
        // With aheadMillis at 0, the responder's timestamps match the local clock, so the offset
        // rounds to 0 seconds.
        assertEquals(0L, result.offsetSeconds)
        // All four providers were asked, each at the one responder.
        assertEquals(4, result.sources.size)

        // 600000 ms is ten minutes, so the next check should report an offset of 600 s and SKEWED.
        responder.aheadMillis = 600_000L
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        AppRestart.idleUntil { app.measurementManager.state.value.result?.status == ClockStatus.SKEWED }
        val skewed = app.measurementManager.state.value.result!!
        assertEquals(ClockStatus.SKEWED, skewed.status)
        assertEquals(600L, skewed.offsetSeconds)
    }

    @Test
    fun noAnsweringServerGivesTheFailureStateAndResumeChecksAgain() {
        // Binding a socket and closing it at once gives a loopback port that no longer has a
        // listener, so no request gets an answer.
        val closed = DatagramSocket(0, InetAddress.getLoopbackAddress()).use { it.localPort }
        System.setProperty(Measurer.SERVER_PROPERTY, "127.0.0.1:$closed")
        val app = AppRestart.again()
        val failed = awaitResult(app.measurementManager)
        assertEquals(ClockStatus.UNAVAILABLE, failed.status)
        assertEquals(null, failed.offsetSeconds)

        // On resume a failed check is repeated.
        System.setProperty(Measurer.SERVER_PROPERTY, "127.0.0.1:${responder.port}")
        app.measurementManager.track()
        AppRestart.idleUntil { app.measurementManager.state.value.result?.status == ClockStatus.SYNCED }
    }

    private fun awaitResult(controller: MeasurementController): ClockCheckResult {
        // Both conditions are needed: a result must be present and no check may still be running.
        AppRestart.idleUntil { controller.state.value.let { it.result != null && !it.measuring } }
        return controller.state.value.result!!
    }

    /** Answers SNTP requests with its own clock moved by [aheadMillis]. */
    class NtpResponder : AutoCloseable {
        /**
         * Port 0 lets the system choose a free port, which is then read back into port.
         */
        private val socket = DatagramSocket(0, InetAddress.getLoopbackAddress())
        val port = socket.localPort
        /**
         * This is volatile because the test thread writes it while the responder thread reads it
         * for each request.
         */
        @Volatile var aheadMillis = 0L

        init {
            Thread {
                val buffer = ByteArray(512)
                while (!socket.isClosed) {
                    val request = DatagramPacket(buffer, buffer.size)
                    // receive throws once close() shuts the socket, and that ends the thread.
                    runCatching { socket.receive(request) }.onFailure { return@Thread }
                    // The clock is read once per request, so the reference, receive and transmit
                    // timestamps are all equal.
                    val now = System.currentTimeMillis() + aheadMillis
                    val reply = ByteBuffer.allocate(48)
                    // Leap 0, version 4, server mode; stratum 1.
                    reply.put(0x24).put(1).put(0).put(-20)
                    // Root delay and root dispersion are zero, followed by a four-byte reference
                    // identifier.
                    reply.putInt(0).putInt(0).putInt(0x4c4f434c)
                    reply.putLong(ntp(now))
                    // This copies bytes 40 to 47 of the request, which are the client's transmit
                    // timestamp, into the originate field so the client can match the reply.
                    reply.put(buffer, 40, 8)
                    // Receive and transmit are the same instant, so the reply shows no server
                    // processing delay.
                    reply.putLong(ntp(now)).putLong(ntp(now))
                    runCatching { socket.send(DatagramPacket(reply.array(), 48, request.socketAddress)) }
                }
            }.apply { isDaemon = true }.start()
        }

        private fun ntp(millis: Long): Long {
            // This moves Unix time to the NTP era that starts in 1900. For example, 1500 ms gives
            // seconds 2208988801 and a fraction of 500 * 2^32 / 1000 = 2147483648.
            val seconds = millis / 1000 + 2_208_988_800L
            val fraction = (millis % 1000) * 0x100000000L / 1000
            // The upper 32 bits hold the seconds and the lower 32 bits the fraction: the 64-bit
            // NTP timestamp layout.
            return (seconds shl 32) or fraction
        }

        override fun close() = socket.close()
    }
}
