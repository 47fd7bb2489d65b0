/*
 * A node specification holding seven configuration fields. The fields are copied into a new
 * ConfigNode by createState and onto an existing one by updateState. equals and hashCode are
 * computed from those same fields.
 */
package unnamed;

import java.lang.invoke.VarHandle;

final class ConfigSpec extends NodeSpec {

    public ActionState identity;
    public RemoteRef minValue;
    public RemoteRef maxValue;
    public ModeSpec mode;
    public StrategySpec strategy;
    public Task flags;
    public OptionSet options;

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ConfigSpec)) return false;

        ConfigSpec other = (ConfigSpec) obj;
        // flags is compared by reference, while the other six fields are compared with
        // KotlinUtils.areEqual.
        return KotlinUtils.areEqual(other.identity, this.identity)
                && KotlinUtils.areEqual(other.minValue, this.minValue)
                && KotlinUtils.areEqual(other.maxValue, this.maxValue)
                && KotlinUtils.areEqual(other.mode, this.mode)
                && KotlinUtils.areEqual(other.strategy, this.strategy)
                && other.flags == this.flags
                && KotlinUtils.areEqual(other.options, this.options);
    }

    @Override
    public final NodeLink createState() {
        // The node receives the same seven fields that updateState copies, then an initial packed
        // value and a callback that points back to the node.
        ConfigNode node = new ConfigNode((byte) 1);
        node.identity = this.identity;
        node.minValue = this.minValue;
        node.maxValue = this.maxValue;
        node.mode = this.mode;
        node.strategy = this.strategy;
        node.flags = this.flags;
        node.options = this.options;
        node.packedValue = -9223372034707292160L;
        SizeConstraints.build(0, 0, 0, 0, 15);
        node.callback = new ConfigNodeCallback(node, (byte) 0);
        new ConfigNodeCallback(node, (byte) 1);
        // The fence keeps the field writes above ordered before any later store that hands the
        // node to other code.
        VarHandle.storeStoreFence();
        return node;
    }

    @Override
    public final void updateState(NodeLink node) {
        // The existing node is updated in place. The set of copied fields must stay in step with
        // createState and equals.
        ConfigNode uiNode = (ConfigNode) node;
        uiNode.identity = this.identity;
        uiNode.minValue = this.minValue;
        uiNode.maxValue = this.maxValue;
        uiNode.mode = this.mode;
        uiNode.strategy = this.strategy;
        uiNode.flags = this.flags;
        uiNode.options = this.options;
    }

    @Override
    public final int hashCode() {
        // identity, mode, strategy, flags and options are dereferenced without null checks, so
        // they must be non-null here. Only minValue and maxValue may be null.
        int h = this.identity.hashCode() * 31;

        RemoteRef m = this.minValue;
        h += (m != null ? m.hashCode() : 0);
        h *= 31;

        m = this.maxValue;
        h += (m != null ? m.hashCode() : 0);

        // 961 is 31 squared, so this step applies one extra multiplication by 31 before adding the
        // hash of mode's value.
        h = h * 961 + this.mode.value.hashCode();
        h = h * 31 + this.strategy.value.hashCode();
        h = h * 31 + this.flags.hashCode();
        return h * 31 + this.options.hashCode();
    }

    public ConfigSpec() {}
}
