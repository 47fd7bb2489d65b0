package unnamed

import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for a support relay (test code): a WebSocket server on loopback that challenges every
 * connection with AUTH, refuses REQ and EVENT until the challenge is answered, stores the events it
 * is sent, answers REQ with the stored events that match and then EOSE, and passes new events to
 * the open subscriptions that match; a plain GET gets its NIP-11 document. While down it answers 503.
 */
class RelayStandIn : AutoCloseable {
    private val server = MockWebServer()
    val stored = CopyOnWriteArrayList<JsonObject>()
    val auths = CopyOnWriteArrayList<JsonObject>()
    private val peers = CopyOnWriteArrayList<Peer>()

    @Volatile
    var down = false

    @Volatile
    var rejectAuth = false

    /** The max_message_length of the relay's NIP-11 document; null leaves it out. */
    @Volatile
    var maxMessageLength: Int? = null

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                when {
                    down -> MockResponse().setResponseCode(503)
                    request.getHeader("Upgrade") == null -> MockResponse().setBody(
                        maxMessageLength?.let { "{\"limitation\":{\"max_message_length\":$it}}" } ?: "{}"
                    )
                    else -> MockResponse().withWebSocketUpgrade(Peer())
                }
        }
        server.start()
    }

    val url: String get() = "ws://127.0.0.1:${server.port}/"

    /** Stores an event as another client would have published it. */
    fun store(event: JsonObject) {
        stored.add(event)
        peers.forEach { it.deliver(event) }
    }

    override fun close() {
        server.close()
    }

    private inner class Peer : WebSocketListener() {
        val challenge = hex(16)
        val subscriptions = LinkedHashMap<String, List<JsonObject>>()
        var authed = false
        lateinit var socket: WebSocket

        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            peers.add(this)
            send("AUTH", JsonPrimitive(challenge))
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            peers.remove(this)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            peers.remove(this)
        }

        @Synchronized
        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = Json.parseToJsonElement(text).jsonArray
            when (frame[0].jsonPrimitive.content) {
                "AUTH" -> {
                    val event = frame[1].jsonObject
                    auths.add(event)
                    authed = !rejectAuth && event["kind"]!!.jsonPrimitive.int == 22242 &&
                        tag(event, "challenge") == challenge && tag(event, "relay") != null
                    send("OK", event["id"]!!, JsonPrimitive(authed), JsonPrimitive(if (authed) "" else "auth-required: bad"))
                }
                "EVENT" -> {
                    val event = frame[1].jsonObject
                    if (!authed) {
                        send("OK", event["id"]!!, JsonPrimitive(false), JsonPrimitive("auth-required: authenticate first"))
                        return
                    }
                    send("OK", event["id"]!!, JsonPrimitive(true), JsonPrimitive(""))
                    if (stored.none { it["id"] == event["id"] }) store(event)
                }
                "REQ" -> {
                    val id = frame[1].jsonPrimitive.content
                    if (!authed) {
                        send("CLOSED", JsonPrimitive(id), JsonPrimitive("auth-required: authenticate first"))
                        return
                    }
                    val filters = frame.drop(2).map { it.jsonObject }
                    subscriptions[id] = filters
                    for (filter in filters) {
                        val limit = filter["limit"]?.jsonPrimitive?.int ?: Int.MAX_VALUE
                        stored.filter { matches(it, filter) }
                            .sortedByDescending { it["created_at"]!!.jsonPrimitive.long }
                            .take(limit)
                            .forEach { send("EVENT", JsonPrimitive(id), it) }
                    }
                    send("EOSE", JsonPrimitive(id))
                }
                "CLOSE" -> subscriptions.remove(frame[1].jsonPrimitive.content)
            }
        }

        @Synchronized
        fun deliver(event: JsonObject) {
            for ((id, filters) in subscriptions) {
                if (filters.any { matches(event, it) }) send("EVENT", JsonPrimitive(id), event)
            }
        }

        private fun send(vararg parts: JsonElement) {
            socket.send(JsonArray(parts.toList()).toString())
        }

        private fun send(type: String, vararg parts: JsonElement) = send(JsonPrimitive(type), *parts)
    }

    companion object {
        private val random = SecureRandom()

        fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

        fun tag(event: JsonObject, name: String): String? = event["tags"]!!.jsonArray
            .map { it.jsonArray }
            .firstOrNull { it[0].jsonPrimitive.content == name }
            ?.get(1)?.jsonPrimitive?.content

        fun matches(event: JsonObject, filter: JsonObject): Boolean = filter.all { (key, value) ->
            val created = event["created_at"]!!.jsonPrimitive.long
            when {
                key == "ids" || key == "authors" || key == "kinds" -> {
                    val field = event[mapOf("ids" to "id", "authors" to "pubkey", "kinds" to "kind")[key]!!]!!
                    value.jsonArray.any { it.jsonPrimitive.content == field.jsonPrimitive.content }
                }
                key.startsWith("#") -> event["tags"]!!.jsonArray.map { it.jsonArray }.any { t ->
                    t[0].jsonPrimitive.content == key.substring(1) &&
                        value.jsonArray.any { it.jsonPrimitive.content == t[1].jsonPrimitive.contentOrNull }
                }
                key == "since" -> created >= value.jsonPrimitive.long
                key == "until" -> created <= value.jsonPrimitive.long
                else -> true
            }
        }

        /** An event as published by someone else; the stand-in relay checks no signature. */
        fun event(pubkey: String, kind: Int, tags: List<List<String>>, content: String, createdAt: Long) = buildJsonObject {
            put("id", hex(32))
            put("pubkey", pubkey)
            put("created_at", createdAt)
            put("kind", kind)
            put("tags", buildJsonArray { tags.forEach { t -> add(JsonArray(t.map { JsonPrimitive(it) })) } })
            put("content", content)
            put("sig", hex(64))
        }

        /**
         * A reply from the support to recipient, gift-wrapped in the bridge stand-in's form: the
         * rumor's JSON text, hex-encoded, as the content of a kind 1059 event.
         */
        fun reply(from: String, recipient: String, text: String, createdAt: Long): JsonObject {
            val rumor = buildJsonObject {
                put("id", hex(32))
                put("pubkey", from)
                put("created_at", createdAt)
                put("kind", 14)
                put("tags", buildJsonArray { add(JsonArray(listOf(JsonPrimitive("p"), JsonPrimitive(recipient)))) })
                put("content", text)
            }
            val content = rumor.toString().toByteArray().joinToString("") { "%02x".format(it) }
            return event(hex(32), 1059, listOf(listOf("p", recipient)), content, createdAt)
        }
    }
}
