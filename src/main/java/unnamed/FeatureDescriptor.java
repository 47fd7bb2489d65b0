/*
 * Describes a feature by name, byte payload, stage list and scope, and carries an optional map of
 * extras that is created only when first needed. Its string form is just the name.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import java.util.EnumMap;
import java.util.Map;

public final class FeatureDescriptor {

    public final BarcodeFormat scope;
    public final String name;
    public final byte[] payload;
    public ResultPoint[] stages;
    public Map extras;

    public FeatureDescriptor(String name, byte[] payload, ResultPoint[] stages, BarcodeFormat scope, int flags) {
        this.name = name;
        this.payload = payload;
        this.stages = stages;
        this.scope = scope;
        this.extras = null;
    }

    public FeatureDescriptor(String name, byte[] payload, ResultPoint[] stages, BarcodeFormat scope) {
        this(name, payload, stages, scope, 0);
    }

    /**
     * A null argument is ignored. When no map exists yet, the caller's map is adopted as is, so
     * later putExtra calls write into that same map.
     */
    public final void mergeExtras(Map extras) {
        if (extras != null) {
            Map current = this.extras;
            if (current == null) {
                this.extras = extras;
            } else {
                current.putAll(extras);
            }
        }
    }

    public final void putExtra(ResultMetadataType key, Object value) {
        Map current = this.extras;
        Map map = current;
        if (current == null) {
            // The first putExtra creates an EnumMap, so keys must be ExtraKey values, null keys
            // are rejected, and iteration follows enum order.
            map = new EnumMap(ResultMetadataType.class);
            this.extras = map;
        }

        map.put(key, value);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
