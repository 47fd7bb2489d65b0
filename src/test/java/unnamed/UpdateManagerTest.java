/*
 * Tests UpdateManager in a started VpxApplication. Setup points UpdateManager.baseUrl at a
 * LoopbackServer, makes both HttpsURLConnection and SafeUrlFetcher trust its certificate, and
 * makes the installed package version 1 signed by SIGNER. Tests start work through ActionRunner2
 * or UpdateTask and then poll with waitFor, which idles the main looper. They read results from
 * currentState(), the manager's preferences, the served request list and the cache files.
 * offerUpdate lists NEWER, checks, and registers the archive info the package manager reports for
 * the download, so each test chooses what validation sees. stopServer undoes the process-global
 * TLS and WorkManager changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.work.impl.WorkManagerImpl;

import com.cyvato.vpx.R;
import com.cyvato.vpx.VpxApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSigningInfo;

/**
 * Software updates from a started application: the update host is an HTTPS server on this machine
 * that serves the release index and the APK files made here.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Its stamp reads as version "261201000001": the date and counter digits without the dots.
     */
    private static final String NEWER = "neo-26.12.01.000001.apk";
    /**
     * Served as the APK body; only its length is checked, since the archive info comes from the
     * shadow package manager.
     */
    private static final byte[] APK = "apk bytes".getBytes();
    /**
     * The signer the installed build carries; an archive signed by anything else is refused.
     */
    private static final Signature SIGNER = new Signature(new byte[] {1, 2, 3});

    private LoopbackServer server;
    /**
     * The server's own list, so tests can clear it and see which paths the manager asked for.
     */
    private List<String> requested;
    /**
     * Saved because the default factory is process-wide and must be restored in stopServer.
     */
    private SSLSocketFactory defaultFactory;
    private VpxApplication app;
    private UpdateManager manager;
    /**
     * The server's "/android/" URL on localhost with this run's port; used as the base URL and as
     * the prefix for bare index names.
     */
    private String base;

    @Before
    public void serveUpdates() throws Exception {
        app = (VpxApplication) RuntimeEnvironment.getApplication();
        manager = app.updateManager;
        // The check the start launched goes to the closed port the build names; let it fail first.
        waitFor(() -> manager.lastCheckedAt != null && manager.getCheckJob().isCompleted());

        server = new LoopbackServer();
        requested = server.getRequested();
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // Lets the manager's HTTPS connections accept the server's localhost certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getTrust().sslSocketFactory());
        SafeUrlFetcher.INSTANCE.setTestTls(new Pair<>(server.getTrust().sslSocketFactory(), server.getTrust().trustManager()));
        base = server.url("/android/");
        // A static field, so each setup overwrites it with the current server's port.
        UpdateManager.baseUrl = base;

        // This build is version 1 signed by SIGNER.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo installed = packages.getInternalMutablePackageInfo(app.getPackageName());
        // With version 1 installed, an archive of version 1 is not newer and is refused.
        installed.setLongVersionCode(1);
        installed.signingInfo = signingInfo(SIGNER);
    }

    @After
    public void stopServer() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        SafeUrlFetcher.INSTANCE.setTestTls(null);
        server.close();
        // Closes the WorkManager database, then clears the delegate and, through reflection on the
        // private static field, the default instance, so the next application start builds a fresh
        // one.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) {
            workManager.getWorkDatabase().close();
        }
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void checkPublishesTheNewestListedUpdateAndNothingWhenNoneIsNewer() {
        // Only NEWER qualifies among the entries under base; the three 27.x entries carry newer
        // stamps but must still be ignored.
        serveIndex("/android/", "neo-25.01.01.000001.apk", "neo-26.11.25.004440.apk", NEWER,
                // Newer stamps elsewhere are refused: plain http, another host, another directory.
                base.replace("https:", "http:") + "neo-27.01.01.000001.apk",
                "https://elsewhere.example/android/neo-27.01.01.000002.apk",
                base + "beta/neo-27.01.01.000003.apk");
        check();
        assertEquals(base + NEWER, state().update.url);
        assertEquals("261201000001", state().update.version);
        assertFalse(state().aheadOfChannel);
        assertNull(state().error);
        SharedPreferences prefs = manager.prefs.preferences;
        assertTrue(prefs.getString("availableSoftwareUpdate", "").contains(NEWER));
        assertEquals("261201000001", prefs.getString("softwareUpdateLatestStamp", null));
        // The published check time must equal the one persisted.
        assertEquals(state().checkedAt, (Long) prefs.getLong("softwareUpdateCheckedAt", 0L));

        // Only older files and this build's own stamp: nothing to offer, and the stored one goes.
        serveIndex("/android/", "neo-25.01.01.000001.apk", "neo-26.11.25.004440.apk");
        check();
        assertNull(state().update);
        assertFalse(state().aheadOfChannel);
        assertNull(prefs.getString("availableSoftwareUpdate", null));
        // The newest listed stamp is still stored even though no update is offered.
        assertEquals("261125004440", prefs.getString("softwareUpdateLatestStamp", null));
    }

    @Test
    public void aFailedCheckSaysWhy() {
        // A 503 with an empty body must give the wrapped HTTP error and leave the status IDLE.
        server.put("/android/", "", 503, Map.of());
        check();
        assertEquals(app.getString(R.string.couldnt_check_for_updates, app.getString(R.string.the_server_returned_http, 503)),
                state().error);
        assertEquals(UpdateStatus.IDLE, state().status);

        // A 200 reply that is not a JSON list of names is reported as an unrecognised index.
        server.put("/android/", "<html>not an index</html>", 200, Map.of());
        check();
        assertEquals(app.getString(R.string.couldnt_check_for_updates, app.getString(R.string.update_index_not_recognized)),
                state().error);
        // Neither failure counts as a check, so no check time is published.
        assertNull(state().checkedAt);
    }

    @Test
    public void theBackgroundCheckWaitsSixHoursAfterASuccessAndHalfAnHourAfterAnAttempt() {
        serveIndex("/android/", NEWER);
        long now = System.currentTimeMillis();
        manager.lastCheckedAt = now - 31 * 60_000L;
        // Last attempt 31 minutes ago, past half an hour, but last success 5 hours ago, under six
        // hours, so no request may be made.
        manager.state.setValue(state().copy(state().channel, null, false, UpdateStatus.IDLE, 0L, null,
                now - 5 * 3_600_000L, null));
        backgroundCheck();
        assertTrue(requested.isEmpty());

        manager.state.setValue(state().copy(state().channel, null, false, UpdateStatus.IDLE, 0L, null,
                now - 7 * 3_600_000L, null));
        manager.lastCheckedAt = now - 29 * 60_000L;
        backgroundCheck();
        assertTrue(requested.isEmpty());

        // Both waits are now over, so exactly one request goes to the stable index and the update
        // is published.
        manager.lastCheckedAt = now - 31 * 60_000L;
        backgroundCheck();
        assertEquals(List.of("/android/"), requested);
        assertNotNull(state().update);
    }

    @Test
    public void downloadStoresTheVerifiedFileAndReachesReady() {
        File apk = offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        action("download", 1);
        waitFor(() -> manager.installJob.isCompleted());
        // The error is the failure message, so a failed download shows why.
        assertEquals(state().error, UpdateStatus.READY, state().status);
        assertEquals(apk, manager.downloadedApk);
        assertTrue(apk.exists());
        assertEquals(APK.length, apk.length());
    }

    @Test
    public void aRefusedFileIsDeletedAndTheErrorSaysWhy() {
        String doesntMatch = app.getString(R.string.update_file_doesnt_match);
        // In order: another package, a version not newer than the installed 1, another signer, and
        // a file that reads as no package. Each one must be deleted and reported with the same
        // message.
        PackageInfo[] refused = {
                archive("com.example.other", 2, SIGNER),
                archive(app.getPackageName(), 1, SIGNER),
                archive(app.getPackageName(), 2, new Signature(new byte[] {9})),
                null,
        };
        for (PackageInfo info : refused) {
            File apk = offerUpdate(info);
            action("download", 1);
            waitFor(() -> manager.installJob.isCompleted());
            assertEquals(UpdateStatus.IDLE, state().status);
            assertEquals(doesntMatch, state().error);
            assertFalse(apk.exists());
            assertNull(manager.downloadedApk);
        }

        offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        // Declares 300 << 20 = 314,572,800 bytes with an empty body, so the refusal comes from the
        // declared length alone.
        server.put("/android/" + NEWER, "", 200, Map.of("Content-Length", String.valueOf(300L << 20)));
        action("download", 1);
        waitFor(() -> manager.installJob.isCompleted());
        assertEquals(app.getString(R.string.update_file_too_large), state().error);
        assertEquals(UpdateStatus.IDLE, state().status);
    }

    @Test
    public void cancelReturnsToIdle() {
        File apk = offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        // One MiB throttled to 1024 bytes per second would take about 1024 seconds, which leaves
        // time to see progress and cancel.
        server.getFiles().put("/android/" + NEWER, new LoopbackServer.Reply(new byte[1 << 20], 200, Map.of(), 1024));
        action("download", 1);
        waitFor(() -> state().progress > 0);
        assertEquals(UpdateStatus.DOWNLOADING, state().status);
        action("cancelDownload", 0);
        waitFor(() -> manager.installJob.isCompleted());
        assertEquals(UpdateStatus.IDLE, state().status);
        assertNull(state().error);
        // Cancelling removes the partial file and sets no error.
        assertFalse(apk.exists());
    }

    @Test
    public void installCommitsASessionWhenAllowedAndOtherwiseOpensTheSetting() throws Exception {
        File apk = offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        action("download", 1);
        waitFor(() -> manager.installJob.isCompleted());
        List<Intent> started = new CopyOnWriteArrayList<>();

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        manager.install(intent -> { started.add(intent); return Unit.INSTANCE; });
        manager.install(intent -> { started.add(intent); return Unit.INSTANCE; });
        // The second call must not open the setting again while the first request is pending.
        assertEquals(1, started.size());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.get(0).getAction());
        assertEquals("package:" + app.getPackageName(), started.get(0).getDataString());
        assertEquals(app.getString(R.string.allow_installing_updates), state().error);
        assertEquals(UpdateStatus.READY, state().status);

        // Back from the setting with the permission granted.
        manager.installRequested = false;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        manager.install(intent -> { started.add(intent); return Unit.INSTANCE; });
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        // The session is created off the main thread, so the test polls until it appears.
        waitFor(() -> !installer.getAllSessions().isEmpty());
        assertEquals(1, started.size());
        assertEquals(UpdateStatus.INSTALLING, state().status);
        PackageInstaller.SessionInfo session = installer.getAllSessions().get(0);
        assertEquals(app.getPackageName(), session.getAppPackageName());
        // The committed session reports its result to MainActivity.
        // The host's session has no status receiver until the commit; it runs on an I/O thread.
        waitFor(() -> {
            try {
                shadowOf(installer).setSessionSucceeds(session.getSessionId());
                return true;
            } catch (NullPointerException notCommittedYet) {
                return false;
            }
        });
        // A succeeded session reports back by starting MainActivity with the install-status
        // action.
        Intent status = shadowOf(app).getNextStartedActivity();
        assertNotNull(status);
        assertEquals("com.cyvato.vpx.action.SOFTWARE_UPDATE_INSTALL_STATUS", status.getAction());
        assertEquals("com.cyvato.vpx.MainActivity", status.getComponent().getClassName());
    }

    @Test
    public void anInstallThatFailsToStartSaysWhyAndStaysReady() {
        File apk = offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        action("download", 1);
        waitFor(() -> manager.installJob.isCompleted());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Deleting the downloaded file after READY makes the install fail to start.
        apk.delete();
        manager.install(intent -> Unit.INSTANCE);
        waitFor(() -> state().status != UpdateStatus.INSTALLING);
        assertEquals(UpdateStatus.READY, state().status);
        // The error is the install failure text followed by a space and a reason.
        assertTrue(state().error, state().error.startsWith(app.getString(R.string.couldnt_install_update) + " "));
    }

    @Test
    public void switchingToBetaClearsTheStoredUpdateAndChecksTheBetaPath() {
        File apk = offerUpdate(archive(app.getPackageName(), 2, SIGNER));
        action("download", 1);
        waitFor(() -> manager.installJob.isCompleted());
        // An empty beta index lets the check triggered by the switch succeed without an offer.
        serveIndex("/android/beta/");
        // Cleared so that only the request caused by the channel switch is counted.
        requested.clear();

        manager.selectChannel(UpdateChannel.BETA);
        assertEquals(UpdateChannel.BETA, state().channel);
        assertNull(state().update);
        assertFalse(apk.exists());
        assertNull(manager.downloadedApk);
        SharedPreferences prefs = manager.prefs.preferences;
        assertEquals("beta", prefs.getString("softwareUpdateChannel", null));
        assertFalse(prefs.contains("availableSoftwareUpdate"));
        waitFor(() -> manager.getCheckJob().isCompleted());
        // Exactly one request, and it went to the beta path rather than the stable one.
        assertEquals(List.of("/android/beta/"), requested);
        assertNull(state().error);
        assertNotNull(state().checkedAt);
    }

    /** Lists an update in the stable index, checks, and makes the served APK read as info. */
    private File offerUpdate(PackageInfo info) {
        serveIndex("/android/", NEWER);
        server.getFiles().put("/android/" + NEWER, new LoopbackServer.Reply(APK));
        check();
        assertNotNull(state().update);
        // The path where the download is expected to land; the archive info is keyed by it, and
        // null makes the file read as no package.
        File apk = new File(app.getCacheDir(), "updates/" + NEWER);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return apk;
    }

    private static PackageInfo archive(String packageName, long versionCode, Signature signer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.signingInfo = signingInfo(signer);
        return info;
    }

    private static SigningInfo signingInfo(Signature signer) {
        // Created through Robolectric's shadow so that its signatures can be set.
        SigningInfo info = Shadow.newInstanceOf(SigningInfo.class);
        ShadowSigningInfo shadow = Shadow.extract(info);
        shadow.setSignatures(new Signature[] {signer});
        return info;
    }

    private void serveIndex(String path, String... names) {
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            // A comma precedes every entry but the first, since the builder already holds "[". Two
            // names give ["base+a","base+b"], and no names give [].
            json.append(json.length() > 1 ? "," : "").append('"')
                    .append(name.startsWith("http") ? name : base + name).append('"');
        }
        server.put(path, json.append(']').toString(), 200, Map.of());
    }

    private void check() {
        action("checkNow", 2);
        // Read after the action, so this is the job that checkNow launched.
        Job job = manager.getCheckJob();
        waitFor(job::isCompleted);
    }

    /** What the start and each resume launch: the throttled check. */
    private void backgroundCheck() {
        // Runs UpdateTask on the manager's own scope, as a start or resume would.
        Job job = BuildersKt.launch(manager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new UpdateTask(manager, null, (byte) 0));
        waitFor(job::isCompleted);
    }

    /** The about screen's update rows run ActionRunner2: 0 cancelDownload, 1 download, 2 checkNow. */
    private void action(String name, int kind) {
        // name + "()V" is the JVM descriptor of the no-argument void method being named.
        new ActionRunner2(0, manager, UpdateManager.class, name, name + "()V", 0, (byte) kind).invoke();
    }

    private UpdateState state() {
        return manager.currentState();
    }

    /** Runs the main looper, where the manager's coroutines live, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 seconds. Each pass runs the queued main-looper work, tests the
        // condition, then sleeps 10 ms so I/O threads can progress.
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
