/*
 * A coroutine body that opens a SOCKS5 session on the given port and asks the proxy to connect to
 * the request's host. It then sends a single GET and returns the request description once any
 * response bytes arrive. invoke builds a fresh instance through create and runs invokeSuspend,
 * which does all the blocking socket work directly with no suspension point. The socket is closed
 * on each path: after a handshake IOException, after any failure during the request, and after
 * success.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Connects through the local SOCKS5 proxy, sends one HTTP GET request and returns the request's
 * description once a response arrives.
 */
public final class ProxyHttpFetcher extends SuspendLambda implements SuspendFunction {

    public final PolicyKind scope;

    public final int port;

    public final ProxyRequest target;

    public ProxyHttpFetcher(PolicyKind scope, int port, ProxyRequest target, Continuation continuation) {
        super(2, continuation);
        this.scope = scope;
        this.port = port;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) arg;
        ProxyHttpFetcher fetcher = (ProxyHttpFetcher) create((Continuation) continuation, coroutineScope);
        return fetcher.invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        // The value argument is not used; the copy keeps this instance's scope, port and target.
        return new ProxyHttpFetcher(scope, this.port, this.target, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            ResultUtils.throwIfFailure(result);

            int port = this.port;
            ProxyRequest proxyRequest = this.target;
            String host = proxyRequest.host;
            Socket socket = new Socket();
            try {
                // Both the connect and each read time out after 8000 ms, so a silent proxy leads
                // to an exception instead of a hang.
                socket.setSoTimeout(8000);
                socket.connect(new InetSocketAddress("", port), 8000);
                OutputStream outputStream = socket.getOutputStream();
                InputStream inputStream = socket.getInputStream();
                outputStream.write(new byte[]{});
                outputStream.flush();
                byte[] greeting = ResultUtils.readExactly(inputStream, 2);
                // The proxy answers with two bytes, version then chosen method, and any version
                // other than 5 aborts.
                if (greeting[0] != 5) {
                    throw new IOException("not a SOCKS5 proxy");
                }
                int method = greeting[1] & 255;
                // Method 0 needs no authentication, method 2 requires the username/password
                // sub-negotiation below, and any other choice aborts.
                if (!(method == 0)) {
                    if (!(method == 2)) {
                        throw new IOException("SOCKS5 method not accepted");
                    }
                    byte[] bytes = "tunnel".getBytes(Charsets.DEFAULT);
                    outputStream.write(ByteArrayUtil.concat(ByteArrayUtil.concat(ByteArrayUtil.concat(new byte[]{1, (byte) bytes.length}, bytes), new byte[]{}),
                            new byte[]{120}));
                    outputStream.flush();
                    // Only the status byte of the two-byte authentication reply is checked; a
                    // non-zero value means the proxy refused the credentials.
                    if (!(ResultUtils.readExactly(inputStream, 2)[1] == 0)) {
                        throw new IOException("SOCKS5 authentication refused");
                    }
                }
                byte[] hostBytes = host.getBytes(Charsets.DEFAULT);
                // A SOCKS5 domain name carries a one-byte length, which caps the host at 255
                // bytes.
                if (!(hostBytes.length <= 255)) {
                    throw new IOException("host too long");
                }
                outputStream.write(ByteArrayUtil.concat(ByteArrayUtil.concat(new byte[]{}, hostBytes), new byte[]{}));
                outputStream.flush();
                byte[] reply = ResultUtils.readExactly(inputStream, 4);
                // The four-byte reply header holds version, status, a reserved byte and the
                // address type. A non-zero status ends the attempt, with that code in the message.
                if (!(reply[1] == 0)) {
                    throw new IOException("SOCKS5 connect failed: " + (reply[1] & 255));
                }
                // Skip the bound address and port that follow the reply header.
                int addressType = reply[3] & 255;
                // The bytes left depend on the address type: IPv4 plus port is 4 + 2 = 6, IPv6
                // plus port is 16 + 2 = 18, and a domain name is its length byte's value plus 2
                // for the port.
                int remaining = 6;
                if (addressType != 1) {
                    if (addressType != 3) {
                        if (addressType == 4) {
                            remaining = 18;
                        } else {
                            throw new IOException("unexpected SOCKS5 address type");
                        }
                    } else {
                        remaining = (ResultUtils.readExactly(inputStream, 1)[0] & 255) + 2;
                    }
                }
                ResultUtils.readExactly(inputStream, remaining);
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (Throwable closeError) {
                    ResultUtils.failureOf(closeError);
                }
                throw e;
            }
            String description;
            try {
                socket.getOutputStream().write(("GET " + proxyRequest.path + " HTTP/1.1\r\nHost: " + proxyRequest.host + "\r\nConnection: close\r\n\r\n").getBytes(Charsets.HTTP));
                socket.getOutputStream().flush();
                byte[] buffer = new byte[1024];
                // Only the first read is checked. Any byte counts as success, whatever the status
                // line says, while end of stream fails with the request description.
                if (socket.getInputStream().read(buffer) <= 0) {
                    throw new IOException(proxyRequest.describe().concat(": empty response"));
                }
                description = proxyRequest.describe();
            } catch (Throwable failure) {
                // Any failure during the request closes the socket through CloseHelper before it
                // is rethrown.
                CloseHelper.closeWithCause(socket, failure);
                throw failure;
            }
            socket.close();
            return description;
        } catch (Throwable error) {
            // Checked exceptions pass through unchanged via rethrow.
            throw rethrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
