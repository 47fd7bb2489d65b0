/*
 * Periodic keep-alive that sends a ping and checks that the previous one was answered: kind 0
 * targets a MultiplexedConnection, and any other kind targets a WebSocketImpl. Each run reads and
 * updates the ping counters while holding the connection's lock, then either fails the connection
 * or writes the ping after releasing it. The value returned from runOnce goes back to
 * ScheduledTask. Every path returns pingIntervalNanos except a missed pong on a multiplexed
 * connection, which returns -1.
 */
package unnamed;

import java.io.IOException;
import java.net.SocketTimeoutException;

public final class PingTask extends ScheduledTask {
    public final byte kind;
    public final Object connection;
    public final long pingIntervalNanos;

    public PingTask(String name, Object target, long interval, byte kind) {
        super(name, true);
        this.kind = kind;
        this.connection = target;
        this.pingIntervalNanos = interval;
    }

    @Override
    public final long runOnce() {
        switch (this.kind) {
            case 0: {
                MultiplexedConnection connection;
                boolean pongMissing;
                synchronized ((MultiplexedConnection) this.connection) {
                    connection = (MultiplexedConnection) this.connection;
                    long received = connection.pongsReceived;
                    long sent = connection.pingsSent;
                    // A pong count below the ping count means the last ping went unanswered; for
                    // example, 3 sent and 2 received fails the connection. Otherwise the counter
                    // is raised before the write, so the next run expects one more pong.
                    if (received < sent) {
                        pongMissing = true;
                    } else {
                        connection.pingsSent = sent + 1;
                        pongMissing = false;
                    }
                }
                // Failing and writing both happen outside the synchronized block, so the lock is
                // not held during network I/O.
                if (pongMissing) {
                    connection.failConnection(2, 2, null);
                    return -1L;
                }
                try {
                    // the writer may throw IOException without declaring it
                    if (false) {
                        throw (IOException) null;
                    }
                    connection.writer.ping(1, 0, false);
                } catch (IOException e) {
                    connection.failConnection(2, 2, e);
                }
                return this.pingIntervalNanos;
            }
            default: {
                WebSocketImpl webSocketImpl = (WebSocketImpl) this.connection;
                sendPing: {
                    FrameWriter writer;
                    int failedPing;
                    synchronized (webSocketImpl) {
                        // A failed socket, or one without a writer, sends nothing but still
                        // returns the interval.
                        if (webSocketImpl.failed) {
                            break sendPing;
                        }
                        writer = webSocketImpl.writer;
                        if (writer == null) {
                            break sendPing;
                        }
                        // A still-pending pong turns this run into a failure report; for example,
                        // with sentPingCount 5 and awaitingPong true, failedPing is 5 and the
                        // message says 4 successful ping/pongs. The value -1 marks the normal
                        // case.
                        failedPing = webSocketImpl.awaitingPong ? webSocketImpl.sentPingCount : -1;
                        webSocketImpl.sentPingCount++;
                        webSocketImpl.awaitingPong = true;
                    }
                    if (failedPing != -1) {
                        webSocketImpl.fail(new SocketTimeoutException(HashUtils.appendAndFinish(failedPing - 1, " successful ping/pongs)", new StringBuilder("sent ping but didn't receive pong within ").append(webSocketImpl.pingIntervalMillis).append("ms (after "))), null);
                    } else {
                        try {
                            // the writer may throw IOException without declaring it
                            if (false) {
                                throw (IOException) null;
                            }
                            // Opcode 9 is the WebSocket ping control frame, sent here with an
                            // empty payload.
                            writer.writeControlFrame(9, WebSocketCodes.EMPTY);
                        } catch (IOException e2) {
                            webSocketImpl.fail(e2, null);
                        }
                    }
                }
                return this.pingIntervalNanos;
            }
        }
    }
}
