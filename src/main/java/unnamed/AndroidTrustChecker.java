/*
 * Cleans a server certificate chain for OkHttp by handing it to Android's
 * X509TrustManagerExtensions, which checks it for the given host and returns the chain it trusted.
 * Equality and hashing use only the identity of trustManager, while clean uses extensions.
 * Failures come back as SSLPeerUnverifiedException with the CertificateException as cause.
 */
package unnamed;

import android.net.http.X509TrustManagerExtensions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class AndroidTrustChecker extends CertificateChainCleaner {
   public X509TrustManagerExtensions extensions;
   public X509TrustManager trustManager;

   public AndroidTrustChecker() {
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof AndroidTrustChecker && ((AndroidTrustChecker) other).trustManager == this.trustManager;
   }

   @Override
   public final int hashCode() {
      // Identity hash keeps hashCode consistent with equals, which compares trustManager by
      // reference.
      return System.identityHashCode(this.trustManager);
   }

   @Override
   public final List clean(List chain, String host) {
      X509Certificate[] certificates = (X509Certificate[]) chain.toArray(new X509Certificate[0]);

      try {
         // The auth type is fixed to "RSA". The chain the platform returns becomes the cleaned
         // result.
         List<X509Certificate> trusted = this.extensions.checkServerTrusted(certificates, "RSA", host);
         return trusted;
      } catch (CertificateException e) {
         SSLPeerUnverifiedException unverified = new SSLPeerUnverifiedException(e.getMessage());
         unverified.initCause(e);
         // sneakyThrow lets the checked exception escape a method that declares none.
         throw sneakyThrow(unverified);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
