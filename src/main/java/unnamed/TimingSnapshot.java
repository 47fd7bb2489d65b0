package unnamed;

public final class TimingSnapshot {
    public long startNanos;
    public long endNanos;
    public long durationNanos;
    public long minNanos;
    public long maxNanos;
    public long targetNanos;

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other != null && other instanceof TimingSnapshot) {
                long other1 = this.startNanos;
                TimingSnapshot other2 = (TimingSnapshot) other;
                if (other1 == other2.startNanos)
                    if (this.endNanos == other2.endNanos)
                        if (this.durationNanos == other2.durationNanos)
                            if (this.minNanos == other2.minNanos)
                                if (this.maxNanos == other2.maxNanos)
                                    if (this.targetNanos == other2.targetNanos)
                                        return true;
            }
            return false;
        } else return true;
    }

    @Override
    public final int hashCode() {
        long other = this.startNanos;
        int code = Long.hashCode(other) * 31;
        code = Formatter2.hashObject(this.endNanos, code, 31);
        code = Formatter2.hashObject(this.durationNanos, code, 31);
        code = Formatter2.hashObject(this.minNanos, code, 31);
        code = Formatter2.hashObject(this.maxNanos, code, 31);
        return Long.hashCode(this.targetNanos) + code;
    }
}
