/*
 * Checks what VpxApplication.onCreate builds and restores at process start: its managers, the
 * connection and support notification channels, a registered NetworkCallback, and state kept in
 * the vpx_settings preferences. Tests write preferences or an exit record of the kind an older run
 * leaves behind, then call startAgain. startAgain closes the logger's file, deletes the log,
 * resets WorkManager and runs onCreate again, so the app restarts as a new process would.
 * resetWorkManager also runs after every test, because each start of the application creates the
 * process's single WorkManager instance.
 */
package com.cyvato.vpx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;

import unnamed.NetworkCallback;
import unnamed.RoutingMode;
import unnamed.TunnelLogger;

/** The process start: Android creates VpxApplication from the manifest and onCreate wires it. */
@RunWith(RobolectricTestRunner.class)
public class VpxApplicationTest {

    @Test
    public void startBuildsEveryManagerAndRestoresTheSavedState() throws Exception {
        // Robolectric has already run onCreate once for the application named in the manifest.
        VpxApplication app = (VpxApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getSettings());
        assertNotNull(app.getVpnManager());
        assertNotNull(app.updateManager);
        assertNotNull(app.supportManager);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("connection"));
        assertNotNull(notifications.getNotificationChannel("support"));
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().stream()
                .anyMatch(callback -> callback instanceof NetworkCallback));

        // A run of an older version: logs kept in the preferences, a saved routing mode, a crash.
        app.getSharedPreferences("vpx_settings", 0).edit()
                .putString("productRoutingMode", "exclude_local_china")
                .putString("tunnelMainLogs", "[\"main line\"]")
                .putString("tunnelConnectionLogs", "[\"connection line\"]")
                .commit();
        // A crash record with the current time, which the restarted app turns into the crash line
        // checked below.
        ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        activityManager.addApplicationExitInfo(ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(app.getPackageName()).setTimestamp(System.currentTimeMillis())
                .setReason(ApplicationExitInfo.REASON_CRASH).setImportance(100).build());
        File logFile = startAgain(app);

        // The saved mode string exclude_local_china is restored as its enum value.
        assertEquals(RoutingMode.EXCLUDE_LOCAL_CHINA, app.getVpnManager().currentState().routingMode);
        String log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        // Lines moved from the preferences into the log file get the prefixes M and C; the
        // preference key is then removed, and the last logged exit time becomes positive.
        assertTrue(log, log.contains("M main line"));
        assertTrue(log, log.contains("C connection line"));
        assertTrue(log, log.contains(": app crash, app on screen"));
        SharedPreferences prefs = app.getSharedPreferences("vpx_settings", 0);
        assertFalse(prefs.contains("tunnelMainLogs"));
        assertTrue(prefs.getLong("lastLoggedProcessExit", 0L) > 0L);
    }

    @Test
    public void anUnknownOrUnusableRoutingModeFallsBackToFullTunnel() throws Exception {
        VpxApplication app = (VpxApplication) RuntimeEnvironment.getApplication();
        // An unknown name falls back to FULL_TUNNEL rather than failing the start.
        app.getSharedPreferences("vpx_settings", 0).edit().putString("productRoutingMode", "bogus").commit();
        startAgain(app);
        assertEquals(RoutingMode.FULL_TUNNEL, app.getVpnManager().currentState().routingMode);

        // The rocket mode needs a stored rocket configuration, and there is none.
        app.getSharedPreferences("vpx_settings", 0).edit().putString("productRoutingMode", "rocket_config").commit();
        startAgain(app);
        assertEquals(RoutingMode.FULL_TUNNEL, app.getVpnManager().currentState().routingMode);
    }

    /** Runs onCreate again as a new process would: the logger and WorkManager start from scratch. */
    public static File startAgain(VpxApplication app) throws Exception {
        TunnelLogger logger = TunnelLogger.INSTANCE;
        synchronized (logger) {
            // Closes the logger's stream and forgets its file under the logger's monitor, so the
            // next onCreate opens the log anew.
            FileOutputStream stream = logger.outputStream;
            if (stream != null) {
                stream.close();
            }
            logger.outputStream = null;
            logger.logFile = null;
        }
        File logFile = new File(app.getNoBackupFilesDir(), "logs/tunnel-log.txt");
        // Deleted so the contents checked afterwards come only from this start.
        logFile.delete();
        resetWorkManager();
        app.onCreate();
        return logFile;
    }

    /** WorkManager keeps one instance per process, and each start of the application makes one. */
    @After
    public void resetWorkManagerAfterTest() throws Exception {
        resetWorkManager();
    }

    public static void resetWorkManager() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            // Closing the database while WorkManager's start-up task still opens it deadlocks.
            CountDownLatch idle = new CountDownLatch(1);
            // A task queued on WorkManager's task thread runs after the tasks already queued
            // there, so the latch opening means the start-up work has finished. The wait is capped
            // at 10 seconds, and its result is ignored.
            workManager.getWorkTaskExecutor().executeOnTaskThread(idle::countDown);
            idle.await(10, TimeUnit.SECONDS);
            workManager.getWorkDatabase().close();
        }
        // Clears the delegate and the private static default instance by reflection, so
        // getInstance returns null and the next onCreate initializes WorkManager again.
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
