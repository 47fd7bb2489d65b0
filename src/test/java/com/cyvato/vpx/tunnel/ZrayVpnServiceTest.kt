/*
 * Drives the whole connect path in one process. A test stores a subscription, restarts the
 * application and asks the controller to connect, which queues a CONNECT intent. `runService` then
 * builds ZrayVpnService from that intent, as Android would. `waitFor` pumps the main looper until
 * the expected state appears. Tests share global state: `VpnStateHolder`, `PathVerifier.targets`
 * and the `ShadowTunnelBuilder` companion fields. `setUp` points these at a fresh tun file and a
 * loopback server, and `tearDown` destroys the service and resets the holder before the next test.
 */
package com.cyvato.vpx.tunnel

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.cyvato.vpx.ComposeScreen
import com.cyvato.vpx.MainActivity
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import com.cyvato.vpx.VpxApplicationTest
import com.cyvato.vpx.engine.ZrayNative
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import unnamed.AccountInfo
import unnamed.ConnectionState
import unnamed.OutboundOptimization
import unnamed.PathVerifier
import unnamed.SubscriptionCatalog
import unnamed.TunnelEvent
import unnamed.TunnelLogger
import unnamed.SubscriptionOutbound
import unnamed.SubscriptionServer
import unnamed.TunnelController
import unnamed.VpnStateHolder
import unnamed.VerificationStatus
import unnamed.catalog
import unnamed.connectionState
import unnamed.connectivityCheck
import unnamed.traffic

