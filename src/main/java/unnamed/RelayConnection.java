package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Relay connection that remembers REQ messages by subscription id, so they can be resent when
 * their backoff runs out.
 */
public final class RelayConnection implements AutoCloseable {
    public String clientId;
    public boolean connected;
    public int pendingCount;
    public xq transport;
    public SubscriptionTracker pendingRequests;
    public LinkedHashSet subscriptions;
    public String sessionId;
    public no sender;
    public qo2 writer;
    public boolean reconnecting;
    public int closed;
    public Long lastPingNanos;
    public boolean draining;
    public boolean started;

    @Override
    public final void close() {
        // Requires writer and its g to be non-null. Otherwise getClass throws.
        go2 conn = this.writer.g;
        conn.getClass();
        conn.d();
    }

    public final void sendEvent(ih1 event) {
        event.getClass();
        List parts = new ArrayList();
        parts.add(sg1.b("EVENT"));
        parts.add(event);
        this.sendMessage(new hg1(parts));
    }

    public final void removeRequest(String subscriptionId) {
        subscriptionId.getClass();
        SubscriptionTracker pending = this.pendingRequests;
        pending.getClass();
        // Only the backoff entry is removed. The stored message in proxies is left as it is.
        pending.proxyProviders.remove(subscriptionId);
    }

    public final void closeIfStale(ContinuationState state, qo2 ws) {
        xq sink = this.transport;
        Object latest = l40.e0(sink, state);
        // The writer's call is ended only when l40.e0 returns a g20.
        if (latest instanceof g20) {
            go2 call = ws.g;
            call.getClass();
            call.d();
        }
    }

    public final void sendMessage(hg1 message) {
        List frames;
        SubscriptionTracker pending = this.pendingRequests;
        pending.getClass();
        rg1 firstElement = (rg1) f50.x0(message);

        // Only messages whose first element reads "REQ" are tracked. An empty message has no first
        // element and is sent unchanged.
        if (!se1.k(firstElement != null ? sg1.h(firstElement).a() : null, "REQ")) {
            frames = l40.S(message);
        } else {
            String subId = sg1.h(message.get(1)).a();
            // The new message replaces any stored one for this id. expireRequests later resends
            // the stored one.
            hg1 prev = (hg1) pending.proxies.put(subId, message);

            if (prev == null) {
                frames = l40.S(message);
            } else {
                // A repeated subscription is closed before it is requested again.
                List closedList = new ArrayList();
                closedList.add(sg1.b("CLOSE"));
                closedList.add(sg1.b(subId));

                hg1 closing = new hg1();
                closing.U = closedList;
                frames = l40.T(new hg1[] {closing, message});
            }
        }

        Iterator iterator = frames.iterator();
        while (iterator.hasNext()) {
            hg1 frame = (hg1) iterator.next();
            qo2 ws = this.writer;
            String payloadText = frame.toString();
            ws.getClass();

            qr code = qr.X;
            qr payload = ma4.k(payloadText);

            // The size check and the size update happen inside one synchronized block on the
            // writer.
            synchronized (ws) {
                // If t or q is set, or the limit is exceeded, the loop falls through to close and
                // throw. Frames queued before that stay queued.
                if (!ws.t) {
                    if (!ws.q) {
                        long queueSize = ws.p;
                        // A queue of 16,777,000 bytes plus a 300-byte payload gives 16,777,300.
                        // That is over 16,777,216, so the writer is closed with 1001.
                        long newQueueSize = (long) payload.U.length + queueSize;

                        // Frames are only queued while the outgoing queue stays within 16 MiB.
                        if (newQueueSize <= 16777216L) {
                            ws.p = newQueueSize;

                            oo2 msg = new oo2();
                            msg.a = true;
                            msg.b = payload;
                            VarHandle.storeStoreFence();

                            ws.o.add(msg);
                            ws.f();
                            continue;
                        }
                        ws.b(1001, null);
                    }
                }
            }

            this.close();
            throw new ConnectionUnavailableException();
        }
    }

    public static void expireRequests(RelayConnection conn, boolean proxy) {
        // Milliseconds taken from the monotonic nanoTime clock.
        long now = System.nanoTime() / 1000000L;

        SubscriptionTracker pending = conn.pendingRequests;
        LinkedHashMap overrides = pending.proxyProviders;

        ArrayList expired = new ArrayList();

        Iterator iterator = overrides.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            RetryBackoff tries = (RetryBackoff) entry.getValue();

            hg1 expiredVal;
            if (tries.remainingBackoff(now) > 0L) {
                expiredVal = null;
            } else {
                tries.scheduleBackoff(now, proxy);
                // The next backoff is scheduled before resending. An entry with no stored message
                // yields null and is skipped.
                expiredVal = (hg1) pending.proxies.get(key);
            }

            if (expiredVal != null) {
                expired.add(expiredVal);
            }
        }

        // Messages are collected first and sent after the loop. A send that throws stops the
        // remaining resends.
        for (Object ev : expired) {
            conn.sendMessage((hg1) ev);
        }
    }
}
