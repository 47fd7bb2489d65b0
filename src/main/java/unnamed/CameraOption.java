/*
 * Value object naming a capture option by id, value class and an optional token, with equality and
 * hashing over all three fields.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;

import java.lang.invoke.VarHandle;

public final class CameraOption {
    public Object token;
    public String optionId;
    public Class valueClass;

    /**
     * valueClass is required. A null one throws NullPointerException.
     */
    public static CameraOption create(String id, Class valueClass, CaptureRequest.Key token) {
        CameraOption option = new CameraOption();
        option.optionId = id;
        if (valueClass != null) {
            option.valueClass = valueClass;
            option.token = token;
            // The fence orders the field writes before any later store that publishes the option
            // to another thread.
            VarHandle.storeStoreFence();
            return option;
        }
        throw new NullPointerException("Null valueClass");
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof CameraOption) {
            CameraOption option = (CameraOption) other;
            if (this.optionId.equals(option.optionId) && this.valueClass.equals(option.valueClass)) {
                Object token = this.token;
                Object otherToken = option.token;
                // Tokens compare by equals, and two null tokens count as equal.
                return token == null ? otherToken == null : token.equals(otherToken);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by XOR and then multiplication by 1000003, using the same three
        // fields as equals so equal options hash alike; a null token adds 0.
        int hash = 1000003 * (this.optionId.hashCode() ^ 1000003);
        int hash2 = 1000003 * (hash ^ this.valueClass.hashCode());
        Object token = this.token;
        return hash2 ^ (token == null ? 0 : token.hashCode());
    }

    @Override
    public String toString() {
        return "Option{id=" + this.optionId + ", valueClass=" + this.valueClass + ", token=" + this.token + "}";
    }
}
