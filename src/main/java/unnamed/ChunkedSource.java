/*
 * Reads an HTTP/1.1 chunked body from the exchange's source. It parses each hex chunk-size line,
 * then passes at most the rest of the current chunk through the base source. bytesRemaining is -1
 * before the first header and 0 at each chunk boundary. A zero-size chunk ends the body: trailer
 * headers are read, stored on the exchange and handed to the cookie-jar hook. Closing early tries
 * to drain the remaining chunks and cancels the connection if that fails.
 */
package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

public final class ChunkedSource extends BodySource {
   public final StreamCodec exchange;
   public final ChunkCallback callback;
   public long bytesRemaining;
   public boolean hasMoreChunks;

   public ChunkedSource(StreamCodec exchange, ChunkCallback cfg) {
      super(exchange);
      this.exchange = exchange;
      this.callback = cfg;
      // -1 means no chunk header has been read yet, so the first read has no preceding chunk CRLF
      // to skip.
      this.bytesRemaining = -1L;
      this.hasMoreChunks = true;
   }

   @Override
   public final void close() {
      if (this.closed) {
         return;
      }

      if (this.hasMoreChunks) {
         boolean drained = false;

         try {
            // Tries to consume the unread chunks within a limit of 100. An IOException counts as a
            // failed drain, and any other exception propagates.
            drained = ValidationKt.discardUntilTimeout(this, 100);
         } catch (Exception e) {
            // A failed drain counts as not drained
            if (!(e instanceof IOException)) {
               throw e;
            }
         }

         // An undrained body leaves the stream mid-chunk, so the connection is cancelled and input
         // marked finished.
         if (!drained) {
            this.exchange.connection.cancel();
            this.endOfInput();
         }
      }

      this.closed = true;
   }

   @Override
   public final long read(Buffer sink, long byteCount) {
      StreamCodec exchange = this.exchange;
      var source = exchange.source;
      if (!this.closed) {
         if (this.hasMoreChunks) {
            long remaining = this.bytesRemaining;
            if (remaining == 0L || remaining == -1L) {
               // At a boundary (0) the line ending the previous chunk's data is consumed before
               // the next size line. On the first chunk (-1) there is none.
               if (remaining != -1L) {
                  source.readLine();
               }

               try {
                  this.bytesRemaining = source.readHexLong();
                  String extensions = StringUtils.trim(source.readLine()).toString();
                  // Rejects a negative size or trailing text that does not begin with ';'. A size
                  // followed by ";name=v" passes, while one followed by " x" is a protocol error.
                  if (this.bytesRemaining < 0L || extensions.length() > 0 && !StringSearch.startsWith(extensions, ";", false)) {
                     throw sneakyThrow(new ProtocolException("expected chunk size and optional extensions but was \"" + this.bytesRemaining + extensions + "\""));
                  }
               } catch (NumberFormatException e) {
                  // Malformed hex becomes a ProtocolException carrying the parser's message.
                  throw sneakyThrow(new ProtocolException(e.getMessage()));
               }

               // The zero-size chunk is the terminator. Its trailers are read before the body is
               // marked done.
               if (this.bytesRemaining == 0L) {
                  this.hasMoreChunks = false;
                  exchange.trailers = exchange.headerReader.read();
                  ClientHolder client = exchange.client;
                  client.getClass();
                  IpAddressParser cookieJar = client.cookieJar;
                  Headers trailers = exchange.trailers;
                  trailers.getClass();
                  HttpHeaders.receiveHeaders(cookieJar, this.callback, trailers);
                  this.endOfInput();
               }

               // Returns end-of-stream right after the terminator. Otherwise execution falls
               // through to read the new chunk's data.
               if (!this.hasMoreChunks) {
                  return -1L;
               }
            }

            // Each read is capped by the request, by 8192 and by the chunk's remaining bytes, so
            // it never reaches the next size line. For example, byteCount 100000 with 3000 left
            // reads at most 3000.
            long bytesRead = super.read(sink, Math.min(byteCount, Math.min(8192L, this.bytesRemaining)));
            // Running dry inside a chunk means a truncated body, so the connection is cancelled
            // and a ProtocolException is thrown.
            if (bytesRead == -1L) {
               exchange.connection.cancel();
               ProtocolException e = new ProtocolException("unexpected end of stream");
               this.endOfInput();
               throw sneakyThrow(e);
            } else {
               this.bytesRemaining -= bytesRead;
               return bytesRead;
            }
         } else {
            return -1L;
         }
      } else {
         // Reading after close is reported as the state error "closed".
         Checks.illegalState("closed");
         return 0L;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
