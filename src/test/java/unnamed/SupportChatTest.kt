/*
 * Runs the support chat manager's sync, send, notification and reset paths against a
 * LoopbackServer that both serves the subscription document and acts as the relay. setUp adds a
 * service URL whose document carries a [support.nostr] section naming a freshly generated support
 * key and this relay, so the manager learns both from the catalog. Each test then stores events on
 * the relay through the Nip44 helpers, calls sync or runs the sync worker, and checks
 * support.state, the events the relay stored, and posted notifications. The process-wide TLS
 * settings changed in setUp are put back in tearDown.
 */
package unnamed

import android.app.NotificationManager
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cyvato.vpx.VpxApplication
import com.cyvato.vpx.work.SupportSyncWorker
import java.io.File
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The support chat through the manager the application builds, against the relay that the served
 * subscription document names (the loopback stand-in, which also serves the document).
 */
@RunWith(RobolectricTestRunner::class)
class SupportChatTest {
    private lateinit var app: VpxApplication
    private lateinit var support: SupportManager
    private val relay = LoopbackServer()
    /**
     * Read when the instance is built, before setUp replaces the default factory, so tearDown can
     * restore it for later tests.
     */
    private val sslFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /**
     * A new support key pair for each test instance: the secret signs replies and opens wraps
     * addressed to the support, and the public key goes into the served document.
     */
    private val supportSecret = Nip44.secretKey()
    private val supportKey = Nip44.publicKey(supportSecret)
    /**
     * In seconds, the unit of the event timestamps, and the default time of replies.
     */
    private val now = System.currentTimeMillis() / 1000L

    @Before
    fun setUp() {
        // Both the plain HTTPS default and SafeUrlFetcher must trust the loopback certificate, or
        // the subscription fetch and the relay connections fail.
        HttpsURLConnection.setDefaultSSLSocketFactory(relay.trust.sslSocketFactory())
        SafeUrlFetcher.testTls = relay.trust.sslSocketFactory() to relay.trust.trustManager
        app = RuntimeEnvironment.getApplication() as VpxApplication
        support = app.supportManager
        // The subscription names the support's key and its relay ([support.nostr]).
        val document = javaClass.getResource("/subscription/first.toml")!!.readText() +
            "\n[support.nostr]\nnpub = \"$supportKey\"\nrelays = [\"${relay.relayUrl}\"]\n"
        // The document has to be served before addServiceUrl fetches it.
        relay.put("/neo/toml/tok1", document)
        val ctrl = app.getVpnManager()
        // Waits until the controller has finished restoring its saved state, so that adding the
        // service is not overwritten by that restore.
        AppRestart.idleUntil { ctrl.ready }
        // addServiceUrl suspends, so it runs inside runBlocking.
        assertTrue(runBlocking { ctrl.addServiceUrl(relay.url("/neo/toml/tok1")) })
        // The support's own relay list: its inbox is this relay too.
        relay.store(Nip44.event(supportKey, 10050, listOf(listOf("relay", relay.relayUrl)), "", now - 60))
    }

    @After
    fun tearDown() {
        SafeUrlFetcher.testTls = null
        HttpsURLConnection.setDefaultSSLSocketFactory(sslFactory)
        relay.close()
        // Clears WorkManager so the next test's application starts with a fresh instance.
        AppRestart.resetWorkManager()
    }

