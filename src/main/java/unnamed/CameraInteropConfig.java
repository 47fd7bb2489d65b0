/*
 * Holds three optional Camera2 interop settings with value equality, a hash code and a readable
 * toString over them. Every field may be null.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

/**
 * Camera2 interop options: device state callback, capture session listener and open retry timeout.
 */
public final class CameraInteropConfig {
    public androidx.camera.camera2.pipe.CameraInterop.CaptureSessionListener captureListener;
    public CameraDevice.StateCallback stateCallback;
    public androidx.camera.camera2.pipe.core.DurationNs openRetryMaxTimeoutNs;

    @Override
    public final boolean equals(Object other) {
        // Equal when all three fields match, with null equal only to null.
        if (this == other) return true;
        if (!(other instanceof CameraInteropConfig)) return false;
        CameraInteropConfig item = (CameraInteropConfig) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.stateCallback, item.stateCallback))
            return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.captureListener, item.captureListener))
            return false;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.openRetryMaxTimeoutNs, item.openRetryMaxTimeoutNs))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (callback*31 + listener)*31 + timeout, with each null counting as
        // 0. When every field is null the hash is 0.
        int callbackHash = this.stateCallback == null ? 0 : this.stateCallback.hashCode();
        int listenerHash = this.captureListener == null ? 0 : this.captureListener.hashCode();
        callbackHash = (callbackHash * 31 + listenerHash) * 31;
        // The timeout contributes the hash of its raw nanosecond long value.
        return this.openRetryMaxTimeoutNs != null ? callbackHash + Long.hashCode(this.openRetryMaxTimeoutNs.getValue()) : callbackHash;
    }

    @Override
    public final String toString() {
        return "CameraInteropConfig(cameraDeviceStateCallback=" + this.stateCallback + ", cameraCaptureSessionListener=" + this.captureListener + ", cameraOpenRetryMaxTimeoutNs=" + this.openRetryMaxTimeoutNs + ")";
    }
}
