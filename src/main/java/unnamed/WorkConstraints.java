/*
 * Value object listing the conditions background work needs before it runs. These cover a network
 * requirement, given both as a type and as an optional platform request, four device-state flags,
 * and content URI triggers with two delays. equals, hashCode and toString work over these fields.
 * A shared DEFAULT instance holds the values that ask for nothing.
 */
package unnamed;

import android.net.NetworkRequest;
import androidx.work.NetworkType;
import androidx.work.impl.utils.NetworkRequestCompat;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.Set;
import kotlin.collections.EmptySet;

public final class WorkConstraints {
    /**
     * Built in the static block with NOT_REQUIRED network, all four flags false, both delays -1,
     * no content triggers and a compat request that wraps null.
     */
    public static final WorkConstraints DEFAULT;
    public NetworkRequestCompat triggers;
    public NetworkType requiredNetworkType;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresBatteryNotLow;
    public boolean requiresStorageNotLow;
    /**
     * Both delays are -1 in DEFAULT.
     */
    public long contentTriggerUpdateDelayMillis;
    public long contentTriggerMaxDelayMillis;
    public Set contentUriTriggers;

    public WorkConstraints(NetworkRequestCompat triggers, NetworkType requiredNetworkType, boolean requiresCharging, boolean requiresDeviceIdle, boolean requiresBatteryNotLow, boolean requiresStorageNotLow, long contentTriggerUpdateDelayMillis, long contentTriggerMaxDelayMillis, Set contentUriTriggers) {
        this.triggers = triggers;
        this.requiredNetworkType = requiredNetworkType;
        this.requiresCharging = requiresCharging;
        this.requiresDeviceIdle = requiresDeviceIdle;
        this.requiresBatteryNotLow = requiresBatteryNotLow;
        this.requiresStorageNotLow = requiresStorageNotLow;
        this.contentTriggerUpdateDelayMillis = contentTriggerUpdateDelayMillis;
        this.contentTriggerMaxDelayMillis = contentTriggerMaxDelayMillis;
        this.contentUriTriggers = contentUriTriggers;
    }

    /**
     * Unwraps the compat holder; DEFAULT wraps null, so for DEFAULT this returns null.
     */
    public final NetworkRequest getNetworkRequest() {
        return (NetworkRequest) this.triggers.getWrapped();
    }

    @Override
    public final boolean equals(Object O) {
        if (this != O) {
            // An exact class match is required, so an object of any other class is never equal.
            if (O != null && WorkConstraints.class.equals(O.getClass())) {
                WorkConstraints constraints = (WorkConstraints) O;
                if (this.requiresCharging != constraints.requiresCharging) {
                    return false;
                }
                if (this.requiresDeviceIdle != constraints.requiresDeviceIdle) {
                    return false;
                }
                if (this.requiresBatteryNotLow != constraints.requiresBatteryNotLow) {
                    return false;
                }
                if (this.requiresStorageNotLow != constraints.requiresStorageNotLow) {
                    return false;
                }
                if (this.contentTriggerUpdateDelayMillis != constraints.contentTriggerUpdateDelayMillis) {
                    return false;
                }
                if (this.contentTriggerMaxDelayMillis != constraints.contentTriggerMaxDelayMillis) {
                    return false;
                }
                // Requests are compared through the unwrapped platform objects, and Objects.equals
                // treats two null requests as equal.
                if (!Objects.equals(this.getNetworkRequest(), constraints.getNetworkRequest())) {
                    return false;
                }
                // NetworkType is an enum, so a reference comparison is enough.
                if (this.requiredNetworkType != constraints.requiredNetworkType) {
                    return false;
                }
                return Objects.equals(this.contentUriTriggers, constraints.contentUriTriggers);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31, starting from requiredNetworkType and then the
        // flags as 1 or 0, the delays and the trigger set. requiresStorageNotLow true adds 31^4 to
        // the sum before int overflow. The request hash, or 0 when the request is null, is added
        // last.
        int iHashCode = (this.contentUriTriggers.hashCode() + ((Long.hashCode(this.contentTriggerMaxDelayMillis) + ((Long.hashCode(this.contentTriggerUpdateDelayMillis) + ((((((((((this.requiredNetworkType.hashCode() * 31) + (this.requiresCharging ? 1 : 0)) * 31) + (this.requiresDeviceIdle ? 1 : 0)) * 31) + (this.requiresBatteryNotLow ? 1 : 0)) * 31) + (this.requiresStorageNotLow ? 1 : 0)) * 31)) * 31)) * 31))) * 31;
        // The null check is needed because DEFAULT's request is null.
        NetworkRequest networkRequest = this.getNetworkRequest();
        return iHashCode + (networkRequest != null ? networkRequest.hashCode() : 0);
    }

    /**
     * Lists every field except the network request.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Constraints{requiredNetworkType=");
        sb.append(this.requiredNetworkType);
        sb.append(", requiresCharging=");
        sb.append(this.requiresCharging);
        sb.append(", requiresDeviceIdle=");
        sb.append(this.requiresDeviceIdle);
        sb.append(", requiresBatteryNotLow=");
        sb.append(this.requiresBatteryNotLow);
        sb.append(", requiresStorageNotLow=");
        sb.append(this.requiresStorageNotLow);
        sb.append(", contentTriggerUpdateDelayMillis=");
        sb.append(this.contentTriggerUpdateDelayMillis);
        sb.append(", contentTriggerMaxDelayMillis=");
        sb.append(this.contentTriggerMaxDelayMillis);
        sb.append(", contentUriTriggers=");
        sb.append(this.contentUriTriggers);
        sb.append(", }");
        return sb.toString();
    }

    /**
     * Leaves every field at its Java default; the static block uses it and then sets each field.
     */
    public WorkConstraints() {}

    static {
        NetworkType type = NetworkType.NOT_REQUIRED;
        WorkConstraints workConstraints = new WorkConstraints();
        // Wrapping null here is what makes getNetworkRequest return null and hashCode add 0 for
        // DEFAULT.
        workConstraints.triggers = new NetworkRequestCompat(null);
        workConstraints.requiredNetworkType = type;
        workConstraints.requiresCharging = false;
        workConstraints.requiresDeviceIdle = false;
        workConstraints.requiresBatteryNotLow = false;
        workConstraints.requiresStorageNotLow = false;
        workConstraints.contentTriggerUpdateDelayMillis = -1L;
        workConstraints.contentTriggerMaxDelayMillis = -1L;
        workConstraints.contentUriTriggers = EmptySet.INSTANCE;
        // The fence makes the fields set above visible before DEFAULT is published.
        VarHandle.storeStoreFence();
        DEFAULT = workConstraints;
    }
}
