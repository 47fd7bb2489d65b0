package unnamed

import android.content.Context
import android.util.Log
import com.cyvato.vpx.support.SupportNative
import java.io.IOException
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient

private const val TAG = "VPXSupport"
private const val MAX_ATTACHMENT_BYTES = 24L * 1024 * 1024

/**
 * The process-wide support side, built by VpxApplication. startStore loads the stored state, sets
 * ready and then saves every later change; startSync runs a sync round whenever ready and enabled
 * are both true, and again on every bump of counter (the UI bumps it on resume and after the
 * notification-permission answer, send bumps it too); a failed round is retried after a backoff. A
 * round asks the native support bridge for the device support key and runs a relay session
 * (SupportConnector); a reply that arrives while the chat is not visible posts a notification.
 * reset (app-data reset) stops the sync loop, drops the stored state and starts the loop afresh.
 */
class SupportManager : ConnectionHolder() {
    lateinit var enabled: MutableStateFlow<Boolean>

    @JvmField
    @Volatile
    var syncJob: Job? = null

    /** For the reply notification; set by VpxApplication. */
    lateinit var context: Context

    /** True while the support chat is on screen (set by the chat UI); replies then post no notification. */
    val visible = MutableStateFlow(false)

    /** Trusts the tests' loopback host as SafeUrlFetcher does (testTls is null in runs). */
    val client: OkHttpClient by lazy {
        SafeUrlFetcher.testTls?.let { OkHttpClient.Builder().sslSocketFactory(it.first, it.second).build() } ?: OkHttpClient()
    }

    private val roundLock = Mutex()

    /** Guards the store and saved, so a save never lands after reset has cleared the store. */
    private val storeLock = Mutex()

    /** The state the store holds now; only changes from it are written. */
    private var saved: SupportState? = null

    fun startStore(): Job = scope.launch {
        storeLock.withLock {
            store.load()?.let { state.value = it }
            saved = state.value
        }
        ready.value = true
        state.collect { current ->
            storeLock.withLock {
                if (current != saved) {
                    try {
                        store.save(current)
                        saved = current
                    } catch (e: IOException) {
                        // saved stays as it was, so the next change writes again.
                        Log.w(TAG, "Support: could not save the support state: ${e.message}")
                    }
                }
            }
        }
    }

    fun startSync(): Job = scope.launch {
        combine(ready, enabled, counter) { isReady, isEnabled, _ -> isReady && isEnabled }
            .filter { it }
            .collect {
                sync()
                if (state.value.error != null) {
                    val wait = retryPolicy.getRemainingBackoffMs(System.nanoTime() / 1_000_000L)
                    launch {
                        delay(wait)
                        counter.update { it + 1 }
                    }
                }
            }
    }

    /** One sync round; a failure is kept as the state's error, and the next round clears it. */
    suspend fun sync() = roundLock.withLock {
        withContext(Dispatchers.IO) { retryConnectionLoop() }
    }

    /**
     * Queues a message for the support: the bridge wraps it once (a copy for the support's relays,
     * one for the own inbox), it shows in the thread as queued, and the next round sends it.
     */
    suspend fun send(text: String, attachments: List<Attachment> = emptyList()) {
        // An image may be at most 24 MiB.
        require(attachments.none { it.data.length / 4 * 3 > MAX_ATTACHMENT_BYTES }) { "attachment over 24 MiB" }
        val now = System.currentTimeMillis() / 1000L
        val wrapped = withContext(Dispatchers.IO) {
            SupportNative.call("wrap") {
                put("text", text)
                put("recipient", SupportConnector.settings(this@SupportManager)?.npub.orEmpty())
                put("created_at", now)
                if (attachments.isNotEmpty()) put("attachments", Json.encodeToJsonElement(attachments))
            }
        }
        val id = wrapped["id"]?.jsonPrimitive?.contentOrNull
            ?: error(wrapped["error"]?.jsonPrimitive?.contentOrNull ?: "no id in the reply")
        state.update {
            it.copy(
                messages = it.messages + ChatMessage(id, text, now, fromMe = true, attachments = attachments, status = "queued"),
                queued = it.queued + QueuedMessage(id, "queued", wrapped.getValue("support").jsonObject,
                    wrapped.getValue("self").jsonObject),
            )
        }
        counter.update { it + 1 }
    }

    /** Sends the tunnel's diagnostics report as a text file attached to a message. */
    suspend fun sendDiagnostics(text: String) {
        val report = tunnel.collectDiagnostics()
        val data = Base64.getEncoder().encodeToString(report.render().toByteArray(Charsets.UTF_8))
        send(text, listOf(Attachment(report.fileName(), "text/plain", data)))
    }

    /** A new reply from the support: a notification unless the chat is on screen. */
    fun onReply(message: ChatMessage) {
        if (!message.fromMe && !visible.value) SupportNotifier.notifyReply(context, message)
    }

    /** The bridge answers {"public_key": ...}, or {"error": ...} when it cannot. */
    fun requestPublicKey(): String {
        val reply = try {
            SupportNative.call("public_key")
        } catch (e: LinkageError) {
            // The native library is missing or failed to load.
            throw IOException("support bridge unavailable: ${e.message}", e)
        }
        return reply["public_key"]?.jsonPrimitive?.contentOrNull
            ?: error(reply["error"]?.jsonPrimitive?.contentOrNull ?: "no public_key in the reply")
    }

    /**
     * App-data reset: the sync loop stops, the state returns to its defaults, the store is
     * removed, and the loop starts again.
     */
    suspend fun reset() {
        syncJob?.cancelAndJoin()
        // A round started elsewhere (the worker) finishes first, so it cannot write the old thread back.
        roundLock.withLock {
            storeLock.withLock {
                val cleared = SupportState()
                state.value = cleared
                saved = cleared
                withContext(Dispatchers.IO) { store.clear() }
            }
        }
        syncJob = startSync()
    }
}
