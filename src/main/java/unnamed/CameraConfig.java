/*
 * Holds one camera setup: the app context, thread settings and interop settings passed in, plus a
 * metadata adapter, a backend config and flag settings that the constructor builds itself. The
 * constructor wires one DefaultStyle instance into both the adapter and the backend config, and
 * fences each object's writes before storing it in a final field. equals, hashCode and toString
 * give a value-style view over the six fields.
 */
package unnamed;

import android.content.Context;

import java.lang.invoke.VarHandle;

public final class CameraConfig {

    public final Context appContext;
    public final ThreadSettings threadConfig;
    public final CameraAdapter cameraMetadataConfig;
    public final Context3 cameraBackendConfig;
    public final InteropSettings cameraInteropConfig;
    public final FlagSettings flags;

    /**
     * Creates a new CameraAdapter, Context3 and FlagSettings on every call. Each storeStoreFence
     * keeps that object's field writes ordered before the object is stored into this config.
     */
    public CameraConfig(Context appContext, ThreadSettings threadConfig, InteropSettings cameraInteropConfig) {
        CameraAdapter cameraAdapter = new CameraAdapter((byte)5);
        cameraAdapter.owner = EmptySetHolder.INSTANCE;
        // The DefaultStyle stored in the adapter is the same instance later given to the backend
        // config as its defaults.
        DefaultStyle defaultStyle = (DefaultStyle) (cameraAdapter.value = DefaultStyle.INSTANCE);
        VarHandle.storeStoreFence();

        Context3 backendConfig = new Context3((byte)6);
        backendConfig.defaults = defaultStyle;
        VarHandle.storeStoreFence();

        FlagSettings flagSettings = new FlagSettings();
        VarHandle.storeStoreFence();

        this.appContext = appContext;
        this.threadConfig = threadConfig;
        this.cameraMetadataConfig = cameraAdapter;
        this.cameraBackendConfig = backendConfig;
        this.cameraInteropConfig = cameraInteropConfig;
        this.flags = flagSettings;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if(o instanceof CameraConfig) {
                CameraConfig value = (CameraConfig)o;
                if(this.appContext.equals(value.appContext) && this.threadConfig.equals(value.threadConfig)) {
                    // The metadata and backend configs are compared by reference, not by equals.
                    // The other four fields use equals.
                    if(this.cameraMetadataConfig != value.cameraMetadataConfig) {
                        return false;
                    }

                    if(this.cameraBackendConfig != value.cameraBackendConfig) {
                        return false;
                    }

                    if(!this.cameraInteropConfig.equals(value.cameraInteropConfig)) {
                        return false;
                    }

                    if(!this.flags.equals(value.flags)) {
                        return false;
                    }

                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int v = this.appContext.hashCode();

        // Chains the appContext, thread, metadata, backend and interop hashes with the 31
        // multiplier, then scales the sum by 961 (31 times 31) before HashCodes.combine. The flags
        // field is not read here.
        return HashCodes.combine(((((v * 31 + this.threadConfig.hashCode()) * 31 + this.cameraMetadataConfig.hashCode()) * 31 + this.cameraBackendConfig.hashCode()) * 31 + this.cameraInteropConfig.hashCode()) * 961, 31, false);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Config(appContext=");
        sb.append(this.appContext);
        sb.append(", threadConfig=");
        sb.append(this.threadConfig);
        sb.append(", cameraMetadataConfig=");
        sb.append(this.cameraMetadataConfig);
        sb.append(", cameraBackendConfig=");
        sb.append(this.cameraBackendConfig);
        sb.append(", cameraInteropConfig=");
        sb.append(this.cameraInteropConfig);
        // imageSources and platformApiCompat are printed as fixed null text, because this class
        // has no fields for them.
        sb.append(", imageSources=null");
        sb.append(", flags=");
        sb.append(this.flags);
        sb.append(", platformApiCompat=null");
        sb.append(")");

        return sb.toString();
    }
}
