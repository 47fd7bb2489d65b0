/*
 * Each test uses the application's own TunnelController, with a five-server catalog stored as a
 * successful setup leaves it. An HTTPS server on loopback serves rocket configurations, rule lists
 * and ad-block lists. The tests check the engine config the controller derives after each settings
 * change, together with what is saved in preferences and files. setUp points the default TLS
 * factory, the fetcher's trust and the blocklist base URL at that server, cancels enqueued work,
 * and restores the cached subscription so that activeConfig exists before a test begins. connect
 * starts the native engine on the descriptor of /dev/null, and tearDown stops it and undoes each
 * global override, including WorkManager's static instance.
 */
package unnamed

import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.cyvato.vpx.VpxApplication
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import com.cyvato.vpx.work.AdBlockingRefreshWorker
import java.io.File
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The routing settings through the controller the application builds, with a subscription stored
 * the way a successful setup leaves it. Remote files are served by an https server on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class RoutingSettingsTest {
    private lateinit var app: VpxApplication
    private lateinit var ctrl: TunnelController
    private val server = LoopbackServer()
    /**
     * Zero means no engine is running; tearDown stops the engine only for a non-zero handle.
     */
    private var handle = 0L
    /**
     * An open /dev/null stream supplies a real file descriptor number from which reads return
     * nothing.
     */
    private val tun = java.io.FileInputStream("/dev/null")
    /**
     * Reflection on FileDescriptor's fd field both reads the raw number for the engine and later
     * overwrites it.
     */
    private val fdField = java.io.FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }
    /**
     * Saved here with the TLS factory below, so that tearDown can put both back.
     */
    private val blocklistBase = System.getProperty("vpx.blocklist.base")
    private val sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun setUp() {
        val trust = server.trust
        // Plain HttpsURLConnection calls that set no factory of their own also trust the loopback
        // server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(trust.sslSocketFactory())
        SafeUrlFetcher.testTls = trust.sslSocketFactory() to trust.trustManager
        System.setProperty("vpx.fetch.testHost", "localhost")
        // Ad-block lists are fetched under /lists/ on the loopback server, where the last test
        // serves them.
        System.setProperty("vpx.blocklist.base", url("/lists/"))
        app = RuntimeEnvironment.getApplication() as VpxApplication
        ctrl = app.getVpnManager()
        // The periodic work the start enqueued would race the settings changes here.
        WorkManager.getInstance(app).cancelAllWork().result.get()
        // The subscription as a successful setup stores it: its URL and the cached catalog.
        val subscriptionUrl = "https://service.example/sub"
        // commit writes synchronously, so the URL is stored before the cache and state steps that
        // follow.
        app.getSettings().preferences.edit().putString("subscriptionURL", subscriptionUrl).commit()
        ctrl.repository.saveCachedSubscription(subscriptionUrl, System.currentTimeMillis(), catalog())
        ctrl.updateState { it.copy(subscriptionUrl = subscriptionUrl) }
        // Restoring from the cache fills the catalog and builds the activeConfig that config()
        // reads in every test.
        runBlocking { ctrl.restoreCachedSubscription() }
    }

    @After
    fun tearDown() {
        if (handle != 0L) {
            ZrayNative.INSTANCE.stop(handle)
            // The engine closed its fd; the stream must not close that number again.
            fdField.setInt(tun.fd, -1)
        }
        // Clearing the shared VpnStateHolder means the next test starts with no service, no
        // running config and no leftover state.
        VpnStateHolder.service = null
        VpnStateHolder.activeConfig.value = null
        System.clearProperty("vpx.fetch.testHost")
        SafeUrlFetcher.testTls = null
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory)
        System.setProperty("vpx.blocklist.base", blocklistBase)
        server.close()
        // The instance is taken before its database is closed. The delegate and the static default
        // instance are then cleared, so the next application start builds WorkManager anew.
        val workManager = WorkManagerImpl.getInstance()
        tun.close()
        workManager?.workDatabase?.close()
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun url(path: String) = server.url(path)

    private fun serverEntry(id: String, country: String) = SubscriptionServer(
        id, "Server $id", country, 0.0, 0.0, false, "zray-core", null, 0L, true, false, emptyList(),
        listOf(
            SubscriptionOutbound(SubscriptionOutbound.Kind.VLESS_REALITY, "198.51.100.${id.last()}", 443, "uuid-$id",
                serverName = "r.example", publicKey = "pk"),
            SubscriptionOutbound(SubscriptionOutbound.Kind.VLESS_XHTTP, "203.0.113.${id.last()}", 443, "uuid-$id",
                host = "x.example"),
        ),
    )

    private fun catalog() = SubscriptionCatalog(
        AccountInfo(),
        listOf(serverEntry("s1", "DE"), serverEntry("s2", "US"), serverEntry("s3", "JP"), serverEntry("s4", "FR"), serverEntry("s5", "NL")),
        null,
    )

    /**
     * Reads the controller's current activeConfig, which each successful settings call rebuilds.
     */
    private fun config() = ctrl.currentState().activeConfig

    /** The service with a running engine, as after a connect. */
    private fun connect() {
        val service = Robolectric.setupService(ZrayVpnService::class.java)
        // The engine stand-in reads packets from its fd: here an empty one.
        val fd = fdField.getInt(tun.fd)
        // The handle must be non-zero; tearDown later uses it to stop the engine.
        handle = ZrayNative.INSTANCE.start(config(), fd, 1500, null, null, null)
        assertNotEquals(0L, handle)
        // With the handle in the service and the state set to CONNECTED, later settings changes
        // are pushed to the engine and into VpnStateHolder.activeConfig.
        service.nativeHandle = handle
        VpnStateHolder.activeConfig.value = config()
        ctrl.updateState { it.copy(connectionState = ConnectionState.CONNECTED) }
    }

    @Test
    fun eachRoutingModeGivesItsConfigAndIsSaved() = runBlocking {
        // The default mode has no China rules but does carry the readiness marker.
        assertFalse(config().contains("geosite:cn"))
        assertTrue(config().contains("# zray-path-readiness"))
        assertTrue(ctrl.setRoutingMode(RoutingMode.EXCLUDE_LOCAL_CHINA))
        // EXCLUDE_LOCAL_CHINA adds direct rules for geosite:cn and geoip:cn, plus a China resolver
        // that races a second one for China domains.
        assertTrue(config().contains("[[routing.rules]]\ndomain = [\"geosite:cn\"]\noutbound = \"direct\""))
        assertTrue(config().contains("[[routing.rules]]\nip = [\"geoip:cn\"]\noutbound = \"direct\""))
        assertTrue(config().contains("address = \"223.5.5.5\"\nrace = [\"119.29.29.29\"]\ndomains = [\"geosite:cn\", \"geosite:tld-cn\"]"))
        // The mode is saved under "productRoutingMode" as its lowercase name.
        assertEquals("exclude_local_china", app.getSettings().preferences.getString("productRoutingMode", null))
        // The rocket mode needs an imported rocket configuration.
        assertFalse(ctrl.setRoutingMode(RoutingMode.ROCKET_CONFIG))
        // After the refusal, the mode stays as it was.
        assertEquals(RoutingMode.EXCLUDE_LOCAL_CHINA, ctrl.currentState().routingMode)
    }

    @Test
    fun aManualRuleLeavesThroughItsTargetsOutboundAndAFourthTargetGetsNone() = runBlocking {
        // Four server targets face a limit of three extra outbound sets, as the assertions below
        // show.
        val targets = listOf("s2", "s3", "s4", "s5")
        assertTrue(ctrl.editRoutingRules { rules ->
            ManualRoutingRules(targets.map { RoutingRule("r$it", DomainExact("$it.example"), RuleOutcome.TUNNEL, ServerTarget(it)) }, rules.groups)
        })
        // A server target's tag is "via-" followed by the first three SHA-256 bytes of its id in
        // hex, which is six hex digits.
        fun tag(id: String) = "via-" + MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).take(3).joinToString("") { "%02x".format(it) }
        val cfg = config()
        assertTrue(cfg, cfg.contains("domain = [\"full:s2.example\"]\nbalancer = \"${tag("s2")}\""))
        // Outbound tags add an index and a transport to the balancer tag, as in "-1-h3".
        assertTrue(cfg.contains("tag = \"${tag("s2")}-1-h3\""))
        assertTrue(cfg.contains("[[routing.balancers]]\ntag = \"${tag("s4")}\""))
        // Only three extra outbounds: the fourth target stays unresolved and uses the main balancer.
        assertFalse(cfg.contains(tag("s5")))
        // s5 falls back to the main balancer "proxy-lb" and is listed in routingPlan.unresolved.
        assertTrue(cfg.contains("domain = [\"full:s5.example\"]\nbalancer = \"proxy-lb\""))
        assertEquals(setOf<GroupTarget>(ServerTarget("s5")), ctrl.currentState().routingPlan.unresolved)
        // All four rules are saved, including the one whose target stays unresolved.
        assertEquals(4, app.getSettings().getRoutingOverrides().rules.size)
    }

    @Test
    fun savedRuleTargetsAreStoredAsKindAndValue() {
        val rules = listOf(
            RoutingRule("a", DomainExact("a.example"), RuleOutcome.TUNNEL, RegionTarget(Region.EU)),
            RoutingRule("b", DomainSuffix("b.example"), RuleOutcome.TUNNEL, ServerListTarget("Stream", listOf("s2", "s3"))),
        )
        app.getSettings().setRoutingOverrides(ManualRoutingRules(rules, emptyList()))
        val stored = app.getSettings().preferences.getString("routingOverrides", null)!!
        // A region is stored with a lowercase value; a server list stores its name as the value
        // and its ids under servers.
        assertTrue(stored, stored.contains("\"target\":{\"kind\":\"region\",\"value\":\"eu\"}"))
        assertTrue(stored, stored.contains("\"target\":{\"kind\":\"set\",\"value\":\"Stream\",\"servers\":[\"s2\",\"s3\"]}"))
        // Reading the rules back gives rules equal to those saved.
        assertEquals(rules, app.getSettings().getRoutingOverrides().rules)
    }

    @Test
    fun rulesOverTheEngineLimitAreRefusedWithTheirString() = runBlocking {
        val before = config()
        // Alternating outcomes give one engine rule each: 257 of them.
        val rules = (0..256).map {
            // Alternating DIRECT and REJECT keeps neighbouring rules from merging, and 0..256
            // gives 257 rules, one over the 256 limit.
            RoutingRule("r$it", DomainExact("h$it.example"), if (it % 2 == 0) RuleOutcome.DIRECT else RuleOutcome.REJECT)
        }
        assertFalse(ctrl.editRoutingRules { ManualRoutingRules(rules, it.groups) })
        // The error string is shown as is. The config and the saved overrides stay unchanged.
        assertEquals("Couldn't update routing: Routing supports up to 256 rule groups.", ctrl.currentState().errorMessage)
        assertEquals(before, config())
        assertTrue(ctrl.currentState().routingOverrides.rules.isEmpty())
    }

    @Test
    fun aRocketConfigurationIsImportedWithItsRuleSetsAndRunsInRocketMode() = runBlocking {
        val setUrl = url("/sets/streaming.list")
        server.put("/sets/streaming.list", ".video.example\nvideo-cdn.example\n")
        // The file maps a DOMAIN-SET through the group Stream to server s3, a suffix to DIRECT,
        // and FINAL to the proxy.
        server.put("/rocket.conf", "[Proxy Group]\nStream = select, Server s3\n[Rule]\nDOMAIN-SET,$setUrl,Stream\n" +
            "DOMAIN-SUFFIX,bank.example,DIRECT\nFINAL,PROXY\n")
        ctrl.importRocketConfig(url("/rocket.conf"))
        val rocket = ctrl.currentState().rocketConfigurationState
        assertEquals("rocket", rocket.entries.single().name)
        val dir = File(app.filesDir, "rocket")
        // index.json records the active key of the imported entry.
        assertTrue(File(dir, "index.json").readText().contains(rocket.activeKey!!))
        // Each rule set is stored under the hex of the first 8 SHA-256 bytes of its URL.
        val key = MessageDigest.getInstance("SHA-256").digest(setUrl.toByteArray()).take(8).joinToString("") { "%02x".format(it) }
        assertTrue(File(dir, key).readText().contains("video.example"))

        assertTrue(ctrl.setRoutingMode(RoutingMode.ROCKET_CONFIG))
        val cfg = config()
        // The leading-dot entry ".video.example" becomes domain:, and the plain entry becomes
        // full:; the set uses the Stream group's via- balancer.
        assertTrue(cfg, cfg.contains("domain = [\"domain:video.example\", \"full:video-cdn.example\"]\nbalancer = \"via-"))
        assertTrue(cfg.contains("domain = [\"domain:bank.example\"]\noutbound = \"direct\""))

        // Text that is no rocket configuration is refused and the stored one stays.
        server.put("/broken.conf", "<html>not found</html>")
        // importRocketConfig is a suspend function, so it runs in a nested runBlocking inside the
        // lambda.
        assertThrows(RocketConfigParseException::class.java) { runBlocking { ctrl.importRocketConfig(url("/broken.conf")) } }
        // Both the stored state and the config are unchanged after the failed import.
        assertEquals(rocket, ctrl.currentState().rocketConfigurationState)
        assertEquals(cfg, config())
    }

    @Test
    fun refreshingARocketConfigurationTakesItsChangedRuleListIntoTheRunningConfig() = runBlocking {
        server.put("/sets/streaming.list", "video.example\n")
        server.put("/rocket.conf", "[Rule]\nDOMAIN-SET,${url("/sets/streaming.list")},PROXY\nFINAL,DIRECT\n")
        ctrl.importRocketConfig(url("/rocket.conf"))
        assertTrue(ctrl.setRoutingMode(RoutingMode.ROCKET_CONFIG))
        // Before the refresh, the list holds only video.example.
        assertFalse(config().contains("music.example"))

        // The routing screen's Refresh: the configuration downloaded anew with its rule lists.
        server.put("/sets/streaming.list", "video.example\nmusic.example\n")
        val entry = ctrl.currentState().rocketConfigurationState.entries.single()
        // The download, sync and server reload are called in the order the routing screen's
        // Refresh uses.
        ctrl.syncRocketConfig(ctrl.downloadRocketConfig(entry.url), entry.dnsConfig)
        ctrl.loadRocketServers()
        // The new list has two entries, so tunnelRuleCount becomes 2.
        assertEquals(2, ctrl.currentState().rocketConfigurationState.entries.single().tunnelRuleCount)
        assertTrue(config().contains("full:music.example"))
    }

    @Test
    fun aRuleListThatFailsToDownloadIsMarkedStaleAndItsSavedCopyStays() = runBlocking {
        val setUrl = url("/sets/streaming.list")
        server.put("/sets/streaming.list", "video.example\n")
        server.put("/rocket.conf", "[Rule]\nDOMAIN-SET,$setUrl,PROXY\nFINAL,DIRECT\n")
        ctrl.importRocketConfig(url("/rocket.conf"))
        assertTrue(ctrl.setRoutingMode(RoutingMode.ROCKET_CONFIG))

        // From here on the list answers 404.
        server.put("/sets/streaming.list", code = 404)
        val entry = ctrl.currentState().rocketConfigurationState.entries.single()
        ctrl.syncRocketConfig(ctrl.downloadRocketConfig(entry.url), entry.dnsConfig)
        ctrl.loadRocketServers()
        // staleLists names the URL that failed, while the running config still holds the domain
        // from the saved copy.
        assertEquals(listOf(setUrl), ctrl.currentState().rocketConfigurationState.entries.single().staleLists)
        assertTrue(config().contains("full:video.example"))

        // More than 64 rule lists are refused before any is downloaded.
        server.put("/many.conf", "[Rule]\n" + (0..64).joinToString("") { "DOMAIN-SET,${url("/sets/$it.list")},PROXY\n" } + "FINAL,DIRECT\n")
        // 0..64 gives 65 lists, one over the limit of 64, and none of them is served.
        val error = assertThrows(FetchException::class.java) { runBlocking { ctrl.downloadRocketConfig(url("/many.conf")) } }
        assertEquals(FetchErrorCode.TOO_MANY_RULE_SETS, error.errorCode)
    }

    @Test
    fun dnsUdpAndOptimizationChangeTheConfigAndHotReloadWhileConnected() = runBlocking {
        assertTrue(ctrl.setRoutingMode(RoutingMode.EXCLUDE_LOCAL_CHINA))
        // Connected, so each change below must also reach the running engine.
        connect()
        // Without leak protection the China resolver also answers every other name.
        assertTrue(ctrl.setDnsLeakProtection(false))
        assertTrue(config().contains("race = [\"119.29.29.29\"]\n\n[[dns.servers]]\naddress = \"10.255.0.1\""))
        // Matching VpnStateHolder.activeConfig shows that the new config was handed to the engine.
        assertEquals(config(), VpnStateHolder.activeConfig.value)

        assertTrue(ctrl.setUdpOutboundsOnly(true))
        // UDP-only drops the vless_reality outbounds and the -h2 transports and keeps the -h3
        // ones.
        assertFalse(config().contains("vless_reality"))
        assertFalse(config().contains("-h2\""))
        assertTrue(config().contains("tag = \"proxy-1-h3\""))
        assertEquals(config(), VpnStateHolder.activeConfig.value)

        assertTrue(ctrl.setOutboundOptimization(OutboundOptimization.LATENCY))
        // The optimization is written on the config's second line.
        assertTrue(VpnStateHolder.activeConfig.value!!.startsWith("stats = true\noutbound_optimization = \"latency\""))

        // An engine that refuses the new config keeps the old one, and so do the settings.
        ZrayNative.INSTANCE.stop(handle)
        // After stop the handle no longer names a running engine, so the next reloads cannot
        // succeed.
        val running = VpnStateHolder.activeConfig.value
        // One setter returns false and the other throws ReloadFailedException; neither changes the
        // state or the saved preference.
        assertFalse(ctrl.setOutboundOptimization(OutboundOptimization.THROUGHPUT))
        assertThrows(ReloadFailedException::class.java) { runBlocking { ctrl.setUdpOutboundsOnly(false) } }
        assertEquals(OutboundOptimization.LATENCY, ctrl.currentState().outboundOptimization)
        assertTrue(app.getSettings().preferences.getBoolean("udpOutboundsOnly", false))
        assertEquals(running, VpnStateHolder.activeConfig.value)
        assertEquals(running, config())
    }

    @Test
    fun perAppRoutingIsSavedOnlyWhileDisconnected() {
        val routing = PerAppRouting(PerAppRoutingMode.ALLOW_LIST, setOf("org.example.browser"))
        ctrl.updateState { it.copy(connectionState = ConnectionState.CONNECTED) }
        // While CONNECTED the save is ignored and the default routing stays.
        ctrl.savePerAppRouting(routing)
        assertEquals(PerAppRouting.DEFAULT, ctrl.currentState().perAppRouting)
        ctrl.updateState { it.copy(connectionState = ConnectionState.DISCONNECTED) }
        ctrl.savePerAppRouting(routing)
        assertEquals(routing, ctrl.currentState().perAppRouting)
        assertEquals(routing, app.getSettings().getPerAppRouting())
        // The next connect (VPN consent given) hands it to the service.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
        val started = runBlocking { ctrl.startVpn() }
        assertTrue(ctrl.currentState().errorMessage, started)
        // The routing travels in VpnStateHolder.pendingRequest, which is cleared afterwards for
        // the next test.
        assertEquals(routing, VpnStateHolder.pendingRequest?.perAppRouting)
        VpnStateHolder.pendingRequest = null
    }

    @Test
    fun theLightListIsFetchedStoredAndAppliedAndTheWorkerRefreshesTheLists() = runBlocking {
        // The line starting with # is a comment, and "*.ads.example" becomes domain:ads.example,
        // so the list counts 2 domains.
        server.put("/lists/light-onlydomains.txt", "# light\n*.ads.example\ntrack.example\n")
        // A stored list no setting names is deleted once the new one is stored.
        val stale = File(app.filesDir, "adblocking/stale.txt").apply { parentFile!!.mkdirs(); writeText("old.example\n") }
        assertTrue(ctrl.updateAdBlocking(AdBlockLevel.LIGHT, false))
        // Storing the new list deletes files that no setting names.
        assertFalse(stale.exists())
        val active = app.getSettings().getAdBlocking()
        assertEquals(AdBlockLevel.LIGHT, active.level)
        assertEquals(2, active.domainCount)
        // The stored file's name comes from the saved setting.
        assertTrue(File(app.filesDir, "adblocking/${active.fileName}.txt").isFile)
        assertTrue(config(), config().contains("domain = [\"domain:ads.example\", \"domain:track.example\"]\noutbound = \"block\""))

        // A list that cannot be fetched leaves the active one.
        assertFalse(ctrl.updateAdBlocking(AdBlockLevel.MULTI, false))
        assertEquals("Ad blocking failed: The server returned HTTP 404.", ctrl.currentState().errorMessage)
        // The saved ad-blocking setting is still the light one.
        assertEquals(active, app.getSettings().getAdBlocking())

        server.put("/lists/multi-onlydomains.txt", "multi.example\n")
        server.put("/lists/pro-onlydomains.txt", "pro.example\n")
        val request = OneTimeWorkRequest.Builder(AdBlockingRefreshWorker::class.java).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        var info: WorkInfo? = null
        // Polls up to 200 times with 50 ms pauses, about 10 s, until the work reaches a finished
        // state.
        for (i in 0 until 200) {
            info = workManager.getWorkInfoById(request.id).get()
            if (info != null && info.state.isFinished) break
            // WorkManager starts the worker on the main thread.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, info?.state)
        val cached = app.getSettings().getAdBlockingCache().map { it.level }.toSet()
        // The worker fetched all three levels into the cache, the light one included.
        assertEquals(setOf(AdBlockLevel.LIGHT, AdBlockLevel.MULTI, AdBlockLevel.PRO), cached)
    }
}
