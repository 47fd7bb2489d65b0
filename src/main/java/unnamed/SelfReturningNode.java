/*
 * Composition step whose apply ignores its context and argument and returns the node itself.
 */
package unnamed;

public final class SelfReturningNode extends BaseNode implements CompositionStep {
    public RootNode rootNode;

    @Override // unnamed.CompositionStep
    public final Object apply(Context2 context, Object obj) {
        return this;
    }
}
