/*
 * Stands in as a stats source with no data: there is no snapshot, the byte total is the
 * unspecified marker, and the upload ratio is NaN.
 */
package unnamed;

public final class EmptyStats implements StatsSource {
    public static final EmptyStats INSTANCE = new EmptyStats();

    @Override // unnamed.StatsSource
    public final StatsRecord getSnapshot() {
        return null;
    }

    @Override // unnamed.StatsSource
    public final long getTotalBytes() {
        int i = StatsDefaults.stability;
        return StatsDefaults.UNSPECIFIED;
    }

    @Override // unnamed.StatsSource
    public final float getUploadRatio() {
        // NaN compares unequal to every value, itself included, so callers must test it with
        // Float.isNaN.
        return Float.NaN;
    }
}
