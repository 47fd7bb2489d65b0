/*
 * Drives the locations, support, logs and home routes of a real MainActivity through
 * ComposeScreen, tapping and reading its semantics tree. setUp points HTTPS and SafeUrlFetcher at
 * the LoopbackServer's certificate, serves a subscription whose support section names a fresh key
 * and the server's relay, waits for the controller and adds it. Tests wait with
 * AppRestart.idleUntil for work done off the main thread; those running the tunnel service build
 * it directly and disconnect it before destroying it. tearDown restores the TLS default, closes
 * the server and resets WorkManager.
 */
package com.cyvato.vpx

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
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
import org.robolectric.annotation.Config
import com.cyvato.vpx.tunnel.ShadowTunnelBuilder
import com.cyvato.vpx.tunnel.ZrayVpnService
import unnamed.AppRestart
import unnamed.LoopbackServer
import unnamed.ManualRoutingRules
import unnamed.RoutingGroup
import unnamed.Nip44
import unnamed.SafeUrlFetcher
import unnamed.PerAppRouting
import unnamed.ConnectionState
import unnamed.VpnStateHolder
import unnamed.TunnelStartRequest

/**
 * The locations, support and logs routes from the app's start, with the subscription (naming the
 * support's key and relay) served by the loopback stand-in. The screen is a tall phone's, so a
 * short thread fits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class RouteScreensTest {
    private val app = RuntimeEnvironment.getApplication() as VpxApplication
    private val controller = app.getVpnManager()
    private val server = LoopbackServer()
    /**
     * Saved at construction so tearDown can restore the factory setUp replaces.
     */
    private val sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * A new key pair per test instance: the public half goes into the served subscription, the
     * secret signs the reply in the support test.
     */
    private val supportSecret = Nip44.secretKey()
    private val supportKey = Nip44.publicKey(supportSecret)

    @Before
    fun setUp() {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trust.sslSocketFactory())
        SafeUrlFetcher.testTls = server.trust.sslSocketFactory() to server.trust.trustManager
        // The served document is first.toml with a [support.nostr] section appended, naming the
        // key and this server's relay.
        val document = javaClass.getResource("/subscription/first.toml")!!.readText() +
            "\n[support.nostr]\nnpub = \"$supportKey\"\nrelays = [\"${server.relayUrl}\"]\n"
        server.put("/neo/toml/tok1", document)
        // The subscription is added only after the controller reports ready.
        AppRestart.idleUntil { controller.ready }
        // True here; the suspended response in a later test makes the same call return false.
        assertTrue(runBlocking { controller.addServiceUrl(server.url("/neo/toml/tok1")) })
        // The support's own inbox relay list names this relay.
        server.store(Nip44.event(supportKey, 10050, listOf(listOf("relay", server.relayUrl)), "", System.currentTimeMillis() / 1000L - 60))
    }

    @After
    fun tearDown() {
        SafeUrlFetcher.testTls = null
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory)
        server.close()
        AppRestart.resetWorkManager()
    }

    /**
     * The extra second lets the first composition and its effects run before a test reads the
     * screen.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        .also { ComposeScreen.settle(1000) }

    @Test
    fun locationsListTheServedServersByRegionAndChoosingOneSelectsIt() {
        val activity = start()
        ComposeScreen.click(activity, "Locations")
        val lines = ComposeScreen.lines(activity)
        // Each server under its country's heading.
        assertTrue(lines.toString(), lines.indexOf("Germany") in 0 until lines.indexOfFirst { it.contains("Frankfurt") })
        // indexOf gives -1 for a missing heading, which lies outside 0 until the server's line, so
        // the heading must exist and come first: heading at 2, server at 3 passes.
        assertTrue(lines.toString(), lines.indexOf("United States") in 0 until lines.indexOfFirst { it.contains("New York") })
        assertFalse(ComposeScreen.shows(activity, "Broken"))

        ComposeScreen.click(activity, "Frankfurt")
        // The choice is applied off the main thread, so the test waits on the controller's state,
        // not the screen.
        AppRestart.idleUntil { controller.currentState().selectedServerID == "de-1" }
        assertEquals("Frankfurt", controller.currentState().selectedServerName)
        // Choosing a location returns to the home route, which then shows the chosen name.
        assertEquals("home", ComposeScreen.navigator(activity).controller.currentDestination?.route)
        ComposeScreen.settle(500)
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "Frankfurt"))
        // The connection the choice starts is not served here.
        VpnStateHolder.pendingRequest = null
    }

    @Test
    fun aPausedAccountShowsItsPauseEndOnTheHome() {
        // The next fetch gets a 403 whose headers give the suspension reason and end time.
        server.put("/neo/toml/tok1", code = 403, headers = mapOf("X-Suspension-Reason" to "paused", "X-Paused-Until" to "2030-01-02T10:00:00Z"))
        // The failed fetch returns false, yet its suspension is kept and shown once the activity
        // starts.
        assertFalse(runBlocking { controller.addServiceUrl(server.url("/neo/toml/tok1")) })
        val activity = start()
        // The header's 2030-01-02T10:00:00Z is shown in words as January 2, 2030.
        val text = "Your VPX service is paused until January 2, 2030 as you asked. It turns on again then."
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, text))
    }

    @Test
    fun aSavedGroupOpensFromTheLocationsAndGainsAServer() {
        controller.saveRoutingRules(ManualRoutingRules(emptyList(), listOf(RoutingGroup("g1", "Work", listOf("de-1")))))
        val activity = start()
        ComposeScreen.click(activity, "Locations")
        ComposeScreen.click(activity, "Groups")
        ComposeScreen.click(activity, "Work")
        // Trimmed because lines() indents each line by depth.
        val lines = ComposeScreen.lines(activity).map { it.trim() }
        // The member under its section, the server not in the group under the additions.
        assertTrue(lines.toString(), lines.indexOf("In this group") < lines.indexOf("Frankfurt"))
        // Frankfurt (de-1) is in the group and New York is not, so the additions heading falls
        // between them.
        assertTrue(lines.toString(), lines.indexOf("Add servers") in lines.indexOf("Frankfurt") until lines.indexOf("New York"))

        // Taps the first clickable node in tree order showing "Add", which here is the one for New
        // York, the only server outside the group.
        ComposeScreen.click(activity, "Add")
        // The added server is appended after the existing member.
        AppRestart.idleUntil { controller.currentState().routingOverrides.findGroup("g1")?.serverIds == listOf("de-1", "us-1") }
        ComposeScreen.click(activity, "Done")
        assertEquals("locations/groups", ComposeScreen.navigator(activity).controller.currentDestination?.route)
    }

    @Test
    fun aGroupIsCreatedOnTheGroupsListAndATakenNameIsRefused() {
        val activity = start()
        ComposeScreen.click(activity, "Locations")
        ComposeScreen.click(activity, "Groups")
        // type fills the first editable node in tree order, here the new group's name field.
        ComposeScreen.type(activity, "Work")
        ComposeScreen.click(activity, "Create group")
        // single() fails unless exactly one group exists.
        val group = controller.currentState().routingOverrides.groups.single()
        assertEquals("Work", group.name)
        // The new group opens.
        assertEquals("locations/groups/{groupId}", ComposeScreen.navigator(activity).controller.currentDestination?.route)
        ComposeScreen.click(activity, "Done")

        // Names are compared ignoring case.
        ComposeScreen.type(activity, "work")
        ComposeScreen.click(activity, "Create group")
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "A group with this name already exists."))
        // The refused name leaves the saved groups as they were.
        assertEquals(listOf(group), controller.currentState().routingOverrides.groups)
    }

    @Test
    fun supportSendsAMessageAndAnImageShowsTheReplyAndSendsNoEmptyMessage() {
        val support = app.supportManager
        val activity = start()
        ComposeScreen.click(activity, "Support")
        assertTrue(support.visible.value)
        // Send starts disabled with no text, and spaces alone do not enable it.
        assertFalse(ComposeScreen.enabled(activity, "Send"))
        ComposeScreen.type(activity, "   ")
        assertFalse(ComposeScreen.enabled(activity, "Send"))

        ComposeScreen.type(activity, "My tunnel drops")
        ComposeScreen.click(activity, "Send")
        AppRestart.idleUntil { support.state.value.messages.any { it.text == "My tunnel drops" } }
        // The first sync sends the message; the reply stored after it, dated now and addressed to
        // the client's key, arrives with the second sync.
        runBlocking { support.sync() }
        val now = System.currentTimeMillis() / 1000L
        server.store(Nip44.reply(supportSecret, support.state.value.client, "Which location?", now))
        runBlocking { support.sync() }
        ComposeScreen.settle(1000)

        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "My tunnel drops"))
        assertTrue(support.state.value.messages.toString(), ComposeScreen.shows(activity, "Sent"))
        assertTrue(ComposeScreen.shows(activity, "Which location?"))

        // An image chosen through the system's picker is confirmed on screen and sent with the next message.
        val png = File(app.cacheDir, "shot.png")
        // A 4 by 4 PNG in the cache directory is the image the picker returns.
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ComposeScreen.click(activity, "Attach image")
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // The picked file is read off the main thread.
        AppRestart.idleUntil { ComposeScreen.shows(activity, "This image is sent with your message.") }
        ComposeScreen.type(activity, "A screenshot")
        ComposeScreen.click(activity, "Send")
        // The attachment keeps the picked file's name.
        AppRestart.idleUntil { support.state.value.messages.any { it.text == "A screenshot" && it.attachments.singleOrNull()?.name == "shot.png" } }

        ComposeScreen.click(activity, "Home")
        assertFalse(support.visible.value)
    }

    @Test
    fun anAnnouncementsMarkdownShowsAsTextOnTheSupportRoute() {
        // A kind 30023 event tagged vpx-announcement, titled, with Markdown content, dated ten
        // seconds back.
        server.store(Nip44.event(supportKey, 30023, listOf(listOf("t", "vpx-announcement"), listOf("title", "Maintenance")),
            "## Tonight\n\n- Servers **restart**\n- Apps reconnect", System.currentTimeMillis() / 1000L - 10))
        val activity = start()
        ComposeScreen.click(activity, "Support")
        // The sync runs after the route opens, so the announcement arrives while it is shown.
        runBlocking { app.supportManager.sync() }
        ComposeScreen.settle(1000)

        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "Maintenance"))
        // The Markdown shows as plain text: heading marks, list markers and bold stars are dropped
        // and blocks joined by newlines.
        assertTrue(ComposeScreen.shows(activity, "Tonight\nServers restart\nApps reconnect"))
    }

    @Test
    @Config(shadows = [ShadowTunnelBuilder::class])
    fun theLogsRouteShowsTheTunnelLogsLines() {
        val activity = start()
        ShadowTunnelBuilder.tunFile = File.createTempFile("tun", ".bin", activity.cacheDir)
        // The route is open while the tunnel service logs a connection (to a server no other test
        // names, as the published log outlives a test); its traffic monitor publishes the log.
        ComposeScreen.open(activity, "logs")
        // The service is built and created directly, not started through the app's launcher.
        val service = Robolectric.buildService(ZrayVpnService::class.java).create()
        service.get().connect(TunnelStartRequest("{}", "Amsterdam", "NL", PerAppRouting()))
        // runCatching swallows a timeout, so a missing line fails on the assertion below, which
        // prints the lines shown.
        runCatching { AppRestart.idleUntil { ComposeScreen.settle(50); ComposeScreen.lines(activity).any { it.trim().endsWith("=== Connecting to Amsterdam ===") } } }
        val lines = ComposeScreen.lines(activity).map { it.trim() }
        assertTrue(lines.toString(), lines.any { it.endsWith("=== Connecting to Amsterdam ===") })
        assertTrue(ComposeScreen.shows(activity, "Share"))
        // The tunnel is disconnected and its state awaited before the service is destroyed.
        service.get().disconnect(true)
        AppRestart.idleUntil { VpnStateHolder.serviceState.value == ConnectionState.DISCONNECTED }
        service.destroy()
    }

    @Test
    @Config(shadows = [ShadowTunnelBuilder::class])
    fun theLogsRoutesOutboundsTabShowsTheRunningTunnelsOutbounds() {
        val activity = start()
        ShadowTunnelBuilder.tunFile = File.createTempFile("tun", ".bin", activity.cacheDir)
        val service = Robolectric.buildService(ZrayVpnService::class.java).create()
        // A TOML config with one VLESS outbound, which the tab lists by address and port.
        val config = "[[outbounds]]\ntag = \"proxy\"\nkind = \"vless\"\naddress = \"vpn.example.test\"\nport = 443\n"
        service.get().connect(TunnelStartRequest(config, "Frankfurt", "DE", PerAppRouting()))
        // The route opens only once the connection is up and its outbounds are in the controller's
        // state.
        AppRestart.idleUntil { controller.currentState().outboundStatuses.isNotEmpty() && controller.currentState().status == ConnectionState.CONNECTED }
        ComposeScreen.open(activity, "logs")
        ComposeScreen.click(activity, "Outbounds")
        assertTrue(ComposeScreen.lines(activity).toString(), ComposeScreen.shows(activity, "vpn.example.test:443"))
        service.get().disconnect(true)
        AppRestart.idleUntil { VpnStateHolder.serviceState.value == ConnectionState.DISCONNECTED }
        service.destroy()
    }
}
