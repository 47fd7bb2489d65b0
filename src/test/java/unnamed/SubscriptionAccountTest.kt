package unnamed

import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import com.cyvato.vpx.work.SubscriptionRefreshWorker
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The subscription and account jobs through the controller the application builds. The service is
 * an https server on loopback serving the documents under test resources subscription/.
 */
@RunWith(RobolectricTestRunner::class)
class SubscriptionAccountTest {
    private lateinit var app: VpxApplication
    private lateinit var ctrl: TunnelController
    private val server = LoopbackServer()
    private var handle = 0L

    @Before
    fun setUp() {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust.sslSocketFactory())
        SafeUrlFetcher.testTls = server.trust.sslSocketFactory() to server.trust.trustManager
        app = RuntimeEnvironment.getApplication() as VpxApplication
        ctrl = app.getVpnManager()
        // The periodic refresh round enqueued at start is taken out, so that only the test's own
        // calls (and its own worker run) act on the subscription.
        WorkManager.getInstance(app).cancelUniqueWork("com.cyvato.vpx.subscription-refresh").result.get()
        // The start's own restore of the saved state finishes before the test acts.
        runMainUntil { ctrl.ready }
    }

    @After
    fun tearDown() {
        if (handle != 0L) ZrayNative.INSTANCE.stop(handle)
        SafeUrlFetcher.testTls = null
        VpnStateHolder.service = null
        VpnStateHolder.activeConfig.value = null
        server.close()
        WorkManagerImpl.getInstance()?.workDatabase?.close()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private val serviceUrl get() = server.url(PATH)
    private val prefs get() = app.getSettings().preferences
    private val cacheFile get() = File(app.filesDir, "subscription-cache.json")

    private fun serve(name: String) =
        server.put(PATH, javaClass.getResource("/subscription/$name.toml")!!.readText())

    private fun ids() = ctrl.currentState().catalog?.servers?.map { it.id }

    private fun addService() = runBlocking {
        serve("first")
        assertTrue(ctrl.addServiceUrl(serviceUrl))
    }

    /** Runs the main thread's queue (where the controller and WorkManager start their work) until [done]. */
    private fun runMainUntil(done: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** A descriptor number for the engine's tun, taken from a Java stream that then no longer closes it. */
    private fun devNullFd(): Int {
        val descriptor = FileInputStream("/dev/null").fd
        val fd = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
        FileDescriptor::class.java.getDeclaredMethod("unregisterCleanup").apply { isAccessible = true }.invoke(descriptor)
        return fd.getInt(descriptor).also { fd.setInt(descriptor, -1) }
    }

    /** The Refresh button. */
    private fun refreshFromUi() {
        val before = server.requestCount
        ctrl.refreshSubscriptionFromUI()
        runMainUntil { server.requestCount > before && !ctrl.currentState().isRefreshingLocations }
    }

    @Test
    fun addingAServiceUrlFetchesStoresAndPublishesItsLocations() {
        addService()
        // The server with an out-of-range port is dropped; the other two are published.
        assertEquals(listOf("de-1", "us-1"), ids())
        val request = server.takeRequest()
        assertEquals("/neo/toml/tok1", request.path)
        assertEquals(ctrl.clientInfo().deviceId, request.getHeader("X-Device-ID"))
        assertEquals(serviceUrl, prefs.getString("subscriptionURL", null))
        assertTrue(cacheFile.readText().contains("\"us-1\""))
        val catalog = ctrl.currentState().catalog!!
        assertEquals(10_000_000L, catalog.account.eliteBandwidth)
        assertEquals("help@service.example", catalog.support.email)
        assertEquals("2001:db8::10", catalog.servers[1].outbounds[0].address)
        assertEquals("/api", catalog.servers[1].outbounds[0].path)
        // The first location is selected and its engine config saved.
        assertEquals("de-1", prefs.getString("selectedServerID", null))
        assertTrue(ctrl.currentState().activeConfig.contains("198.51.100.10"))
    }

    @Test
    fun aPlainHttpOrEmptyServiceUrlIsRefusedWithItsString() = runBlocking {
        val text = app.getString(R.string.enter_a_valid_https_service_url)
        for (url in listOf("http://localhost:${server.port}/neo/toml/tok1", "", "  ", "https:///neo/toml/tok1")) {
            ctrl.updateState { it.copy(errorMessage = null) }
            assertFalse(url, ctrl.addServiceUrl(url))
            assertEquals(url, text, ctrl.currentState().errorMessage)
        }
        assertEquals(0, server.requestCount)
        assertNull(ctrl.currentState().catalog)
    }

    @Test
    fun aRefreshReplacesTheListAndAFailedOneKeepsItWithItsError() {
        addService()
        serve("changed")
        refreshFromUi()
        assertEquals(listOf("de-1", "jp-1"), ids())
        assertTrue(cacheFile.readText().contains("\"jp-1\""))

        server.put(PATH, code = 500)
        refreshFromUi()
        assertEquals(listOf("de-1", "jp-1"), ids())
        assertEquals("HTTP 500", ctrl.currentState().errorMessage)
        // A document the parser refuses (a line that is no "key = value") keeps the list too.
        server.put(PATH, "[[servers]]\nid\n")
        refreshFromUi()
        assertEquals(listOf("de-1", "jp-1"), ids())
        assertEquals("response not recognized", ctrl.currentState().errorMessage)

        // A suspended account keeps its list and shows the notice; a revoked one is signed out.
        server.put(PATH, code = 403, headers = mapOf("X-Suspension-Reason" to " Paused "))
        refreshFromUi()
        assertEquals("paused", ctrl.currentState().suspension?.reasonCode)
        assertTrue(ctrl.currentState().showSuspension)
        assertEquals(listOf("de-1", "jp-1"), ids())
        server.put(PATH, code = 404)
        refreshFromUi()
        assertNull(ctrl.currentState().catalog)
        assertTrue(ctrl.currentState().isSubscriptionInvalidated)
        assertFalse(cacheFile.exists())
    }

    @Test
    fun choosingALocationWhileConnectedSavesItAndReloadsTheEngine() = runBlocking {
        addService()
        val service = Robolectric.setupService(ZrayVpnService::class.java)
        val firstConfig = ctrl.currentState().activeConfig
        handle = ZrayNative.INSTANCE.start(firstConfig, devNullFd(), 1500, null, null, null)
        assertNotEquals(0L, handle)
        service.nativeHandle = handle
        VpnStateHolder.activeConfig.value = firstConfig
        ctrl.updateState { it.copy(connectionState = ConnectionState.CONNECTED) }

        assertTrue(ctrl.selectServer("us-1"))
        assertEquals("us-1", prefs.getString("selectedServerID", null))
        val reloaded = VpnStateHolder.activeConfig.value!!
        assertNotEquals(firstConfig, reloaded)
        assertTrue(reloaded.contains("2001:db8::10"))
        assertEquals(reloaded, app.getSettings().getZrayConfiguration())

        // An engine that refuses the reload keeps the running location and the saved choice.
        service.nativeHandle = 0L
        assertFalse(ctrl.selectServer("de-1"))
        assertEquals("us-1", prefs.getString("selectedServerID", null))
        assertEquals(reloaded, VpnStateHolder.activeConfig.value)
        service.nativeHandle = handle
    }

    @Test
    fun aSetupLinkWithABadSignatureOrMalformedIsRefusedWithItsError() {
        val badlySigned = "vpxneo://import?v=1&k=k1&p=eyJ0eXBlIjoic3Vic2NyaXB0aW9uIn0&s=" + "A".repeat(86)
        for (link in listOf(badlySigned, "vpxneo://import?%zz")) {
            ctrl.updateState { it.copy(errorMessage = null) }
            ctrl.handleDeepLink(link)
            // The expected scheme is blank in the sources, so the check stops at the scheme.
            assertEquals(link, ActivationError.INVALID_SCHEME.name, ctrl.currentState().errorMessage)
            assertNull(ctrl.currentState().pendingLicenseLink)
        }
    }

    @Test
    fun signOutAndResetLeaveNoSubscriptionBehind() = runBlocking {
        addService()
        server.put(LOGOUT)
        assertTrue(ctrl.signOut())
        server.takeRequest()
        val logout = server.takeRequest()
        assertEquals("POST", logout.method)
        assertEquals(LOGOUT, logout.path)
        assertNull(ctrl.currentState().catalog)
        assertEquals("", ctrl.currentState().subscriptionUrl)
        assertEquals("", prefs.getString("subscriptionURL", null))
        assertFalse(cacheFile.exists())

        addService()
        val deviceId = ctrl.clientInfo().deviceId
        // A failed deactivation does not stop the reset.
        server.put(LOGOUT, code = 500)
        assertTrue(ctrl.resetState())
        assertNull(ctrl.currentState().catalog)
        assertFalse(cacheFile.exists())
        assertEquals(setOf("subscriptionDeviceID"), prefs.all.keys)
        assertNotEquals(deviceId, ctrl.clientInfo().deviceId)
    }

    @Test
    fun theRefreshWorkerFetchesADueSubscription() {
        val workManager = WorkManager.getInstance(app)
        // A stored service URL whose catalog was never fetched.
        prefs.edit().putString("subscriptionURL", serviceUrl).commit()
        ctrl.updateState { it.copy(subscriptionUrl = serviceUrl) }
        serve("first")
        val request = OneTimeWorkRequest.Builder(SubscriptionRefreshWorker::class.java).build()
        workManager.enqueue(request)
        runMainUntil { workManager.getWorkInfoById(request.id).get()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.id).get()?.state)
        assertEquals(listOf("de-1", "us-1"), ids())
        assertEquals(1, server.requestCount)
    }

    private companion object {
        const val PATH = "/neo/toml/tok1"
        const val LOGOUT = "/neo/toml-logout/tok1"
    }
}
