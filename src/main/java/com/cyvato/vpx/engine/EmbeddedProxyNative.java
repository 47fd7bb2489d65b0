/*
 * Singleton JNI bridge to the zray_android library: start returns a handle from a JSON
 * configuration, which localSocksPort and stop then take.
 */
package com.cyvato.vpx.engine;

public final class EmbeddedProxyNative {

    public static final EmbeddedProxyNative INSTANCE = new EmbeddedProxyNative();
    private EmbeddedProxyNative() {}
    public native long start(String configJson);
    public native int localSocksPort(long handle);
    public native void stop(long handle);

    static {
        System.loadLibrary("zray_android");
    }
}
