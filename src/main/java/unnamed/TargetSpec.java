/*
 * Holds a target for a TargetNode: g builds a new node with it, h writes it into an existing node,
 * and equality rests on it.
 */
package unnamed;

final class TargetSpec extends zx1 {

    public r01 target;
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof TargetSpec == false) {
            return false;
        }
        // Identity comparison; hashCode calls target.hashCode(), which throws NullPointerException
        // on a null target.
        return this.target == ((TargetSpec) obj).target;
    }

    @Override
    public final tx1 g() {
        r01 target = this.target;
        TargetNode result = new TargetNode();
        result.target = target;
        return result;
    }

    @Override
    public final void h(tx1 node) {
        ((TargetNode) node).target = target;
    }

    @Override
    public final int hashCode() {
        return target.hashCode();
    }

    public TargetSpec() {}
}
