/*
 * Immutable record of a camera's closed state: its id, why it closed, its retry count and retry
 * time, the exception and error code involved, and how long it spent open, active and closing.
 * Equality and hashing cover every field, and the text form passes the id through Redactor.redact
 * instead of printing it as given.
 */
package unnamed;

public final class CameraStateClosed extends CameraState {
    public final String cameraId;
    public final Integer cameraRetryCount;
    public final DurationNs cameraRetryDurationNs;
    public final Throwable cameraException;
    public final DurationNs cameraOpenDurationNs;
    public final DurationNs cameraActiveDurationNs;
    public final DurationNs cameraClosingDurationNs;
    public final ErrorCode cameraErrorCode;
    public final ClosedReason cameraClosedReason;

    public CameraStateClosed(String cameraId, ClosedReason reason, Integer retryCount, DurationNs retryDurationNs, Throwable exception, DurationNs openDurationNs, DurationNs activeDurationNs, DurationNs closingDurationNs, ErrorCode errorCode) {
        // Calling getClass() rejects a null id with a NullPointerException before any field is
        // set, while every other argument may be null.
        cameraId.getClass();
        this.cameraId = cameraId;
        this.cameraClosedReason = reason;
        this.cameraRetryCount = retryCount;
        this.cameraRetryDurationNs = retryDurationNs;
        this.cameraException = exception;
        this.cameraOpenDurationNs = openDurationNs;
        this.cameraActiveDurationNs = activeDurationNs;
        this.cameraClosingDurationNs = closingDurationNs;
        this.cameraErrorCode = errorCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other instanceof CameraStateClosed) {
            CameraStateClosed that = (CameraStateClosed) other;
            // The reason is compared by reference with ==, and every other field goes through
            // SharedHelpers.safeEquals.
            return SharedHelpers.safeEquals(cameraId, that.cameraId) && cameraClosedReason == that.cameraClosedReason && SharedHelpers.safeEquals(cameraRetryCount, that.cameraRetryCount) && SharedHelpers.safeEquals(cameraRetryDurationNs, that.cameraRetryDurationNs) && SharedHelpers.safeEquals(cameraException, that.cameraException) && SharedHelpers.safeEquals(cameraOpenDurationNs, that.cameraOpenDurationNs) && SharedHelpers.safeEquals(cameraActiveDurationNs, that.cameraActiveDurationNs) && SharedHelpers.safeEquals(cameraClosingDurationNs, that.cameraClosingDurationNs) && SharedHelpers.safeEquals(cameraErrorCode, that.cameraErrorCode);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in this order: id, reason, retry count, retry duration, exception,
        // then the open, active and closing durations and the error code, multiplying the running
        // value by 31 before each addition. Durations contribute Long.hashCode of their value
        // field, the error code contributes Integer.hashCode of its value field, and a null field
        // adds 0.
        int h = cameraId.hashCode();
        // The reason term is multiplied by 31 here and again after the retry count is added, so it
        // is scaled twice.
        int r = ((h * 31) + cameraClosedReason.hashCode()) * 31;
        int retry = cameraRetryCount == null ? 0 : cameraRetryCount.hashCode();
        int dur = ((r + retry) * 31) + (cameraRetryDurationNs == null ? 0 : Long.hashCode(cameraRetryDurationNs.value));
        int exc = ((dur * 31) + (cameraException == null ? 0 : cameraException.hashCode()));
        int openDur = ((exc * 31) + (cameraOpenDurationNs == null ? 0 : Long.hashCode(cameraOpenDurationNs.value)));
        int activeDur = ((openDur * 31) + (cameraActiveDurationNs == null ? 0 : Long.hashCode(cameraActiveDurationNs.value)));
        int closingDur = ((activeDur * 31) + (cameraClosingDurationNs == null ? 0 : Long.hashCode(cameraClosingDurationNs.value)));
        return closingDur * 31 + (cameraErrorCode == null ? 0 : Integer.hashCode(cameraErrorCode.value));
    }

    @Override
    public final String toString() {
        // Fields are listed in declaration order, except that the reason comes right after the id.
        return "CameraStateClosed(cameraId=" + Redactor.redact(cameraId) + ", cameraClosedReason=" + cameraClosedReason + ", cameraRetryCount=" + cameraRetryCount + ", cameraRetryDurationNs=" + cameraRetryDurationNs + ", cameraException=" + cameraException + ", cameraOpenDurationNs=" + cameraOpenDurationNs + ", cameraActiveDurationNs=" + cameraActiveDurationNs + ", cameraClosingDurationNs=" + cameraClosingDurationNs + ", cameraErrorCode=" + cameraErrorCode + ")";
    }
}
