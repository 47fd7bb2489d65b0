/*
 * A socket factory whose createSocket overloads each build a plain java.net.Socket from their
 * arguments; the no-argument overload returns an unconnected socket. Getting it through getDefault
 * installs SocketAuthenticator as the process-wide default Authenticator, which applies to every
 * connection in the JVM that asks for credentials.
 */
package unnamed;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public final class AuthenticatingSocketFactory extends SocketFactory {
   public static volatile boolean authenticatorInstalled;
   public static final FactoryLambda lock = new FactoryLambda((byte) 23);
   public static final LazyFactory DEFAULT_INSTANCE;

   @Override
   public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      return new Socket(host, port, localAddress, localPort);
   }

   @Override
   public final Socket createSocket(String host, int port) throws IOException {
      return new Socket(host, port);
   }

   @Override
   public final Socket createSocket() {
      return new Socket();
   }

   @Override
   public final Socket createSocket(InetAddress address, int port) throws IOException {
      return new Socket(address, port);
   }

   @Override
   public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return new Socket(address, port, localAddress, localPort);
   }

   // Installs the process-wide authenticator once, then hands out a new factory.
   public static final AuthenticatingSocketFactory getDefault() {
      // The check and the set happen under the same lock, so concurrent first calls install the
      // authenticator only once. The volatile flag keeps later reads current.
      synchronized (lock) {
         if (!authenticatorInstalled) {
            Authenticator.setDefault(new SocketAuthenticator());
            authenticatorInstalled = true;
         }
      }

      // Each call returns a new factory instance, never a shared one.
      return new AuthenticatingSocketFactory();
   }

   static {
      MarkerObject marker = new MarkerObject((byte) 8);
      DEFAULT_INSTANCE = new LazyFactory(marker);
   }
}