    /**
     * The reply is sealed to the device key from the manager's state, so the manager must already
     * have a client key when this is called.
     */
    private fun reply(text: String, at: Long = now) =
        relay.store(Nip44.reply(supportSecret, support.state.value.client, text, at))

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun theSessionAnswersAuthAndReadsRepliesAndAnnouncements() = runBlocking {
        support.sync()
        relay.store(Nip44.event(supportKey, 30023,
            listOf(listOf("t", "vpx-announcement"), listOf("title", "Maintenance")), "Servers restart at noon.", now - 10))
        reply("How can we help?")
        // A wrap in the device's inbox sealed for another key does not open and is left out.
        val other = Nip44.reply(supportSecret, supportKey, "Not for this device", now - 5)
        // Replaces only the tags entry, so the wrap is addressed to the device's inbox while
        // staying sealed for the support key.
        relay.store(JsonObject(other + ("tags" to Json.parseToJsonElement("[[\"p\",\"${support.state.value.client}\"]]"))))
        support.sync()

        val state = support.state.value
        assertNull(state.error)
        // Every AUTH the device sent carries its key, the relay's challenge and a real signature form.
        assertTrue(relay.auths.isNotEmpty())
        relay.auths.forEach {
            assertEquals(state.client, it["pubkey"]!!.jsonPrimitive.content)
            // Only the length of the signature is checked here, not whether it verifies.
            assertEquals(128, it["sig"]!!.jsonPrimitive.content.length)
        }
        assertTrue(relay.relayUrl in state.authenticated)
        assertEquals(listOf("How can we help?"), state.messages.map { it.text })
        assertFalse(state.messages.single().fromMe)
        assertEquals(listOf("Maintenance" to "Servers restart at noon."), state.announcements.map { it.title to it.text })
        // Filled from the relay-list event stored in setUp.
        assertEquals(listOf(relay.relayUrl), state.relayLists[supportKey])
        // The device published its own inbox relay list, signed with its key.
        assertNotNull(relay.stored.firstOrNull { it["kind"]!!.jsonPrimitive.content == "10050" &&
            it["pubkey"]!!.jsonPrimitive.content == state.client })
        // The state is saved: a new store reads the same thread.
        assertEquals(state.messages, SupportStore(File(app.noBackupFilesDir, "support")).load()!!.messages)
    }

    @Test
    fun aRejectedAuthEndsTheRoundWithAnError() = runBlocking {
        relay.rejectAuth = true
        reply("unseen")
        support.sync()
        assertEquals(SupportError.CONNECTION, support.state.value.error)
        assertTrue(support.state.value.messages.isEmpty())
        // A failed direct round waits at least a minute for the next.
        assertTrue(support.retryPolicy.getRemainingBackoffMs(System.nanoTime() / 1_000_000L) > 50_000L)
    }

