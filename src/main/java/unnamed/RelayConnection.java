/*
 * Sends JSON array frames over an okhttp WebSocket and keeps subscription requests so they can be
 * sent again. sendMessage records each "REQ" frame by subscription id in pendingRequests.proxies.
 * expireRequests walks the backoff entries in pendingRequests.proxyProviders and re-sends the
 * stored request for each entry whose backoff has run out. A refused frame cancels the socket and
 * raises ConnectionUnavailableException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;
import okhttp3.WebSocket;

public final class RelayConnection implements AutoCloseable {
    public String clientId;
    public boolean connected;
    public int pendingCount;
    public Object transport;
    public SubscriptionTracker pendingRequests;
    public LinkedHashSet subscriptions;
    public String authId;
    public RelayState sender;
    public WebSocket writer;
    public int reconnectCount;
    public boolean closed;
    public Long lastPingNanos;
    public boolean draining;
    public boolean started;

    @Override
    public final void close() {
        // Cancels the socket; its listener then reports the failure, which closes the connection.
        this.writer.cancel();
    }

    /**
     * The event is wrapped as ["EVENT", event] and goes through sendMessage, so it gets the same
     * failure handling.
     */
    public final void sendEvent(JsonObject event) throws ConnectionUnavailableException {
        event.getClass();
        List parts = new ArrayList();
        parts.add(JsonElementKt.JsonPrimitive("EVENT"));
        parts.add(event);
        this.sendMessage(new JsonArray(parts));
    }

    /**
     * Removing the backoff entry stops expireRequests from re-sending this subscription; the
     * stored request in proxies stays in place.
     */
    public final void removeRequest(String subscriptionId) {
        subscriptionId.getClass();
        SubscriptionTracker pending = this.pendingRequests;
        pending.getClass();
        pending.proxyProviders.remove(subscriptionId);
    }

    public final void sendMessage(JsonArray message) throws ConnectionUnavailableException {
        List frames;
        SubscriptionTracker pending = this.pendingRequests;
        pending.getClass();
        // An empty array has no first element, so it is sent as a single frame and is not
        // recorded.
        JsonElement firstElement = message.isEmpty() ? null : message.get(0);

        if (!"REQ".equals(firstElement != null ? JsonElementKt.getJsonPrimitive(firstElement).getContent() : null)) {
            frames = List.of(message);
        } else {
            // A REQ frame must carry its subscription id as the second element, and a shorter
            // array throws here. The stored request is replaced before anything is sent.
            String subId = JsonElementKt.getJsonPrimitive(message.get(1)).getContent();
            JsonArray prev = (JsonArray) pending.proxies.put(subId, message);

            // The first ["REQ","a",...] goes out alone. Sending a request for "a" again produces
            // ["CLOSE","a"] followed by the new request.
            if (prev == null) {
                frames = List.of(message);
            } else {
                // A repeated subscription is closed before it is requested again.
                List closedList = new ArrayList();
                closedList.add(JsonElementKt.JsonPrimitive("CLOSE"));
                closedList.add(JsonElementKt.JsonPrimitive(subId));

                JsonArray closing = new JsonArray(closedList);
                frames = List.of(closing, message);
            }
        }

        Iterator iterator = frames.iterator();
        while (iterator.hasNext()) {
            JsonArray frame = (JsonArray) iterator.next();
            // okhttp refuses a frame once the socket is closing or its outgoing queue would pass
            // 16 MiB, and then closes the socket with 1001.
            if (this.writer.send(frame.toString())) {
                continue;
            }

            // Frames after the refused one are not sent, and proxies already holds the new request
            // even if it never went out.
            this.close();
            throw new ConnectionUnavailableException();
        }
    }

    public static void expireRequests(RelayConnection conn, boolean proxy) throws ConnectionUnavailableException {
        // Backoff times are compared in milliseconds taken from the monotonic nanoTime clock.
        long now = System.nanoTime() / 1000000L;

        SubscriptionTracker pending = conn.pendingRequests;
        LinkedHashMap overrides = pending.proxyProviders;

        ArrayList expired = new ArrayList();

        Iterator iterator = overrides.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            RetryBackoff tries = (RetryBackoff) entry.getValue();

            JsonArray expiredVal;
            // Entries still inside their backoff are skipped. A due entry gets its next backoff
            // scheduled before its request is queued, and an id with no stored request queues
            // nothing.
            if (tries.getRemainingBackoffMs(now) > 0L) {
                expiredVal = null;
            } else {
                tries.scheduleBackoff(now, proxy);
                expiredVal = (JsonArray) pending.proxies.get(key);
            }

            if (expiredVal != null) {
                expired.add(expiredVal);
            }
        }

        // Requests are sent only after the scan. Each one is already in proxies, so sendMessage
        // puts a CLOSE in front of it, and a throw stops the remaining sends.
        for (Object ev : expired) {
            conn.sendMessage((JsonArray) ev);
        }
    }
}
