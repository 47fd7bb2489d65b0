package unnamed

import java.io.File
import java.net.InetAddress
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import okio.Buffer

/**
 * Stand-in for the outside servers the app talks to, which can't be had here (the subscription
 * service, the support relay, the update host, the ad-blocking lists and rule sets): one HTTPS
 * server on loopback (mockwebserver, its own certificate for localhost) that serves the files given
 * to it by path (404 for others), and is a support relay: a WebSocket upgrade gets a relay session
 * (every connection is challenged with AUTH, REQ and EVENT are refused until the challenge is
 * answered, EVENTs are stored, REQ is answered with the stored events that match and then EOSE, new
 * events go to the open subscriptions that match), and a request for application/nostr+json gets
 * the relay's NIP-11 document. While the relay is down it answers 503. It checks no signature.
 *
 * Started by itself (README) it serves the files of a folder: main(arrayOf(folder)).
 */
class LoopbackServer : AutoCloseable {
    /** A file as it is served: body, status and extra headers; throttle limits bytes per second (0: none). */
    class Reply @JvmOverloads constructor(val body: ByteArray = ByteArray(0), val code: Int = 200,
        val headers: Map<String, String> = emptyMap(), val throttle: Long = 0)

    private val server = MockWebServer()
    val files = ConcurrentHashMap<String, Reply>()
    val stored = CopyOnWriteArrayList<JsonObject>()
    val auths = CopyOnWriteArrayList<JsonObject>()

    /** The paths (with query) of the requests for files, in order. */
    val requested = CopyOnWriteArrayList<String>()
    private val peers = CopyOnWriteArrayList<Peer>()

    /** One certificate for every server of the process, so a client built once trusts them all. */
    val certificate: HeldCertificate = CERTIFICATE

    /** For a client: trusts this server's certificate. */
    val trust: HandshakeCertificates = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()

    @Volatile
    var down = false

    @Volatile
    var rejectAuth = false

    /** The max_message_length of the relay's NIP-11 document; null leaves it out. */
    @Volatile
    var maxMessageLength: Int? = null

    init {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val relay = request.getHeader("Upgrade") != null || request.getHeader("Accept") == "application/nostr+json"
                return when {
                    relay && down -> MockResponse().setResponseCode(503)
                    request.getHeader("Upgrade") != null -> MockResponse().withWebSocketUpgrade(Peer())
                    relay -> MockResponse().setBody(
                        maxMessageLength?.let { "{\"limitation\":{\"max_message_length\":$it}}" } ?: "{}"
                    )
                    else -> {
                        requested.add(request.path!!)
                        val file = files[request.path] ?: return MockResponse().setResponseCode(404)
                        MockResponse().setResponseCode(file.code).setBody(Buffer().write(file.body)).apply {
                            file.headers.forEach { (name, value) -> setHeader(name, value) }
                            if (file.throttle > 0) throttleBody(file.throttle, 1, TimeUnit.SECONDS)
                        }
                    }
                }
            }
        }
        server.start()
    }

    fun put(path: String, body: String = "", code: Int = 200, headers: Map<String, String> = emptyMap()) {
        files[path] = Reply(body.toByteArray(), code, headers)
    }

    val port: Int get() = server.port

    fun url(path: String): String = "https://localhost:$port$path"

    val relayUrl: String get() = "wss://localhost:$port/"

    val requestCount: Int get() = server.requestCount

    fun takeRequest(): RecordedRequest = server.takeRequest()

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

        private val CERTIFICATE: HeldCertificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost")
            .addSubjectAlternativeName(InetAddress.getByName("localhost").canonicalHostName).build()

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
    }
}

/** Serves the files under the folder args[0] (each at "/" + its relative path) until stopped. */
fun main(args: Array<String>) {
    val root = File(args[0])
    val server = LoopbackServer()
    root.walkTopDown().filter { it.isFile }.forEach {
        server.files["/" + it.relativeTo(root).invariantSeparatorsPath] = LoopbackServer.Reply(it.readBytes())
    }
    println("Serving ${root.absolutePath} at ${server.url("/")}; relay at ${server.relayUrl}")
    println(server.certificate.certificatePem())
    Thread.currentThread().join()
}