    @Test
    fun aMessageIsStoredOnTheRelayAndQueuedWhileTheRelayIsDown() = runBlocking {
        support.sync()
        // With the relay down, the send below cannot be delivered and stays queued until a later
        // sync.
        relay.down = true
        support.send("My VPN does not connect")
        support.sync()
        var state = support.state.value
        assertEquals(SupportError.CONNECTION, state.error)
        assertEquals(listOf("queued"), state.messages.map { it.status })
        assertEquals(1, state.queued.size)

        relay.down = false
        support.sync()
        state = support.state.value
        assertNull(state.error)
        assertTrue(state.queued.isEmpty())
        assertEquals(listOf("sent"), state.messages.map { it.status })
        // Both wraps are on the relay: one for the support, one for the device's own inbox; the
        // own copy read back from the inbox is no new reply.
        val wraps = relay.stored.filter { it["kind"]!!.jsonPrimitive.content == "1059" }
        // Two wraps with different p tags: one to the support key and one to the device's own key.
        assertEquals(setOf(supportKey, state.client), wraps.map { LoopbackServer.tag(it, "p") }.toSet())
        // A single message shows that the own copy read back from the inbox was recognised as
        // sent, not added as a new reply.
        assertTrue(state.messages.single().fromMe)
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun diagnosticsGoAsAnAttachedFileAndOversizedImagesAreRefused() = runBlocking {
        support.sendDiagnostics("Logs attached")
        support.sync()
        assertEquals(listOf("sent"), support.state.value.messages.map { it.status })
        val wrap = relay.stored.single { it["kind"]!!.jsonPrimitive.content == "1059" && LoopbackServer.tag(it, "p") == supportKey }
        val rumor = Nip44.open(supportSecret, wrap)
        assertEquals("Logs attached", rumor["content"]!!.jsonPrimitive.content)
        val file = rumor["attachments"]!!.jsonArray.single().jsonObject
        assertTrue(file["name"]!!.jsonPrimitive.content.startsWith("vpx-diagnostics-"))
        assertEquals("text/plain", file["mime_type"]!!.jsonPrimitive.content)
        val report = String(Base64.getDecoder().decode(file["data"]!!.jsonPrimitive.content))
        assertTrue(report, report.contains("Messages:"))

        // 33 × 1024 × 1024 = 34,603,008 characters of data. send refuses it before adding
        // anything, so the diagnostics message stays the only one.
        val image = Attachment("photo.jpg", "image/jpeg", "A".repeat(33 * 1024 * 1024))
        // assertThrows takes a non-suspending block, so the suspend call gets its own runBlocking.
        assertThrows(IllegalArgumentException::class.java) { runBlocking { support.send("", listOf(image)) } }
        assertEquals(1, support.state.value.messages.size)
    }

    @Test
    fun aMessageOverTheRelayLimitFailsAndIsNotSent() = runBlocking {
        // A 1500-character text is expected to fail under a 2000 limit, so the limit applies to
        // the whole event the text is sent in, not to the text alone. The failure marks the
        // message as failed rather than setting a round error.
        relay.maxMessageLength = 2000
        support.send("x".repeat(1500))
        support.sync()
        val state = support.state.value
        assertNull(state.error)
        assertEquals(listOf("failed"), state.messages.map { it.status })
        assertTrue(relay.stored.none { it["kind"]!!.jsonPrimitive.content == "1059" })
    }

    @Test
    fun aReplyInTheBackgroundPostsASupportNotification() = runBlocking {
        support.sync()
        // While the chat is visible, a reply adds a message but posts no notification.
        support.visible.value = true
        // Dated five seconds before the next reply, so the two arrive in a fixed order.
        reply("Seen in the chat", now - 5)
        support.sync()
        assertTrue(notifications().isEmpty())

        support.visible.value = false
        reply("Please try another location")
        support.sync()
        val notification = notifications().single()
        assertEquals("support", notification.channelId)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("com.cyvato.vpx.OPEN_SUPPORT", intent.action)
        assertEquals("com.cyvato.vpx.MainActivity", intent.component!!.className)
        // A replayed reply is not added or notified again.
        support.sync()
        assertEquals(2, support.state.value.messages.size)
        assertEquals(1, notifications().size)
    }

    @Test
    fun resetClearsTheSupportStore() = runBlocking {
        reply("Hello")
        support.sync()
        assertEquals(1, support.state.value.messages.size)
        // The sync loop starts again after the reset; without relays its round reads nothing.
        app.getVpnManager().currentState().catalog!!.support.relays = emptyList<String>()
        support.reset()
        assertTrue(support.state.value.messages.isEmpty())
        assertTrue(support.state.value.relayLists.isEmpty())
        assertTrue(SupportStore(File(app.noBackupFilesDir, "support")).load()?.messages.orEmpty().isEmpty())
    }

    @Test
    fun theWorkerRunsASync() {
        runBlocking { support.sync() }
        reply("From the worker")
        val workManager = WorkManager.getInstance(app)
        val request = OneTimeWorkRequest.Builder(SupportSyncWorker::class.java).build()
        workManager.enqueue(request)
        // A 30-second deadline. The loop idles the main looper because WorkManager posts its work
        // there.
        val end = System.currentTimeMillis() + 30_000
        while (workManager.getWorkInfoById(request.id).get()?.state?.isFinished != true) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.id).get()?.state)
        // The worker's sync picked up the reply stored after the first direct sync.
        assertEquals(listOf("From the worker"), support.state.value.messages.map { it.text })
    }
}
