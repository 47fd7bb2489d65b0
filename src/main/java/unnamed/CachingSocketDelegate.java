/*
 * Wraps a SocketAdapter provider and lazily builds one SocketDelegate from it, which then serves
 * protocol lookups and socket configuration. findDelegate is synchronized and creates the delegate
 * only when none is cached and the provider matches the socket. After that it keeps returning the
 * cached delegate, even for sockets the provider would not match.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class CachingSocketDelegate implements SocketDelegate {
    public SocketAdapter provider;
    public SocketDelegate delegate;

    @Override // unnamed.SocketDelegate
    public final String getSelectedProtocol(SSLSocket sSLSocket) throws NoSuchMethodException {
        SocketDelegate delegate = findDelegate(sSLSocket);
        if (delegate != null) {
            return delegate.getSelectedProtocol(sSLSocket);
        }
        // With no cached delegate and a socket the provider does not match, the result is null.
        return null;
    }

    @Override // unnamed.SocketDelegate
    public final boolean matchesSocket(SSLSocket sSLSocket) {
        return this.provider.matchesSocket(sSLSocket);
    }

    @Override // unnamed.SocketDelegate
    public final boolean isSupported() {
        return true;
    }

    @Override // unnamed.SocketDelegate
    public final void configureSocket(SSLSocket sSLSocket, String str, List list) throws IOException, NoSuchMethodException {
        // A null list throws NullPointerException before any delegate is looked up.
        list.getClass();
        SocketDelegate delegate = findDelegate(sSLSocket);
        if (delegate != null) {
            delegate.configureSocket(sSLSocket, str, list);
        }
    }

    public final synchronized SocketDelegate findDelegate(SSLSocket sSLSocket) throws NoSuchMethodException {
        if (this.delegate == null && this.provider.matchesSocket(sSLSocket)) {
            this.delegate = this.provider.createAdapter(sSLSocket);
        }
        return this.delegate;
    }
}
