/*
 * Starts MainActivity under Robolectric with the intents Android would deliver, and checks its
 * effect on the application's VPN controller, update manager and support manager. A test builds
 * the activity through start, then sends later intents to the same instance with newIntent or
 * replays results through the shadow. The activity and managers meet only through the application,
 * so each test sets manager state first and reads it back afterwards.
 */
package com.cyvato.vpx

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import android.os.UserManager
import androidx.work.impl.WorkManagerImpl
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowVpnService
import unnamed.VpnStateHolder
import unnamed.TunnelServiceLauncher
import unnamed.UpdateStatus
import unnamed.copy

/** MainActivity as Android starts it, on the application's own managers. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as VpxApplication
    private val tunnel = app.getVpnManager()
    /**
     * A getter, read afresh on each use, so values from before and after an action can be
     * compared.
     */
    private val supportCounter get() = app.supportManager.counter.value

    /**
     * setup() runs create, start and resume and makes the activity visible, so handlers tied to
     * those steps have run when this returns.
     */
    private fun start(intent: Intent): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun homeLinkClearsTheErrorAndIsNotReplayed() {
        tunnel.updateState { it.copy(errorMessage = "old error") }
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("vpxneo://home"))).get()
        assertNull(tunnel.currentState().errorMessage)
        // The link's data is cleared from the intent, so reading the intent again does not handle
        // the link twice.
        assertNull(activity.intent.data)
    }

    @Test
    fun installerReportsMoveTheUpdateState() {
        val updates = app.updateManager
        val apk = File(app.cacheDir, "update.apk")
        updates.downloadedApk = apk
        // The update starts mid-install with a leftover error, so each step below shows whether
        // the handler keeps or replaces it.
        updates.state.value = updates.state.value.copy(status = UpdateStatus.INSTALLING, error = "stale")
        // An aborted install returns to READY and writes no new message, leaving the old error.
        val controller = start(installStatus(PackageInstaller.STATUS_FAILURE_ABORTED))
        assertEquals(UpdateStatus.READY, updates.currentState().status)
        assertEquals("stale", updates.currentState().error)
        assertNull(controller.get().intent.action)

        // A storage failure appends the installer's message to the fixed text: "Couldn't install
        // the update. no space".
        controller.newIntent(installStatus(PackageInstaller.STATUS_FAILURE_STORAGE).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space"))
        assertEquals("Couldn't install the update. no space", updates.currentState().error)
        assertEquals(UpdateStatus.READY, updates.currentState().status)

        // The installer asks the user to confirm: its screen is shown; without one, it is a failure.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        controller.newIntent(installStatus(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        assertEquals(confirm.action, shadowOf(controller.get()).nextStartedActivity.action)
        // Cleared so the next assertion can pass only on a message the handler wrote.
        updates.state.value = updates.state.value.copy(error = null)
        controller.newIntent(installStatus(PackageInstaller.STATUS_PENDING_USER_ACTION))
        assertEquals("Couldn't install the update.", updates.currentState().error)

        // Success ends the update: status IDLE, no error, and the downloaded file dropped.
        controller.newIntent(installStatus(PackageInstaller.STATUS_SUCCESS))
        assertEquals(UpdateStatus.IDLE, updates.currentState().status)
        assertNull(updates.currentState().error)
        assertNull(updates.downloadedApk)
    }

    @Test
    fun supportIntentsCountOnce() {
        val controller = start(Intent("com.cyvato.vpx.OPEN_SUPPORT"))
        val activity = controller.get()
        // The launching intent counts too: one launch gives 1, another OPEN_SUPPORT 2, and
        // OPEN_SETTINGS leaves 2.
        assertEquals(1, activity.supportCount.value)
        controller.newIntent(Intent("com.cyvato.vpx.OPEN_SUPPORT"))
        assertEquals(2, activity.supportCount.value)
        controller.newIntent(Intent("com.cyvato.vpx.OPEN_SETTINGS"))
        assertEquals(2, activity.supportCount.value)
    }

    @Test
    fun notificationPermissionIsAskedForAndItsAnswerAndEachResumeBumpTheSupportCounter() {
        val before = supportCounter
        val controller = start(Intent(Intent.ACTION_MAIN))
        // One bump for the first resume, one for the permission answer and one per later resume:
        // before 0 gives 1, 2, 3.
        assertEquals(before + 1, supportCounter)
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(before + 2, supportCounter)
        controller.pause().resume()
        assertEquals(before + 3, supportCounter)

        // Once granted, a new start does not ask again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val again = start(Intent(Intent.ACTION_MAIN)).get()
        assertNull(shadowOf(again).lastRequestedPermission)
    }

    @Test
    fun vpnConsentResultsReachTheController() {
        val controller = start(Intent(Intent.ACTION_MAIN))
        val activity = controller.get()
        tunnel.updateState { it.copy(activeConfig = "{}") }
        // A non-null prepare result makes VpnService.prepare report missing consent and return
        // this intent, which the controller starts.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))

        // Answered at once: the system closed the consent screen.
        val consent = askForConsent(activity)
        // With no clock advance between asking and answering, the cancel counts as closed by the
        // system: the blocked flag is set and the retry dropped.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null)
        assertTrue(tunnel.currentState().showsVpnPermissionBlocked)
        assertNull(tunnel.retryAction)

        // Answered later: the user declined.
        askForConsent(activity)
        // Two seconds between ask and answer make the same cancel read as the user's decline.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.vpn_permission_was_declined), tunnel.currentState().errorMessage)

        // A device policy forbids VPNs, whatever the time.
        shadowOf(app.getSystemService(UserManager::class.java))
            .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_CONFIG_VPN, true)
        askForConsent(activity)
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null)
        assertEquals(app.getString(R.string.vpn_blocked_by_device_policy), tunnel.currentState().errorMessage)

        // Granted: the start that asked runs again and now starts the tunnel service.
        askForConsent(activity)
        // A null prepare result means consent is now held, so the rerun of the stored start goes
        // on to the service once the looper runs.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        val started = shadowOf(app).nextStartedService
        assertEquals(TunnelServiceLauncher.ACTION_CONNECT, started.action)
        VpnStateHolder.pendingRequest = null
        assertNull(tunnel.retryAction)

        controller.destroy()
        assertNull(tunnel.vpnLauncher)
    }

    /** The controller's start finds no consent yet and shows the consent screen through the activity. */
    private fun askForConsent(activity: MainActivity): Intent {
        assertNotNull(tunnel.vpnLauncher)
        // startVpn returns false while consent is missing and stores the start as retryAction.
        assertFalse(runBlocking { tunnel.startVpn() })
        assertNotNull(tunnel.retryAction)
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    private fun installStatus(status: Int) =
        Intent("com.cyvato.vpx.action.SOFTWARE_UPDATE_INSTALL_STATUS").putExtra(PackageInstaller.EXTRA_STATUS, status)

    /** WorkManager keeps one instance per process, and each start of the application makes one. */
    @After
    fun resetWorkManager() {
        // The database is closed before the instance goes; then the delegate and static default
        // are cleared by reflection.
        WorkManagerImpl.getInstance()?.workDatabase?.close()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
