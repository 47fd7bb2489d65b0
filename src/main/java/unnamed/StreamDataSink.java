/*
 * Buffers bytes written to one stream and sends them to the connection in chunks bounded by the
 * stream's flow-control window (writeBytesMaximum minus writeBytesTotal). Data goes out when the
 * buffer reaches 16384 bytes, on flush, or on close. writeSegment waits on the stream's monitor,
 * under writeTimeout, until the window has room, an error code is set, or the sink is finished or
 * closed. It then reserves window space under the lock and writes outside it. close sends what is
 * left with the final frame marked finished, or an empty finishing frame, then flushes and calls
 * cancelIfNecessary.
 */
package unnamed;

import java.io.InterruptedIOException;

public final class StreamDataSink implements ByteSink {
    public boolean finished;
    public SegmentBuffer buffer;
    public boolean closed;
    public StreamState stream;

    /**
     * Sends one chunk. For example, with a maximum of 65535, a total of 60000 and 10000 bytes
     * buffered, it sends 5535 bytes and the total becomes 65535. lastFrame stays false even when
     * outFinished is true, because 5535 is less than the 10000 buffered.
     */
    public final void writeSegment(boolean outFinished) {
        try {
            StreamState state = this.stream;
            long toWrite;
            boolean lastFrame;
            synchronized (state) {
                state.writeTimeout.enter();
                try {
                    // Wait until the flow-control window has room
                    while (state.writeBytesTotal >= state.writeBytesMaximum && !this.finished && !this.closed) {
                        int errorCode;
                        synchronized (state) {
                            errorCode = state.errorCode;
                        }
                        if (errorCode != 0) {
                            break;
                        }
                        try {
                            state.wait();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and reports the wait as an
                            // InterruptedIOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                } finally {
                    // Runs in finally so the timeout is exited even when the wait throws.
                    state.writeTimeout.exitAndThrowIfTimedOut();
                }
                state.checkOutNotClosed();
                toWrite = Math.min(state.writeBytesMaximum - state.writeBytesTotal, this.buffer.size);
                // The window space is reserved under the lock before the bytes are sent, so
                // concurrent writers cannot claim the same space.
                state.writeBytesTotal += toWrite;
                lastFrame = outFinished && toWrite == this.buffer.size;
            }
            this.stream.writeTimeout.enter();
            try {
                StreamState current = this.stream;
                // Sent outside the stream lock, under its own timeout.
                current.connection.writeData(current.id, lastFrame, this.buffer, toWrite);
            } finally {
                this.stream.writeTimeout.exitAndThrowIfTimedOut();
            }
        } catch (Throwable thrown) {
            // Rethrows any throwable, checked ones included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void close() {
        StreamState state = this.stream;
        byte[] empty = ByteArrays.EMPTY;
        boolean outFinished;
        synchronized (state) {
            // A second close returns at once.
            if (this.closed) {
                return;
            }
            synchronized (state) {
                // The final frame is marked finished only when the stream has no error code.
                outFinished = state.errorCode == 0;
            }
        }
        StreamState current = this.stream;
        if (!current.sink.finished) {
            if (this.buffer.size > 0L) {
                // Sends all buffered data with outFinished set; only a chunk that empties the
                // buffer is flagged as the last frame.
                while (this.buffer.size > 0L) {
                    writeSegment(true);
                }
            } else if (outFinished) {
                // With nothing buffered, a zero-length frame carries the finished flag instead.
                current.connection.writeData(current.id, true, null, 0L);
            }
        }
        synchronized (this.stream) {
            // Set under the stream lock, the same lock held where closed is read.
            this.closed = true;
        }
        this.stream.connection.flush();
        this.stream.cancelIfNecessary();
    }

    @Override
    public final StreamTimeout timeout() {
        return this.stream.writeTimeout;
    }

    @Override
    public final void flush() {
        StreamState state = this.stream;
        byte[] empty = ByteArrays.EMPTY;
        synchronized (state) {
            state.checkOutNotClosed();
        }
        // Sends and flushes chunk by chunk until the buffer is empty, without marking any frame
        // finished.
        while (this.buffer.size > 0L) {
            writeSegment(false);
            this.stream.connection.flush();
        }
    }

    @Override
    public final void write(SegmentBuffer source, long byteCount) {
        SegmentBuffer sendBuffer = this.buffer;
        source.getClass();
        byte[] empty = ByteArrays.EMPTY;
        sendBuffer.write(source, byteCount);
        // Sends whole chunks while at least 16384 bytes are buffered. For example, writing 40000
        // bytes with room in the window sends two 16384-byte chunks and keeps 7232 buffered.
        while (sendBuffer.size >= 16384L) {
            writeSegment(false);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
