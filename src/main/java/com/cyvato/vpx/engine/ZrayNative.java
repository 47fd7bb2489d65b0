/*
 * Singleton JNI bridge to the zray_android native library, which is loaded once when the class
 * initializes. start runs the engine on a TUN file descriptor with a JSON configuration and an
 * EngineListener for callbacks. It returns a long handle that the other per-engine methods take.
 * refreshTrustRoots collects the platform's default X.509 issuers as DER bytes and passes them to
 * native code, rethrowing any failure unchanged.
 */
package com.cyvato.vpx.engine;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kotlin.collections.CollectionsKt;

/**
 * JNI bindings to the native engine library {@code zray_android}.
 */
public final class ZrayNative {

    public static final ZrayNative INSTANCE = new ZrayNative();

    private ZrayNative() {}

    static {
        System.loadLibrary("zray_android");
    }

    public native String version();

    /** Hands the DER-encoded system trust anchors to the native engine. */
    public void refreshTrustRoots() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            ArrayList<X509TrustManager> trustManagers = new ArrayList<>();
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager x509TrustManager) {
                    trustManagers.add(x509TrustManager);
                }
            }
            // Takes the first X509TrustManager found; when there is none, first throws
            // NoSuchElementException, which the catch below rethrows.
            X509TrustManager trustManager = CollectionsKt.first(trustManagers);
            X509Certificate[] certificates = trustManager.getAcceptedIssuers();
            Collection<byte[]> roots = new ArrayList<>(certificates.length);
            // getEncoded yields each certificate's DER form, so the native side receives one byte
            // array per issuer.
            for (X509Certificate certificate : certificates) roots.add(certificate.getEncoded());
            if (!installTrustRoots(roots.toArray(new byte[0][]))) {
                throw new IllegalStateException("Android's trusted certificates could not be loaded.");
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this outer throw never runs; callers see the original
            // exception type, including the IllegalStateException above.
            throw sneakyThrow(thrown);
        }
    }

    private native boolean installTrustRoots(byte[][] roots);

    public native boolean verifyEd25519(byte[] publicKey, byte[] message, byte[] signature);

    public native long start(String configJson, int tunFd, int mtu,
                             String options, String browserProfilesPath, EngineListener listener);

    public native int localSocksPort(long handle);

    public native String browserProfilesJson(long handle);

    public native boolean isRunning(long handle);

    public native boolean reloadConfiguration(long handle, String configJson);

    public native void stop(long handle);

    public native void stopAsync(long handle);

    public native long[] stats(long handle);

    public native String outboundStatusJson(long handle);

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked exceptions pass through undeclared.
        throw (T) thrown;
    }
}
