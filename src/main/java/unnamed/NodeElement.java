/*
 * Holds the settings of a clickable element (interaction source, indication, two flags, label,
 * role and onClick) and turns them into ClickNode instances. create builds a fresh ClickNode from
 * all seven values. update pushes the same seven values into an existing node. equals and hashCode
 * compare all seven, so two elements with the same settings count as equal.
 */
package unnamed;

final class NodeElement extends ElementBase {
    public final InteractionTracker interactionSource;
    public final IndicationFactory indication;
    public final boolean localIndication;
    public final boolean enabled;
    public final String label;
    public final RoleValue role;
    public final Task onClick;

    public NodeElement(InteractionTracker interactionSource, IndicationFactory indication, boolean localIndication, boolean enabled, String label, RoleValue role, Task onClick) {
        this.interactionSource = interactionSource;
        this.indication = indication;
        this.localIndication = localIndication;
        this.enabled = enabled;
        this.label = label;
        this.role = role;
        this.onClick = onClick;
    }

    @Override
    public final NodeLink create() {
        return new ClickNode(this.interactionSource, this.indication, this.localIndication, this.enabled, this.label, this.role, this.onClick);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || NodeElement.class != obj.getClass()) {
            return false;
        }
        NodeElement other = (NodeElement) obj;
        // onClick is compared by reference rather than with Checks.areEqual, so two distinct
        // onClick objects count as different even if their equals would match.
        return Checks.areEqual(this.interactionSource, other.interactionSource) && Checks.areEqual(this.indication, other.indication) && this.localIndication == other.localIndication && this.enabled == other.enabled && Checks.areEqual(this.label, other.label) && Checks.areEqual(this.role, other.role) && this.onClick == other.onClick;
    }

    @Override
    public final int hashCode() {
        InteractionTracker source = this.interactionSource;
        int hash = (source != null ? source.hashCode() : 0) * 31;
        IndicationFactory factory = this.indication;
        int flagsHash = BooleanHashing.combine(BooleanHashing.combine((hash + (factory != null ? factory.hashCode() : 0)) * 31, 31, this.localIndication), 31, this.enabled);
        String str = this.label;
        int labelHash = (flagsHash + (str != null ? str.hashCode() : 0)) * 31;
        RoleValue roleValue = this.role;
        return (labelHash + (roleValue != null ? Integer.hashCode(roleValue.value) : 0)) * 31 + this.onClick.hashCode();
    }

    @Override
    public final void update(NodeLink node) {
        ClickNodeBase clickNode = (ClickNode) node;
        clickNode.updateProperties(this.interactionSource, this.indication, this.localIndication, this.enabled, this.label, this.role, this.onClick);
    }
}
