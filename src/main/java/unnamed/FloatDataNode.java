/*
 * Snapshot record carrying one float. copyFrom takes the value from another record, which must be
 * a FloatDataNode, and copyWithTime clones the value under a new node id.
 */
package unnamed;

public final class FloatDataNode extends SnapshotRecord {
    public float value;

    public FloatDataNode(float value, long nodeId) {
        super(nodeId);
        this.value = value;
    }

    @Override
    public final void copyFrom(SnapshotRecord source) {
        source.getClass();
        float value = ((FloatDataNode) source).value;
        this.value = value;
    }

    @Override
    public final SnapshotRecord copyWithTime(long nodeId) {
        return new FloatDataNode(this.value, nodeId);
    }
}
