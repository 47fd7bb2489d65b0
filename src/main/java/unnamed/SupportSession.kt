package unnamed

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/*
 * The support chat's session pieces that RelayPool and RelayConnection work with: the thread's
 * items, the changes a relay frame makes to the support state, the per-relay sender state, the
 * socket listener and the requests handed to the native support bridge.
 */

@Serializable
data class Attachment(
    val name: String,
    @SerialName("mime_type") val mimeType: String,
    val data: String,
)

/** One message of the thread; status is "queued", "sent" or "failed" for the user's own ones. */
@Serializable
data class ChatMessage(
    val id: String,
    val text: String,
    val createdAtOrSent: Long,
    val fromMe: Boolean,
    val agent: String? = null,
    val attachments: List<Attachment> = emptyList(),
    val status: String = "sent",
)

@Serializable
data class Announcement(
    val id: String,
    val title: String = "",
    val text: String,
    @SerialName("created_at") val createdAt: Long,
)

/** A message waiting to be sent: the wrap for the support's relays and the copy for the own inbox. */
@Serializable
data class QueuedMessage(
    val id: String,
    val state: String,
    val supportEvent: JsonObject? = null,
    val selfEvent: JsonObject? = null,
)

/** The changes relay frames make, applied to a copy of the state under the context's lock. */
class SupportUpdate(var state: SupportState) {
    val replies = mutableListOf<ChatMessage>()

    fun markAuthenticated(relay: String) {
        state = state.copy(authenticated = state.authenticated + relay)
    }

    /** An accepted event id: the queued message it carries is sent and leaves the queue. */
    fun markDelivered(eventId: String) {
        val body = state.queued.firstOrNull {
            JsonFields.idOf(it.supportEvent) == eventId || JsonFields.idOf(it.selfEvent) == eventId
        } ?: return
        state = state.copy(
            queued = state.queued - body,
            messages = state.messages.map { if (it.id == body.id) it.copy(status = "sent") else it },
        )
    }

    fun markInboxReady(relay: String, startTime: Long) {
        state = state.copy(
            lastSeen = state.lastSeen + (relay to startTime),
            syncedAt = System.currentTimeMillis() / 1000L,
        )
    }

    fun setRelays(key: String, relays: List<String>, createdAt: Long) {
        state = state.copy(
            relayLists = state.relayLists + (key to relays),
            relayListUpdatedAt = state.relayListUpdatedAt + (key to createdAt),
        )
    }

    fun addAnnouncement(announcement: Announcement) {
        if (state.announcements.any { it.id == announcement.id }) return
        state = state.copy(announcements = (state.announcements + announcement).sortedBy { it.createdAt })
    }

    /** Returns false for a message already in the thread (the own copy of a sent message, a replay). */
    fun addMessage(message: ChatMessage, key: String): Boolean {
        if (state.messages.any { it.id == message.id }) return false
        state = state.copy(
            messages = (state.messages + message).sortedBy { it.createdAtOrSent },
            unread = state.unread + 1,
        )
        replies.add(message)
        return true
    }

    fun markFailed(body: QueuedMessage) {
        state = state.copy(
            queued = state.queued.map { if (it.id == body.id) it.copy(state = "failed") else it },
            messages = state.messages.map { if (it.id == body.id) it.copy(status = "failed") else it },
        )
    }
}

/** The relays this device reads its inbox from (label), and the relay limits learnt so far. */
class SupportSource(val label: List<String>, val reconnectCount: Int = 0) {
    @Volatile
    var maxMessageLength: Int? = null
}

/**
 * One session's view of the support state: key is the support's public key, subscription the
 * subscription's support settings it came from; updates run one at a time, and each new reply is
 * handed to onReply.
 */
class SupportContext(
    val key: String,
    val subscription: SubscriptionSupport,
    val source: SupportSource,
    private val flow: MutableStateFlow<SupportState>,
    private val onReply: (ChatMessage) -> Unit,
) {
    private val lock = Mutex()
    val refreshing = MutableStateFlow(false)
    val support: SupportState get() = flow.value

    fun setRefreshing(ready: Boolean) {
        refreshing.value = ready
    }

    suspend fun updateState(block: (SupportUpdate) -> Unit) {
        val update = lock.withLock {
            val update = SupportUpdate(flow.value)
            block(update)
            flow.value = update.state
            update
        }
        update.replies.forEach(onReply)
    }

    fun authRequest(b: JsonObjectBuilder, relay: String, frame: JsonArray) {
        b.put("relay", relay)
        b.put("challenge", frame[1].jsonPrimitive.content)
    }

    fun relaysRequest(b: JsonObjectBuilder, event: JsonObject) {
        b.put("event", event)
    }

    fun noticeRequest(b: JsonObjectBuilder, event: JsonObject) {
        b.put("event", event)
    }

    fun unwrapRequest(b: JsonObjectBuilder, event: JsonObject) {
        b.put("event", event)
    }

    /** The device's inbox relay list (kind 10050), so the support knows where to send replies. */
    fun announcementRequest(b: JsonObjectBuilder) {
        b.put("tags", JsonArray(source.label.map { JsonArray(listOf(JsonPrimitive("relay"), JsonPrimitive(it))) }))
    }
}

