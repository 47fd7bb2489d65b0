/*
 * Holds a camera id together with its metadata and a device setup object, all as public mutable
 * fields.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;

public final class CameraInfo {
    public CameraDevice.CameraDeviceSetup deviceSetup;
    public String id;
    public androidx.camera.camera2.pipe.CameraMetadata metadata;
}
