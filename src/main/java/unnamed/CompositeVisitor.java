/*
 * Passes one jq0 to every child iq0 in array order; children must be set before a() is called.
 */
package unnamed;

public final class CompositeVisitor implements iq0 {
    public iq0[] children;
    
    @Override
    public final void a(jq0 visitor) {
        for (iq0 child : children) {
            child.a(visitor);
        }
    }
}