/** Per connection: the deadline (monotonic ms) while AUTH or a rate limit holds it back. */
class RelayState {
    @Volatile
    var deadline: Long? = null

    @Volatile
    var authPending = false
}

sealed class RelayEvent(val connection: RelayConnection)

class RelayOpened(connection: RelayConnection) : RelayEvent(connection)

class RelayMessage(
    connection: RelayConnection,
    val frame: JsonArray,
    val receivedAt: Long,
    val receivedElapsed: Long,
) : RelayEvent(connection)

class RelayClosed(connection: RelayConnection, val reason: String) : RelayEvent(connection)

/** Turns one socket's callbacks into events for the session loop. */
class RelayListener(
    private val connection: RelayConnection,
    private val events: Channel<RelayEvent>,
) : WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        events.trySend(RelayOpened(connection))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = runCatching { Json.parseToJsonElement(text).jsonArray }.getOrNull() ?: return
        events.trySend(RelayMessage(connection, frame, System.currentTimeMillis(), System.nanoTime() / 1_000_000))
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(1000, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        events.trySend(RelayClosed(connection, "closed $code"))
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        events.trySend(RelayClosed(connection, t.message ?: t.javaClass.simpleName))
    }
}

/** The session's coroutine side: socket events and the relay preparation jobs. */
class SupportNetwork(val scope: CoroutineScope, private val source: SupportSource, private val client: OkHttpClient) {
    val jobs = mutableListOf<Deferred<Unit>>()
    val events = Channel<RelayEvent>(Channel.UNLIMITED)

    /** Learns the relays' message limits; a relay without a readable document sets none. */
    suspend fun prepare(urls: List<String>) = withContext(Dispatchers.IO) {
        for (url in urls) {
            val limit = runCatching { fetchLimit(url) }.getOrNull() ?: continue
            source.maxMessageLength = minOf(limit, source.maxMessageLength ?: limit)
        }
    }

    /** The relay's NIP-11 document, from the same host over HTTP(S), as RelayInfoFetch kind 1 reads it. */
    private fun fetchLimit(url: String): Int? {
        val http = client.newBuilder().connectTimeout(8L, TimeUnit.SECONDS).readTimeout(8L, TimeUnit.SECONDS).build()
        // okhttp requests a ws: or wss: URL over http: or https:.
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/nostr+json")
            .header("User-Agent", "12VPX NEO/26.11.25.004440 (Android; app)")
            .build()
        http.newCall(request).execute().use { response ->
            check(response.code in 200..299)
            // One byte over the limit is read so an oversized body can be detected.
            val bytes = response.body.byteStream().readNBytes(65537)
            check(bytes.size <= 65536)
            val limitation = Json.parseToJsonElement(String(bytes, Charsets.UTF_8)).jsonObject["limitation"]
            val value = (limitation as? JsonObject)?.get("max_message_length")?.jsonPrimitive?.longOrNull
            return value?.takeIf { it > 0 }?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt()
        }
    }
}

object Logs {
    fun log(relay: String, text: String, debug: Boolean) {
        Log.i("VPXSupport", "Support $relay: $text")
    }
}

object JsonFields {
    fun string(obj: JsonObject, key: String): String =
        obj[key]?.jsonPrimitive?.contentOrNull ?: throw IllegalArgumentException("no $key")

    fun createdAt(obj: JsonObject): Long =
        obj["created_at"]?.jsonPrimitive?.long ?: throw IllegalArgumentException("no created_at")

    fun idOf(obj: JsonObject?): String? = obj?.get("id")?.jsonPrimitive?.contentOrNull
}

/** What a relay accepts: a gift wrap within the relay's message length (16 MiB unless it says less). */
object EventFilters {
    class Filter(val maxMessageLength: Int)

    fun build(source: SupportSource, support: SupportState) = Filter(source.maxMessageLength ?: 16 * 1024 * 1024)

    fun matches(event: JsonObject, filter: Filter): Boolean =
        event["kind"]?.jsonPrimitive?.contentOrNull == "1059" &&
            event.toString().length + 12 <= filter.maxMessageLength
}
