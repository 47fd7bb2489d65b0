package unnamed;

import androidx.compose.runtime.snapshots.SnapshotKt;
import androidx.compose.runtime.snapshots.StateRecord;

public final class FloatDataNode extends StateRecord {
    public float value;

    public FloatDataNode(float value, long nodeId) {
        super(nodeId);
        this.value = value;
    }

    @Override
    public final void assign(StateRecord source) {
        // A null source fails here. A source of another type fails at the cast.
        source.getClass();
        float value = ((FloatDataNode) source).value;
        this.value = value;
    }

    @Override
    public final StateRecord create() {
        return create(SnapshotKt.currentSnapshot().getSnapshotId());
    }

    @Override
    public final StateRecord create(long nodeId) {
        // Keeps the value and takes the given nodeId.
        return new FloatDataNode(this.value, nodeId);
    }
}
