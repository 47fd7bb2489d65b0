/*
 * Two SSLSocket hooks: b gives a yes-or-no answer for a socket, and c yields a PlatformAdapter for
 * it and may throw NoSuchMethodException.
 */
package unnamed;

import javax.net.ssl.SSLSocket;

public interface fj0 {
    boolean b(SSLSocket sslSocket);

    PlatformAdapter c(SSLSocket sslSocket) throws NoSuchMethodException;
}
