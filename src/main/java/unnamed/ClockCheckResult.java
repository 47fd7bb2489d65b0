/*
 * Value holder for a clock check outcome: a ClockStatus, an optional offset in seconds and a list
 * of sources. Equality and hashing use all three fields.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ClockCheckResult {
    public final ClockStatus status;
    public final Long offsetSeconds;
    public final List sources;
    public ClockCheckResult(ClockStatus status, Long offsetSeconds, List sources) {
        this.status = status;
        this.offsetSeconds = offsetSeconds;
        this.sources = sources;
    }
    /**
     * Defaults to UNKNOWN with no offset and an empty list, so only offsetSeconds may be null;
     * equals and hashCode dereference status and sources directly.
     */
    public ClockCheckResult() {
        this(ClockStatus.UNKNOWN, null, Collections.emptyList());
    }
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClockCheckResult)) return false;
        ClockCheckResult that = (ClockCheckResult) other;
        if (status != that.status) return false;
        // offsetSeconds is the one nullable field, so it is compared null-safely.
        if (!Objects.equals(offsetSeconds, that.offsetSeconds)) return false;
        if (!sources.equals(that.sources)) return false;
        return true;
    }
    @Override
    public final int hashCode() {
        int result = status.hashCode();
        // A null offset hashes as 0, which keeps hashing consistent with the null-safe equals.
        result = 31 * result + (offsetSeconds == null ? 0 : offsetSeconds.hashCode());
        result = 31 * result + sources.hashCode();
        return result;
    }
    @Override
    public final String toString() {
        return "ClockCheck(status=" + status + ", offsetSeconds=" + offsetSeconds + ", sources=" + sources + ")";
    }
}
