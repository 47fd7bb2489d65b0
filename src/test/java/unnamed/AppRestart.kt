package unnamed

import android.os.Looper
import com.cyvato.vpx.VpxApplicationTest
import com.cyvato.vpx.VpxApplication
import java.io.File
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: runs the application's start again as a new process would, and waits on the main thread. */
object AppRestart {
    /** The tunnel log and WorkManager start from scratch, then onCreate runs. */
    fun again(): VpxApplication {
        val app = RuntimeEnvironment.getApplication() as VpxApplication
        val logger = TunnelLogger.INSTANCE
        synchronized(logger) {
            logger.outputStream?.close()
            logger.outputStream = null
            logger.logFile = null
        }
        logFile(app).delete()
        resetWorkManager()
        app.onCreate()
        return app
    }

    fun logFile(app: VpxApplication) = File(app.noBackupFilesDir, "logs/tunnel-log.txt")

    /** Runs the main looper until [done] holds, for at most 10 s. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * WorkManager keeps one instance per process, and each start of the application makes one. The
     * reset waits for WorkManager's start-up task first: closing its database meanwhile deadlocks.
     */
    fun resetWorkManager() = VpxApplicationTest.resetWorkManager()
}
