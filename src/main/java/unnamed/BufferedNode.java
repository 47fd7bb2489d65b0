/*
 * Holds a timestamp, an empty insertion-ordered entry map and a NodeState that points back to this
 * node and carries the config's source. getState returns that state.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;

public final class BufferedNode implements StateProvider {

    public final NodeState state;
    public final long timestamp;
    public final LinkedHashMap entries;

    public BufferedNode(NodeConfig config, long timestamp) {
        this.timestamp = timestamp;
        this.entries = new LinkedHashMap<>();
        final NodeSource source = config.source;
        NodeState state = new NodeState((byte) 4);
        state.owner = this;
        state.value = source;
        // The fence makes the state's field writes visible before the state is published through
        // the final field.
        VarHandle.storeStoreFence();
        this.state = state;
    }

    @Override
    public final Transformer2 getState() {
        return state;
    }
}
