package unnamed;

/**
 * Keeps pending and finished segments in two separate buffers.
 */
public final class PendingRequests extends Clamp {
    public final SegmentBuffer pending = new SegmentBuffer();
    public final SegmentBuffer finished = new SegmentBuffer();
}
