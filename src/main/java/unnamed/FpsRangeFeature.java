/*
 * Camera feature that describes a frame-rate range, with a fixed 30-to-30 range shared as a
 * constant and min and max values kept per instance as bytes.
 */
package unnamed;

import android.util.Range;
import androidx.camera.core.featuregroup.GroupableFeature;
import androidx.camera.core.featuregroup.impl.feature.FeatureTypeInternal;

public final class FpsRangeFeature extends GroupableFeature {
    public static final Range FPS_RANGE;
    public byte minFps;
    public byte maxFps;
    public FeatureTypeInternal featureType;

    static {
        Range<Integer> range = new Range<>(30, 30);
        FPS_RANGE = range;
    }

    @Override
    public final FeatureTypeInternal getFeatureTypeInternal() {
        return this.featureType;
    }

    public final String toString() {
        // The bytes are widened to int so the values print as plain decimal numbers.
        return "FpsRangeFeature(minFps=" + ((int) this.minFps) + ", maxFps=" + ((int) this.maxFps) + ')';
    }
}
