/*
 * Passes all eight constructor arguments unchanged to pb2 and adds a mutable outputConfiguration
 * field, which the constructor leaves null.
 */
package unnamed;

import android.util.Size;

import java.util.List;

public final class SizedSurfaceConfig extends pb2 {
    public u52 outputConfiguration;

    public SizedSurfaceConfig(Size size, int format, String cameraId, rb2 streamType, qb2 mirrorMode, sb2 timestampBase, tb2 dynamicRange, List sensorModes) {
        super(size, format, cameraId, streamType, mirrorMode, timestampBase, dynamicRange, sensorModes);
    }
}
