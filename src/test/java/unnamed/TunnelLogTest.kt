/*
 * Tests the tunnel logger from an application restarted by AppRestart.again() in each test. A
 * connect through ZrayVpnService must leave a stamped line in both the log file and the in-memory
 * buffer snapshot. Appending past maxFileSize must rotate the file and keep the newest lines. An
 * uncaught exception must be logged and still be passed on to the handler installed before the
 * restart.
 */
package unnamed

import com.cyvato.vpx.tunnel.ZrayVpnService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The tunnel log file, its snapshot and the crash handler, from a started application. */
@RunWith(RobolectricTestRunner::class)
class TunnelLogTest {
    @After
    fun resetWorkManager() = AppRestart.resetWorkManager()

    @Test
    fun connectLineReachesTheLogFileAndItsSnapshot() {
        val app = AppRestart.again()
        val controller = Robolectric.buildService(ZrayVpnService::class.java).create()
        val service = controller.get()
        service.connect(TunnelStartRequest("{}", "Test server", "DE", PerAppRouting()))
        // Matches on the line's end only, so the time stamp in front is ignored; the same test is
        // used for the file and the snapshot.
        val connectLine = { line: String -> line.endsWith("=== Connecting to Test server ===") }
        service.disconnect(true)
        // Waits for the state holder to report DISCONNECTED, so the disconnect has finished before
        // the file is read.
        AppRestart.idleUntil { VpnStateHolder.serviceState.value == ConnectionState.DISCONNECTED }

        val lines = AppRestart.logFile(app).readLines()
        // Lines are stamped in UTC, as written by the main log ("M ").
        val stamp = Regex("""M \d{4}/\d{2}/\d{2} \d{2}:\d{2}:\d{2}\.\d{6} """)
        val connect = lines.indexOfFirst(connectLine)
        assertTrue(lines.toString(), connect >= 0)
        assertTrue(lines[connect], stamp.containsMatchIn(lines[connect]))
        val snapshot = TunnelLogger.INSTANCE.buffer.snapshot().classicLines
        assertTrue(snapshot.toString(), snapshot.any(connectLine))
        controller.destroy()
    }

    @Test
    fun aLogPastItsSizeLimitRotates() {
        val app = AppRestart.again()
        val logger = TunnelLogger.INSTANCE
        val file = AppRestart.logFile(app)
        // 300 lines of 4000 characters pass the 1 MiB limit once.
        for (i in 0 until 300) logger.appendLines("line $i " + "x".repeat(4000), false)
        val text = file.readText()
        assertTrue(file.length() < logger.maxFileSize)
        assertTrue(text.contains("line 299 "))
        assertFalse(text.contains("line 0 "))
        assertEquals(file.length(), logger.currentSize)
    }

    @Test
    fun anUncaughtExceptionLeavesItsLineAndReachesThePreviousHandler() {
        val original = Thread.getDefaultUncaughtExceptionHandler()
        try {
            val seen = ArrayList<Throwable>()
            // Installed before the restart so the application's crash handler can find it as the
            // previous one; it records only errors from worker-7.
            Thread.setDefaultUncaughtExceptionHandler { thread, error -> if (thread.name == "worker-7") seen.add(error) }
            val app = AppRestart.again()
            val error = IllegalStateException("boom")
            val thread = Thread({ throw error }, "worker-7")
            thread.start()
            thread.join()
            assertEquals(1, seen.size)
            assertSame(error, seen[0])
            val text = AppRestart.logFile(app).readText()
            assertTrue(text, text.contains("Crash in thread worker-7: java.lang.IllegalStateException: boom"))
        } finally {
            // Restores the process-wide handler so later tests don't inherit this one.
            Thread.setDefaultUncaughtExceptionHandler(original)
        }
    }
}
