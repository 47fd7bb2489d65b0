package unnamed;

final class LayoutIdElement extends ModifierNodeElementBase {
    public String layoutId;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof LayoutIdElement) && SharedHelpers.safeEquals(this.layoutId, ((LayoutIdElement) obj).layoutId);
    }

    @Override
    public final BaseNode create() {
        String str = this.layoutId;
        LayoutIdNode layoutIdNode = new LayoutIdNode();
        layoutIdNode.layoutId = str;
        return layoutIdNode;
    }

    @Override
    public final void update(BaseNode baseNode) {
        ((LayoutIdNode) baseNode).layoutId = this.layoutId;
    }

    @Override
    public final int hashCode() {
        return this.layoutId.hashCode();
    }

    @Override
    public final String toString() {
        return "LayoutIdElement(layoutId=" + this.layoutId + ")";
    }

    public LayoutIdElement() {
    }
}
