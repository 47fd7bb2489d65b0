/*
 * Value holder pairing the executor for camera work with the Handler for delayed scheduling, built
 * through create, which rejects null arguments. equals, hashCode and toString all derive from the
 * two fields, so two configs built from the same executor and handler compare equal.
 */
package unnamed;

import android.os.Handler;

import java.lang.invoke.VarHandle;
import java.util.concurrent.Executor;

/**
 * Configuration for camera threading: the executor for camera tasks and the handler used to
 * schedule delayed tasks.
 */
public final class CameraThreadConfig {
    public Executor cameraExecutor;
    public Handler schedulerHandler;

    /**
     * Creates a {@link CameraThreadConfig}; both arguments must be non-null.
     */
    public static CameraThreadConfig create(Executor cameraExecutor, Handler schedulerHandler) {
        CameraThreadConfig config = new CameraThreadConfig();
        // Null arguments throw NullPointerException.
        if (cameraExecutor != null) {
            config.cameraExecutor = cameraExecutor;
            if (schedulerHandler != null) {
                config.schedulerHandler = schedulerHandler;
                // Both field writes are ordered before the config is returned and shared.
                VarHandle.storeStoreFence();
                return config;
            }
            throw new NullPointerException("Null schedulerHandler");
        }
        throw new NullPointerException("Null cameraExecutor");
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CameraThreadConfig) {
            CameraThreadConfig that = (CameraThreadConfig) o;
            // Relies on the non-null fields that create guarantees.
            if (this.cameraExecutor.equals(that.cameraExecutor) && this.schedulerHandler.equals(that.schedulerHandler)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the executor's hash before XOR-ing in the handler's hash, so the two fields do not
        // contribute in the same way.
        int h$ = (cameraExecutor.hashCode() ^ 0xf4243) * 1000003;
        return schedulerHandler.hashCode() ^ h$;
    }

    @Override
    public final String toString() {
        return "CameraThreadConfig{cameraExecutor=" + cameraExecutor + ", schedulerHandler=" + schedulerHandler + "}";
    }
}
