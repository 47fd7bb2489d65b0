/*
 * Pairs a camera graph config with its stream config map as a plain value with field-wise equality
 * and hashing.
 */
package unnamed;

import java.util.Map;

public final class CameraGraphCreationResult {

    public androidx.camera.camera2.pipe.CameraGraph.Config config;
    public Map streamConfigMap;

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CameraGraphCreationResult) {
                CameraGraphCreationResult value = (CameraGraphCreationResult) o;
                // Equal only when both config and map match by equals. A null field in this object
                // throws NullPointerException here.
                if (!this.config.equals(value.config) || !this.streamConfigMap.equals(value.streamConfigMap)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-based combination of the same two fields that equals compares.
        int result = config.hashCode();
        result = result * 31 + streamConfigMap.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "CameraGraphCreationResult(config=" + config + ", streamConfigMap=" + streamConfigMap + ")";
    }
}
