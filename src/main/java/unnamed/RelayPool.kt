/*
 * Maintains a pool of at most ten WebSocket relay connections for a support chat and turns relay
 * frames into updates of the shared support state. connectRelays opens sockets whose listeners
 * post RelayEvent values to network.events, and handleEvent consumes them. Inbound frames go
 * through handleRelayMessage, which handles auth challenges, end-of-stored markers, relay closures
 * and three event kinds. subscribeRelay then re-issues the announcement, discovery and inbox
 * subscriptions after an open or a successful auth. handleQueued publishes queued outgoing events
 * to every writable connection, and the network field must be assigned before any relay is
 * connected.
 */
package unnamed

import com.cyvato.vpx.support.SupportNative
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request

class RelayPool(
    var context: SupportContext,
    var client: OkHttpClient,
    var signer: SupportNative,
) {
    /**
     * Opens sockets for new URLs up to a total of ten connections, and skips duplicates and URLs
     * already present. Example: with 7 connections and 5 new URLs, only the first 3 new ones are
     * connected.
     */
    fun connectRelays(urls: List<String>) {
        val added = mutableListOf<String>()
        for (url in urls.distinct()) {
            if (!connections.containsKey(url)) {
                added.add(url)
            }
        }
        val toConnect = added.take(10 - connections.size)
        // Finished preparation jobs are pruned so the job list grows only with live work.
        network.jobs.removeAll {
            !it.isActive
        }
        if (!toConnect.isEmpty()) {
            // Preparation of the new batch runs asynchronously and is not awaited before the
            // sockets are created.
            network.jobs.add(
                network.scope.async {
                    network.prepare(toConnect)
                }
            )
        }
        for (url in toConnect) {
            val reconnectCount = context.source.reconnectCount
            val connection = RelayConnection()
            connection.clientId = url
            connection.transport = signer
            connection.reconnectCount = reconnectCount
            connection.sender = RelayState()
            connection.pendingRequests = SubscriptionTracker()
            connection.subscriptions = LinkedHashSet<String>()
            val request = Request.Builder()
                .url(url)
                .header("User-Agent", "12VPX NEO/26.11.25.004440 (Android; app)")
                .build()
            // The listener is bound to this exact connection object, and handleEvent uses that
            // binding to reject events from replaced connections.
            connection.writer = client.newWebSocket(request, RelayListener(connection, network.events))
            connections[url] = connection
        }
    }

    /**
     * Turns refreshing on when at least one configured relay has a connection with both closed and
     * connected true. closed is set when the socket opens, and connected is set when the inbox
     * replay finishes.
     */
    fun updateReadiness() {
        val configured = context.source.label
        context.setRefreshing(configured.any { key ->
            val connection = connections[key]
            connection != null && connection.closed && connection.connected
        })
    }

    suspend fun handleEvent(event: RelayEvent) {
        val connection = event.connection
        // Identity comparison drops events from an older connection object that was registered
        // under the same URL and has since been replaced.
        if (connections[connection.clientId] !== connection) return
        when (event) {
            is RelayMessage -> {
                // malformed frames are ignored
                try {
                    handleRelayMessage(connection, event)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so coroutine cancellation still propagates, while
                    // the parse errors below are swallowed.
                    throw e
                } catch (_: IllegalArgumentException) {
                } catch (_: NoSuchElementException) {
                } catch (_: IndexOutOfBoundsException) {
                } catch (_: IllegalStateException) {
                }
            }
            is RelayOpened -> {
                connection.closed = true
                if (context.source.label.contains(connection.clientId)) {
                    // Opening a configured relay only raises this flag, and nothing here clears
                    // it.
                    needsReconnect = true
                }
                // rateLimitedUntil is compared in epoch seconds, but the deadline set below is in
                // monotonic milliseconds.
                val limited = (context.support.rateLimitedUntil[connection.clientId] ?: 0L) >
                        System.currentTimeMillis() / 1_000
                val now = System.nanoTime() / 1_000_000
                if (limited) {
                    connection.sender.deadline = now + 3_000
                }
                // Any set deadline, either from the rate limit above or from an earlier state,
                // postpones subscribing for now.
                if (connection.sender.deadline != null) return
                subscribeRelay(connection)
            }
            is RelayClosed -> {
                // The started flag makes close handling run once per connection even if several
                // close events arrive.
                if (connection.started) return
                connection.started = true
                connection.closed = false
                connection.lastPingNanos?.let {
                    // lastPingNanos holds milliseconds from the time the inbox first became ready,
                    // so a connection that stayed up for at least 120 s has its backoff reset.
                    if (System.nanoTime() / 1_000_000 - it >= 120_000) {
                        backoffs.remove(connection.clientId)
                    }
                }
                connection.connected = false
                connection.draining = false
                val schedule = backoffs.getOrPut(connection.clientId) {
                    RetryBackoff()
                }.scheduleBackoff(System.nanoTime() / 1_000_000, debugLogging)
                Logs.log(
                    connection.clientId,
                    "disconnected (" + event.reason + "); retry backoff " + schedule / 1_000 + "s",
                    debugLogging
                )
                updateReadiness()
            }
        }
    }

    suspend fun handleRelayMessage(connection: RelayConnection, message: RelayMessage) {
        val frame = message.frame
        // An empty frame or one without a leading string is ignored, and unknown frame types fall
        // through the when.
        val type = frame.firstOrNull()?.jsonPrimitive?.content ?: return
        when (type) {
            "OK" -> {
                val id = frame[1].jsonPrimitive.content
                if (frame[2].jsonPrimitive.boolean) {
                    // An accepted OK whose id matches the pending auth response completes
                    // authentication, while any other accepted id marks that event delivered.
                    if (id == connection.authId) {
                        val sender = connection.sender
                        sender.authPending = false
                        sender.deadline = null
                        connection.authId = null
                        context.updateState { it.markAuthenticated(connection.clientId) }
                        // Clearing the set of sent event ids lets handleQueued resend every queued
                        // event over the authenticated session.
                        connection.subscriptions.clear()
                        subscribeRelay(connection)
                        Logs.log(connection.clientId, "authenticated; inbox query restarted", debugLogging)
                        updateReadiness()
                    } else {
                        context.updateState { it.markDelivered(id) }
                    }
                } else if (id == connection.authId) {
                    // A rejected auth closes the socket, and rejections of other events are
                    // ignored.
                    connection.close()
                }
            }

            "AUTH" -> {
                // Each challenge increments the counter, so the fourth challenge on one connection
                // closes it.
                if (++connection.pendingCount > 3) {
                    connection.close()
                    return
                }
                val response = SupportNative.call("auth") {
                    context.authRequest(this, connection.clientId, frame)
                }
                // The id of the signed response is kept so the matching OK can be recognised.
                connection.authId = JsonFields.string(response, "id")
                val sender = connection.sender
                val now = System.nanoTime() / 1_000_000
                sender.authPending = true
                // A 30 s deadline blocks EOSE handling, subscribing and queued sends until the OK
                // clears it.
                sender.deadline = now + 30_000
                // Readiness is dropped until the re-subscribed inbox replay completes again.
                connection.connected = false
                connection.draining = false
                connection.lastPingNanos = null
                updateReadiness()
                connection.sendMessage(
                    JsonArray(
                        listOf(
                            JsonPrimitive("AUTH"),
                            response
                        )
                    )
                )
            }

            "EOSE" -> {
                // End-of-stored markers that arrive while auth is pending or the relay is rate
                // limited are ignored.
                if (connection.sender.deadline != null) return
                if (frame[1].jsonPrimitive.content == "support-announcements") {
                    connection.draining = true
                    connection.removeRequest("support-announcements")
                } else if (frame[1].jsonPrimitive.content == "support-inbox") {
                    connection.removeRequest("support-inbox")
                    if (!connection.connected) {
                        Logs.log(
                            connection.clientId,
                            "inbox ready",
                            debugLogging
                        )
                    }
                    connection.connected = true
                    // Only the first ready time is kept, and RelayClosed measures connection
                    // stability from it.
                    if (connection.lastPingNanos == null) {
                        connection.lastPingNanos = System.nanoTime() / 1_000_000
                    }
                    context.updateState { it.markInboxReady(connection.clientId, startTime) }
                    updateReadiness()
                } else {
                    connection.removeRequest(frame[1].jsonPrimitive.content)
                }
            }

            "EVENT" -> {
                // Event kinds other than the three below are ignored.
                val event = frame[2].jsonObject
                when (event.getValue("kind").jsonPrimitive.int) {
                    10050 -> {
                        val decoded = SupportNative.call("relays") {
                            context.relaysRequest(this, event)
                        }
                        connection.removeRequest("support-discovery")
                        val createdAt = JsonFields.createdAt(decoded)
                        // An older relay list is discarded, while one with the same timestamp is
                        // accepted and replaces the stored one.
                        if (createdAt < (context.support.relayListUpdatedAt[context.key] ?: 0L)) return
                        val discovered = decoded.getValue("relays").jsonArray.map { it.jsonPrimitive.content }
                        context.updateState { it.setRelays(context.key, discovered, createdAt) }
                        // Discovered relays join the pool subject to the ten-connection cap and
                        // duplicate skipping.
                        connectRelays(discovered)
                    }

                    30023 -> {
                        val decoded = SupportNative.call("notice") {
                            context.noticeRequest(this, event)
                        }
                        val announcement = Json.decodeFromJsonElement(Announcement.serializer(), decoded)
                        connection.removeRequest("support-announcements")
                        context.updateState { it.addAnnouncement(announcement) }
                    }

                    1059 -> {
                        val decoded = SupportNative.call("unwrap") {
                            context.unwrapRequest(this, event)
                        }
                        val id = JsonFields.string(decoded, "id")
                        val text = JsonFields.string(decoded, "text")
                        val createdAt = JsonFields.createdAt(decoded)
                        val agent = decoded["agent"]?.jsonPrimitive?.contentOrNull
                        // Attachments and agent are optional, and each attachment needs name,
                        // mime_type and data.
                        val attachments = decoded["attachments"]?.jsonArray?.map { item ->
                            val fields = item.jsonObject
                            Attachment(
                                name = JsonFields.string(fields, "name"),
                                mimeType = JsonFields.string(fields, "mime_type"),
                                data = JsonFields.string(fields, "data")
                            )
                        } ?: emptyList()
                        val received = ChatMessage(
                            id = id,
                            text = text,
                            createdAtOrSent = createdAt,
                            fromMe = false,
                            agent = agent,
                            attachments = attachments
                        )
                        connection.removeRequest("support-inbox")
                        var added = false
                        // added is true only when addMessage reports the message as new, so
                        // duplicate replays are not logged.
                        context.updateState { added = it.addMessage(received, context.key) }
                        if (added) {
                            Logs.log(
                                connection.clientId,
                                "reply " + JsonFields.string(event, "id").take(12) +
                                        " socket_received_at=" + Instant.ofEpochMilli(message.receivedAt) +
                                        " available_after_ms=" + (System.nanoTime() / 1_000_000 - message.receivedElapsed) +
                                        " sender_created_at=" + received.createdAtOrSent,
                                debugLogging
                            )
                        }
                    }
                }
            }

            "CLOSED" -> {
                val subscription = frame[1].jsonPrimitive.content
                if (subscription == "support-announcements") {
                    connection.draining = false
                }
                val now = System.nanoTime() / 1_000_000
                val tracker = connection.pendingRequests
                // proxyProviders holds one backoff per subscription, so a subscription that is
                // closed again reuses the existing entry instead of rescheduling.
                val retries = tracker.proxyProviders
                // only the first close of an active subscription schedules a retry
                val retryIn = if (tracker.proxies.containsKey(subscription) && !retries.containsKey(subscription)) {
                    val backoff = RetryBackoff()
                    retries[subscription] = backoff
                    backoff.scheduleBackoff(now, debugLogging)
                } else {
                    null
                }
                if (retryIn != null) {
                    // Losing the inbox subscription makes the relay not ready until a new inbox
                    // replay finishes.
                    if (subscription == "support-inbox") {
                        connection.connected = false
                        connection.lastPingNanos = null
                    }
                    Logs.log(
                        connection.clientId,
                        subscription + " closed; retry on existing socket in " + retryIn / 1_000 +
                                "s unless authentication restores it",
                        debugLogging
                    )
                }
                updateReadiness()
            }
        }
    }

    suspend fun handleQueued() {
        // Nothing is sent until a relay list for the current key is known.
        val relays = context.support.relayLists[context.key] ?: return
        val filter = EventFilters.build(context.source, context.support)
        val pending = context.support.queued.filter { it.state == "queued" }
        for (body in pending) {
            val upstream = body.supportEvent ?: continue
            val inbound = body.selfEvent ?: continue
            // A queued item fails as soon as either of its events falls outside the built filter.
            if (!EventFilters.matches(upstream, filter) || !EventFilters.matches(inbound, filter)) {
                context.updateState { it.markFailed(body) }
                continue
            }
            // Connections that are open and have no pending auth or rate-limit deadline are
            // writable.
            val writable = connections.values
                .filter { it.closed && it.sender.deadline == null }
            for (connection in writable) {
                try {
                    // Relays in the list receive the upstream event and all others receive the
                    // inbound one.
                    val event = if (relays.contains(connection.clientId)) {
                        upstream
                    } else {
                        inbound
                    }
                    // The per-connection id set dedups sends, so repeated calls do not publish an
                    // event twice.
                    if (connection.subscriptions.add(JsonFields.string(event, "id"))) {
                        connection.sendEvent(event)
                    }
                    // Configured relays also get the inbound event. Example: a relay outside the
                    // list has already sent it in the branch above, so add returns false and it is
                    // not sent again.
                    if (context.source.label.contains(connection.clientId) &&
                        connection.subscriptions.add(JsonFields.string(inbound, "id"))
                    ) {
                        connection.sendEvent(inbound)
                    }
                } catch (_: ConnectionUnavailableException) {
                    // A failed send closes only this connection, and the loop continues with the
                    // rest.
                    connection.close()
                }
            }
        }
    }

    /**
     * Readiness flags are reset before subscribing because connected and draining are set again
     * only by the replies to these requests.
     */
    fun subscribeRelay(connection: RelayConnection) {
        connection.connected = false
        connection.draining = false
        connection.lastPingNanos = null
        // The announcement event is published before the three subscriptions are requested.
        connection.sendEvent(
            SupportNative.call("announcement") {
                context.announcementRequest(this)
            }
        )
        // announcements from the last 90 days
        connection.sendMessage(
            JsonArray(
                listOf(
                    JsonPrimitive("REQ"),
                    JsonPrimitive("support-announcements"),
                    JsonObject(
                        mapOf(
                            "kinds" to JsonArray(listOf(JsonPrimitive(30023))),
                            "authors" to JsonArray(listOf(JsonPrimitive(context.key))),
                            "#t" to JsonArray(listOf(JsonPrimitive("vpx-announcement"))),
                            "since" to JsonPrimitive(startTime - 90 * 24 * 60 * 60),
                            "limit" to JsonPrimitive(100)
                        )
                    )
                )
            )
        )
        connection.sendMessage(
            JsonArray(
                listOf(
                    JsonPrimitive(
                        "REQ"
                    ),
                    JsonPrimitive(
                        "support-discovery"
                    ),
                    JsonObject(
                        mapOf(
                            "kinds" to JsonArray(
                                listOf(
                                    JsonPrimitive(10050)
                                )
                            ),
                            "authors" to JsonArray(listOf(JsonPrimitive(context.key))),
                            "limit" to JsonPrimitive(1)
                        )
                    )
                )
            )
        )
        // inbox is replayed from 49 hours before the last seen message
        connection.sendMessage(
            JsonArray(
                listOf(
                    JsonPrimitive(
                        "REQ"
                    ),
                    JsonPrimitive(
                        "support-inbox"
                    ),
                    JsonObject(
                        mapOf(
                            "kinds" to JsonArray(
                                listOf(
                                    JsonPrimitive(1059)
                                )
                            ),
                            "#p" to JsonArray(listOf(JsonPrimitive(context.support.client))),
                            "since" to JsonPrimitive(
                                maxOf(
                                    0L,
                                    (context.support.lastSeen[connection.clientId]
                                        ?: (startTime - 90 * 24 * 60 * 60)) - 176_400L
                                )
                            )
                        )
                    )
                )
            )
        )
    }

    /**
     * Maps each relay URL to its current connection in insertion order, and its size bounds
     * connectRelays.
     */
    var connections = LinkedHashMap<String, RelayConnection>()
    var lastPollAt = 0L
    /**
     * Epoch seconds at construction, which anchor the announcement and inbox windows and mark the
     * inbox as ready.
     */
    var startTime = System.currentTimeMillis() / 1_000
    var needsReconnect = false
    var debugLogging = false
    /**
     * Per-URL reconnect backoff that is kept across connections and reset after 120 s of stable
     * inbox readiness.
     */
    var backoffs = LinkedHashMap<String, RetryBackoff>()
    /**
     * Must be set before connectRelays, which uses it for jobs, scope and listener events.
     */
    lateinit var network: SupportNetwork
    var started = false
}
