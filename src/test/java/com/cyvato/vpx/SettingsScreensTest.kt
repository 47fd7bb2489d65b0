/*
 * Drives the app's settings screens under Robolectric, clicking and typing through ComposeScreen
 * and waiting on the main looper until the published config or the controller's state changes. A
 * loopback HTTPS server serves the subscription, rule and update files. setUp makes both
 * HttpsURLConnection and SafeUrlFetcher trust that server's certificate. tearDown puts the saved
 * factory back, stops any engine that connect started and clears the process-wide holders, so the
 * next test starts with no service or config. Tests of the running tunnel first go through
 * connect, which adds the service, starts the native engine on /dev/null's descriptor and marks
 * the state CONNECTED.
 */
package com.cyvato.vpx

import android.Manifest
import android.content.Intent
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.FileDescriptor
import java.io.FileInputStream
import kotlinx.coroutines.runBlocking
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppRestart
import unnamed.ConnectionState
import unnamed.LoopbackServer
import unnamed.RoutingMode
import unnamed.VpnStateHolder
import unnamed.UpdateManager
import unnamed.activeConfig
import unnamed.copy
import unnamed.formatVersion
import unnamed.SafeUrlFetcher

/** The settings screens from the app's start: the setup form, network, about, rules and scan. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication() as VpxApplication
    /**
     * The application's VPN manager: connect adds the service through it, and the assertions read
     * its current state.
     */
    private val ctrl = app.getVpnManager()
    private val server = LoopbackServer()
    /**
     * Saved before setUp replaces the default, so tearDown can restore it for later tests.
     */
    private val sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * Engine handle set by connect; zero means no engine was started, and tearDown then skips stop
     * and the fd reset.
     */
    private var handle = 0L
    /**
     * Opened only to own a real file descriptor, whose number connect hands to the engine as its
     * tun device.
     */
    private val tun = FileInputStream("/dev/null")
    /**
     * FileDescriptor's private int field, read to get the descriptor number and written to -1 once
     * the engine has closed it.
     */
    private val fdField = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }

    @Before
    fun setUp() {
        // The default factory covers plain HttpsURLConnection users, and testTls covers
        // SafeUrlFetcher, so both accept the loopback server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust.sslSocketFactory())
        SafeUrlFetcher.testTls = server.trust.sslSocketFactory() to server.trust.trustManager
    }

    @After
    fun tearDown() {
        SafeUrlFetcher.testTls = null
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory)
        server.close()
        // Only when connect ran; the stream is closed after its fd is set to -1.
        if (handle != 0L) {
            ZrayNative.INSTANCE.stop(handle)
            // The engine closed its fd; the stream must not close that number again.
            fdField.setInt(tun.fd, -1)
        }
        tun.close()
        // These holders live for the whole process rather than the test instance, so a config left
        // here would show up in the next test.
        VpnStateHolder.service = null
        VpnStateHolder.activeConfig.value = null
        AppRestart.resetWorkManager()
    }

    /**
     * Creates, starts and resumes MainActivity from a launcher intent, then settles the screen for
     * a second so the first screen is composed before any click.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        .also { ComposeScreen.settle(1000) }

    /** Runs the main looper (where the screens' coroutines run) until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Polls for up to 20 seconds, each round letting the screen settle for 100 ms and then
        // sleeping 20 ms. The final assert checks the condition once more, so a timeout fails the
        // test instead of returning quietly.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            ComposeScreen.settle(100)
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /** The app started, its tunnel running, and the settings screen shown. */
    private fun openConnected(screen: String) = start().also {
        // Connecting before opening Settings means the screens see a CONNECTED state with a
        // running config to reload.
        connect()
        ComposeScreen.click(it, "Settings")
        ComposeScreen.click(it, screen)
    }

    /** The service added from the loopback server, and its tunnel running on the engine stand-in. */
    private fun connect() {
        server.put("/neo/toml/tok1", javaClass.getResource("/subscription/first.toml")!!.readText())
        // runBlocking waits until the add has finished; a false result fails here rather than
        // later on a screen.
        assertTrue(runBlocking { ctrl.addServiceUrl(server.url("/neo/toml/tok1")) })
        val service = Robolectric.setupService(ZrayVpnService::class.java)
        // Starts the engine on the config the add produced and on /dev/null's descriptor number,
        // and keeps the handle so tearDown can stop it.
        handle = ZrayNative.INSTANCE.start(ctrl.currentState().activeConfig, fdField.getInt(tun.fd), 1500, null, null, null)
        service.nativeHandle = handle
        // The published config is what the later tests watch change after each screen action.
        VpnStateHolder.activeConfig.value = ctrl.currentState().activeConfig
        ctrl.updateState { it.copy(connectionState = ConnectionState.CONNECTED) }
    }

    @Test
    fun theNetworkScreensRoutingModeReloadsTheRunningTunnel() {
        val activity = openConnected("Network")
        // The config starts without geosite:cn, so its appearance proves that choosing the mode
        // rewrote the running config and not only the saved mode.
        assertFalse(VpnStateHolder.activeConfig.value!!.contains("geosite:cn"))
        ComposeScreen.click(activity, "Exclude local China")
        waitFor { VpnStateHolder.activeConfig.value!!.contains("geosite:cn") }
        assertEquals(RoutingMode.EXCLUDE_LOCAL_CHINA, ctrl.currentState().routingMode)
    }

    @Test
    fun aManualRuleAddedOnTheRulesScreenIsInTheRunningConfig() {
        val activity = openConnected("Rules")
        ComposeScreen.type(activity, "video.example")
        ComposeScreen.click(activity, "Normal connection")
        // The expected fragment puts the domain: rule and the direct outbound on consecutive
        // lines, so it checks both the rule and where it sends traffic.
        waitFor { VpnStateHolder.activeConfig.value!!.contains("domain = [\"domain:video.example\"]\noutbound = \"direct\"") }
        // Tapped, the rule can be removed, and the running config drops it.
        ComposeScreen.click(activity, "video.example: Normal connection")
        ComposeScreen.click(activity, "Remove")
        waitFor { !VpnStateHolder.activeConfig.value!!.contains("domain:video.example") }
    }

    @Test
    fun theRoutingScreensRocketCardSummarizesTheConfigurationAndPutsItInTheRunningConfig() {
        // Set only for this test and cleared in finally, so it does not reach later tests.
        System.setProperty("vpx.fetch.testHost", "localhost")
        try {
            server.put("/sets/streaming.list", ".video.example\nvideo-cdn.example\n")
            server.put("/rocket.conf", "[Rule]\nDOMAIN-SET,${server.url("/sets/streaming.list")},PROXY\n" +
                "DOMAIN-SUFFIX,bank.example,DIRECT\nFINAL,DIRECT\n")
            val activity = openConnected("Routing")
            ComposeScreen.type(activity, server.url("/rocket.conf"))
            ComposeScreen.click(activity, "Download")
            waitFor { ComposeScreen.shows(activity, "Tunnel rules") }
            val lines = ComposeScreen.lines(activity).map { it.trim() }
            val value = { label: String -> lines[lines.indexOf(label) + 1] }
            // Worked: the list's two entries give 2 tunnel rules, bank.example gives 1 direct
            // rule, the one DOMAIN-SET gives 1 rule list, and FINAL,DIRECT shows as Normal
            // connection.
            assertEquals(listOf("2", "1", "1", "Normal connection", "Secure path"),
                listOf("Tunnel rules", "Direct rules", "Rule lists", "Fallback", "DNS").map(value))
            ComposeScreen.click(activity, "Use")
            waitFor { VpnStateHolder.activeConfig.value!!.contains("domain = [\"domain:bank.example\"]\noutbound = \"direct\"") }
            assertEquals(RoutingMode.ROCKET_CONFIG, ctrl.currentState().routingMode)
        } finally {
            System.clearProperty("vpx.fetch.testHost")
        }
    }

    @Test
    fun aScannedSetupCodesLinkReachesTheSetupLinkCheck() {
        // The camera stand-in's frame: a QR code of a setup link.
        val link = "vpxneo://import?v=1&k=k1&p=eyJ0eXBlIjoic3Vic2NyaXB0aW9uIn0&s=c2ln"
        // Set modules are painted black on white into a 300 by 300 PNG, which the scanner reads
        // from the path given as vpx.camera.image.
        val matrix = QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300)
        val frame = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 300) for (y in 0 until 300) frame.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        val file = File(app.cacheDir, "frame.png")
        ImageIO.write(frame, "png", file)
        System.setProperty("vpx.camera.image", file.path)
        try {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            val activity = start()
            ComposeScreen.click(activity, "Settings")
            ComposeScreen.click(activity, "Scan setup code")
            // The setup-link check refuses every link at its scheme check (README).
            waitFor { ctrl.currentState().errorMessage == "INVALID_SCHEME" }
            waitFor { ComposeScreen.shows(activity, "INVALID_SCHEME") }
        } finally {
            System.clearProperty("vpx.camera.image")
        }
    }

    @Test
    fun theAboutScreenFindsAnUpdateOnTheUpdateHostAndStartsItsDownload() {
        val updates = app.updateManager
        // Saved so finally can restore the update host for the tests that follow.
        val closedHost = UpdateManager.baseUrl
        val base = server.url("/android/")
        val apk = "neo-26.12.01.000001.apk"
        server.put("/android/", "[\"$base$apk\"]")
        server.put("/android/$apk", "apk bytes")
        try {
            val activity = start()
            // The check the start launched goes to the closed port the build names; let it fail first.
            waitFor { updates.lastCheckedAt != null && updates.checkJob!!.isCompleted }
            UpdateManager.baseUrl = base
            ComposeScreen.click(activity, "Settings")
            ComposeScreen.click(activity, "About")
            ComposeScreen.click(activity, app.getString(R.string.check_for_updates))
            // The expected version is the file name's digits without the dots: 26.12.01.000001
            // gives 261201000001.
            val available = app.getString(R.string.version_available, formatVersion("261201000001"))
            waitFor { ComposeScreen.shows(activity, available) }
            ComposeScreen.click(activity, available)
            waitFor { updates.installJob?.isCompleted == true }
            // The first check went to the closed host, so the server's requests come in order: the
            // listing from the About screen's check, then the APK download.
            assertEquals("/android/", server.takeRequest().path)
            assertEquals("/android/$apk", server.takeRequest().path)
        } finally {
            UpdateManager.baseUrl = closedHost
        }
    }

    @Test
    fun setupFormRefusesHttpAndAddsAnHttpsService() {
        server.put("/neo/toml/tok1", javaClass.getResource("/subscription/first.toml")!!.readText())
        val activity = start()
        ComposeScreen.click(activity, "Settings")
        ComposeScreen.type(activity, "http://localhost/neo/toml/tok1")
        ComposeScreen.click(activity, "Continue")
        // An http URL is refused with the https message before any fetch; the https URL of the
        // same path is then accepted.
        waitFor { ComposeScreen.shows(activity, app.getString(R.string.enter_a_valid_https_service_url)) }

        val url = server.url("/neo/toml/tok1")
        ComposeScreen.type(activity, url)
        ComposeScreen.click(activity, "Continue")
        waitFor { ComposeScreen.shows(activity, "Configured") }
        assertEquals(url, ctrl.currentState().subscriptionURL)
        // The account screen shows the service's account.
        ComposeScreen.click(activity, "Account")
        assertTrue(ComposeScreen.shows(activity, app.getString(R.string.elite_bandwidth)))
    }
}