/**
 * The tunnel as the app runs it: the controller starts ZrayVpnService, which runs the engine
 * stand-in on a file standing for the VPN interface and checks the path through the stand-in's
 * SOCKS port against a loopback HTTP server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTunnelBuilder::class])
class ZrayVpnServiceTest {
    /**
     * Cast to VpxApplication so tests reach `vpnManager`, `rocketStore`, `supportManager` and
     * `settings` directly.
     */
    private lateinit var app: VpxApplication
    private lateinit var target: HttpServer
    /**
     * The last service built by a test, kept so `tearDown` can destroy it and wait for its work;
     * it stays null when a test builds none or destroys its own.
     */
    private var service: ZrayVpnService? = null
    /**
     * Bound to the main dispatcher, so its collectors run only while `waitFor` idles the main
     * looper; it is cancelled first in `tearDown`.
     */
    private val observer = CoroutineScope(Dispatchers.Main)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication() as VpxApplication
        // A null prepare result stands for VPN consent already given, so `startVpn` goes ahead
        // without asking.
        ShadowVpnService.setPrepareResult(null)
        // A new temp file per test, so bytes appended to the tun file in one test never reach the
        // traffic counters of another.
        ShadowTunnelBuilder.tunFile = File.createTempFile("tun", ".bin", app.cacheDir)
        // The recorded builder calls live in a companion list shared by every test, so they are
        // cleared here.
        ShadowTunnelBuilder.settings.clear()
        // Answers 204 on /generate_204 and 503 elsewhere.
        target = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val code = if (exchange.requestURI.path == "/generate_204") 204 else 503
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(code, -1)
                exchange.close()
            }
            // Port 0 lets the system pick a free port, which is read back from `target.address`
            // for the verifier URL.
            start()
        }
        // The verifier's targets are global; tests that want a failed check swap in a path that
        // gets 503.
        PathVerifier.targets = listOf("http://127.0.0.1:${target.address.port}/generate_204")
        PathVerifier.timeoutMillis = 2_000L
    }

    @After
    fun tearDown() {
        // Stops the state collector before the service shuts down, so no late states are gathered.
        observer.cancel()
        // The service's work ends before the next test starts from the shared registry.
        service?.let { it.onDestroy(); waitFor { it.scope.coroutineContext.job.isCompleted } }
        target.stop(0)
        // Clears the holder's shared flows, so the next test starts disconnected with no pending
        // request or event.
        VpnStateHolder.pendingRequest = null
        VpnStateHolder.emitEvent(null)
        VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
        // The next test's `startAgain` or app start finds WorkManager reset.
        VpxApplicationTest.resetWorkManager()
    }

    /**
     * The home screen as the app starts it: the support badge, its button connects and
     * disconnects, the tabs switch.
     */
    @Test
    fun connectAndDisconnectFromTheHomeScreen() {
        val controller = startWithStoredSubscription()
        // Persists server "b" as the selection, which the home screen then names as "Server b".
        controller.applySelection(controller.buildTunnelConfig(controller.currentState().catalog!!, "b"))

        // The controller is kept so the activity can be recreated under new qualifiers later.
        val started = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()
        var activity = started.get()
        ComposeScreen.settle(1000)
        // The screen's lines are the failure message, so a failed check prints what was drawn.
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "Ready to connect"))
        assertTrue(ComposeScreen.shows(activity, "Server b"))
        // Unread support messages show as a count on the support tab.
        app.supportManager.state.value = app.supportManager.state.value.copy(unread = 2)
        ComposeScreen.settle(500)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "2 unread support messages"))

        ComposeScreen.click(activity, "Connect")
        // The click only queues the CONNECT intent; the service runs once `runService` plays
        // Android's part.
        runService()
        waitFor { controller.currentState().connectionState == ConnectionState.CONNECTED }
        ComposeScreen.settle(500)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "Connected"))
        // A wide window has the tab rail with the status card, which tags the routing mode.
        RuntimeEnvironment.setQualifiers("w900dp-h600dp")
        // `recreate` rebuilds the activity under the new qualifiers, so the variable must take the
        // new instance.
        activity = started.recreate().get()
        ComposeScreen.settle(1000)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "FUL"))

        ComposeScreen.click(activity, "Disconnect")
        waitFor { controller.currentState().connectionState == ConnectionState.DISCONNECTED }
        ComposeScreen.settle(500)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "Ready to connect"))

        // The tabs switch the route below the bar; Home brings the panel back.
        ComposeScreen.click(activity, "Support")
        // On the Support tab the connect panel is gone, so no "Connect" text shows.
        assertFalse(ComposeScreen.shows(activity, "Connect"))
        ComposeScreen.click(activity, "Home")
        assertTrue(ComposeScreen.shows(activity, "Connect"))
    }

    /** The map home finds the device's location once a location is selected and marks it on the map. */
    @Test
    fun theMapHomeMarksTheDeviceLocation() {
        val controller = startWithStoredSubscription()
        controller.applySelection(controller.buildTunnelConfig(controller.currentState().catalog!!, "b"))
        // The coarse permission, an enabled network provider and a simulated fix let the map ask
        // for and get a location.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 48.14; longitude = 11.58 })

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        ComposeScreen.settle(1000)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "You"))
        // The stored subscription counts as set up, so the account prompt must not show.
        assertFalse(ComposeScreen.shows(activity, "Set up your account in Settings."))
    }

    @Test
    fun selectingAServerConnectsVerifiesAndCountsTraffic() {
        val controller = startWithStoredSubscription()
        val states = ArrayList<ConnectionState>()
        // Adds a state only when it differs from the last one, so the list holds transitions, not
        // repeats.
        observer.launch { controller.state.collect { s -> if (states.lastOrNull() != s.connectionState) states.add(s.connectionState) } }

        // `selectServer` waits on the service, so it runs asynchronously while `runService` starts
        // the service on this thread.
        val selected = controller.scope.async { controller.selectServer("b") }
        val service = runService()
        waitFor { selected.isCompleted }
        assertTrue(selected.getCompleted())

        // The service must have entered the foreground with notification id 1 on the "connection"
        // channel.
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        assertEquals("connection", shadowOf(service).lastForegroundNotification.channelId)
        val handle = service.nativeHandle
        assertTrue(ZrayNative.INSTANCE.isRunning(handle))
        assertTrue(ZrayNative.INSTANCE.outboundStatusJson(handle)!!.contains("vpn-b.example.test"))
        assertTrue(VpnStateHolder.activeConfig.value!!.contains("vpn-b.example.test"))
        // `dropWhile` skips the states before the connect; after it there must be exactly
        // CONNECTING then CONNECTED.
        assertEquals(listOf(ConnectionState.CONNECTING, ConnectionState.CONNECTED), states.dropWhile { it != ConnectionState.CONNECTING })
        assertEquals(VerificationStatus.VERIFIED, controller.currentState().connectivityCheck?.status)
        // Only membership is checked, not order; each entry is the builder shadow's "kind value"
        // string.
        assertTrue(
            ShadowTunnelBuilder.settings.containsAll(
                listOf("address 192.0.2.2/30", "route 0.0.0.0/0", "route ::/0", "dns 198.18.0.1", "exclude 192.168.0.0/16", "disallow ${app.packageName}"),
            ),
        )

        // Packets the system hands to the interface are counted by the engine and reach the UI.
        ShadowTunnelBuilder.tunFile!!.appendBytes(ByteArray(300))
        // Exactly 300 up bytes means the 300 appended bytes were counted once each.
        waitFor { controller.currentState().traffic.upBytes == 300L }
    }

    @Test
    fun aFailedPathCheckRetriesOnTheSameTunnel() {
        val controller = startWithStoredSubscription()
        // Set before `startVpn`, so the first check gets 503 and fails.
        PathVerifier.targets = listOf("http://127.0.0.1:${target.address.port}/unreachable")
        startVpn(controller)
        val service = runService()

        // The tunnel stays up and shows as connecting until the retry.
        waitFor {
            // The retry is pending when the check waits, the state is still CONNECTING and the
            // service holds a retry job.
            controller.currentState().connectivityCheck?.status == VerificationStatus.WAITING &&
                controller.currentState().connectionState == ConnectionState.CONNECTING && service.retryJob != null
        }
        val retry = controller.currentState().connectivityCheck!!
        assertEquals(1, retry.attempt)
        // The retry deadline lies in the future.
        assertTrue(retry.retryAt!! > System.currentTimeMillis())
        assertTrue(service.retryJob!!.isActive)
        assertTrue(ZrayNative.INSTANCE.isRunning(service.nativeHandle))

        // The retry at its deadline checks again on the same tunnel.
        val handle = service.nativeHandle
        // Swapped while the retry waits, so its check gets 204.
        PathVerifier.targets = listOf("http://127.0.0.1:${target.address.port}/generate_204")
        waitFor { controller.currentState().isConnectionVerified && controller.currentState().connectionState == ConnectionState.CONNECTED }
        // An unchanged handle shows the retry reused the running engine rather than starting a new
        // one.
        assertEquals(handle, service.nativeHandle)
    }

    @Test
    fun aStallThatPassesItsCheckKeepsTheVerifiedState() {
        val (controller, service) = connectVerified()
        val check = controller.currentState().connectivityCheck
        val counters = service.sessionCounters
        // Sends a STALL event under the current generation, as the service would on a stall.
        service.launchConnectionJob(service.generation.get(), TunnelEvent.STALL)
        waitFor { service.connectionJob!!.isCompleted }
        val lines = TunnelLogger.INSTANCE.buffer.snapshot().classicLines
        // The expected line joins the targets with commas and reports timeout_s=15, not the 2 s
        // set in `setUp`.
        assertTrue(lines.any { it.endsWith("Path verification started reason=stall targets=" + PathVerifier.targets.joinToString(",") + " timeout_s=15") })
        // Only the stall timing restarts: the counters and the verified retry state stay.
        assertSame(counters, service.sessionCounters)
        assertNotNull(counters.baseline)
        assertEquals(check, controller.currentState().connectivityCheck)
        assertEquals(ConnectionState.CONNECTED, controller.currentState().connectionState)
    }

    @Test
    fun aSettingsChangeReloadsTheRunningTunnel() {
        // The handle and generation are kept to prove the change reloads the tunnel in place.
        val (controller, service) = connectVerified()
        val handle = service.nativeHandle
        val generation = service.generation.get()
        // The setting is refused until the controller is idle again after the connect.
        waitFor { controller.currentState().isIdle() }

        val changed = controller.scope.async { controller.setOutboundOptimization(OutboundOptimization.LATENCY) }
        waitFor { changed.isCompleted }

        assertTrue(changed.getCompleted())
        // The new optimization appears in the active configuration text.
        assertTrue(VpnStateHolder.activeConfig.value!!.contains("outbound_optimization = \"latency\""))
        assertEquals(handle, service.nativeHandle)
        assertEquals(generation, service.generation.get())
        assertEquals(ConnectionState.CONNECTED, controller.currentState().connectionState)
        // No new start intent was queued, so the reload did not go through a service restart.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun disconnectStopsTheEngineAndTheService() {
        val (controller, service) = connectVerified()
        val handle = service.nativeHandle

        controller.disconnect()
        waitFor { controller.currentState().connectionState == ConnectionState.DISCONNECTED && shadowOf(service).isStoppedBySelf }

        // The old handle is no longer running, and the service has cleared its own handle to 0.
        assertFalse(ZrayNative.INSTANCE.isRunning(handle))
        assertEquals(0L, service.nativeHandle)
        assertNull(VpnStateHolder.activeConfig.value)
    }

    @Test
    fun anEngineWorkerThatStopsEndsTheConnection() {
        val (controller, service) = connectVerified()

        // Stopping the engine behind the service's back stands for a worker that ends on its own.
        ZrayNative.INSTANCE.stop(service.nativeHandle)
        waitFor { controller.currentState().connectionState == ConnectionState.DISCONNECTED && shadowOf(service).isStoppedBySelf }
        // The reason is stored under "tunnelError" in the "vpx_settings" preferences.
        assertEquals(
            "The embedded ZrayCore worker stopped without reporting an error.",
            app.getSharedPreferences("vpx_settings", 0).getString("tunnelError", null),
        )
    }

    @Test
    fun aStickyRestartReconnectsTheSavedConfiguration() {
        startWithStoredSubscription()
        // Built without the controller's CONNECT intent, as on a sticky restart; the service must
        // load the saved configuration itself.
        val service = Robolectric.buildService(ZrayVpnService::class.java).create().startCommand(0, 1).get()
        // Kept in the field so `tearDown` destroys it.
        this.service = service
        assertEquals(1, shadowOf(service).lastForegroundNotificationId)
        // No controller reference is held here, so progress is read from the holder's retry state.
        waitFor { VpnStateHolder.retryState.value?.status == VerificationStatus.VERIFIED }
        assertTrue(VpnStateHolder.activeConfig.value!!.contains("vpn-a.example.test"))
        assertTrue(ZrayNative.INSTANCE.isRunning(service.nativeHandle))
    }

    @Test
    fun connectWithNothingConfiguredShowsWhatToDo() {
        val controller = app.vpnManager
        val started = controller.scope.async { controller.startVpn() }
        waitFor { started.isCompleted }
        // With no stored configuration, `startVpn` returns false and sets an error message instead
        // of starting the service.
        assertFalse(started.getCompleted())
        assertEquals(
            app.getString(R.string.add_your_service_or_paste_a_native_configuration_first),
            controller.currentState().errorMessage,
        )
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun aStickyRestartWithoutSavedConfigurationStops() {
        val service = Robolectric.buildService(ZrayVpnService::class.java).create().get()
        // A null intent is what Android passes on a sticky restart; START_NOT_STICKY keeps the
        // system from restarting it again.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1))
        assertEquals(
            "Set up your account in the app first.",
            app.getSharedPreferences("vpx_settings", 0).getString("tunnelError", null),
        )
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Not stored in the field, so it is destroyed here.
        service.onDestroy()
    }

    /** Stores two servers the way a successful setup leaves them, then starts the app again. */
    private fun startWithStoredSubscription(): TunnelController {
        val url = "https://sub.example.test/neo/toml/token"
        val catalog = SubscriptionCatalog(AccountInfo(), listOf(server("a"), server("b")), null)
        // The cached catalog is timestamped with the current time.
        app.rocketStore.saveCachedSubscription(url, System.currentTimeMillis(), catalog)
        app.getSharedPreferences("vpx_settings", 0).edit().putString("subscriptionURL", url).commit()
        // Restarts the application so the controller loads the cached catalog and URL.
        VpxApplicationTest.startAgain(app)
        val controller = app.vpnManager
        // The controller must be ready, hold the catalog and be idle before a test may connect.
        waitFor { controller.ready && controller.currentState().catalog != null && controller.currentState().isIdle }
        return controller
    }

    /**
     * Only the id varies; tests look for the outbound host "vpn-<id>.example.test" in the engine
     * and configuration.
     */
    private fun server(id: String) = SubscriptionServer(
        id, "Server $id", "DE", 0.0, 0.0, false, "zray-core", null, 0L, false, false, emptyList(),
        listOf(
            SubscriptionOutbound(
                SubscriptionOutbound.Kind.VLESS_REALITY, "vpn-$id.example.test", 443, "11111111-2222-3333-4444-555555555555",
                serverName = "www.example.test", publicKey = "key", shortId = "01",
            ),
        ),
    )

    /** Starts from a stored subscription and waits until the tunnel runs and is verified. */
    private fun connectVerified(): Pair<TunnelController, ZrayVpnService> {
        val controller = startWithStoredSubscription()
        startVpn(controller)
        val service = runService()
        waitFor { controller.currentState().isConnectionVerified }
        return controller to service
    }

    private fun startVpn(controller: TunnelController) {
        val started: Deferred<Boolean> = controller.scope.async { controller.startVpn() }
        waitFor { started.isCompleted }
        // The controller's error message is the failure message if the start is refused.
        assertTrue(controller.currentState().errorMessage, started.getCompleted())
    }

    /** Runs the service the controller started, as Android would. */
    private fun runService(): ZrayVpnService {
        // Peeking waits without consuming the intent; the next line then takes it off the queue.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val intent: Intent = shadowOf(app).nextStartedService
        assertNotNull(intent)
        assertEquals("com.cyvato.vpx.action.CONNECT", intent.action)
        // The service is built from the exact intent the controller queued.
        return Robolectric.buildService(ZrayVpnService::class.java, intent).create().startCommand(0, 1).get()
            .also { service = it }
    }

    /** Runs the main looper (and its clock) until the condition holds; the service works on other threads. */
    private fun waitFor(condition: () -> Boolean) {
        // A 20 s deadline; on timeout the message dumps the service and retry state, the stored
        // error and the tunnel log.
        val end = System.currentTimeMillis() + 20_000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) {
                "timed out in ${VpnStateHolder.serviceState.value}, ${VpnStateHolder.retryState.value}, error " +
                    app.getSharedPreferences("vpx_settings", 0).getString("tunnelError", null) + ", log " +
                    java.io.File(app.noBackupFilesDir, "logs/tunnel-log.txt").let { if (it.isFile) it.readText() else "" }
            }
            // Advances the looper clock by 100 ms each round, so delayed main-thread work and
            // timers fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The short sleep gives the service's other threads time to run between rounds.
            Thread.sleep(10)
        }
    }
}
