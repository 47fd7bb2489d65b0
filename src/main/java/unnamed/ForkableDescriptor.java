/*
 * Flow operator that only creates copies of itself and exposes the source it inherits.
 */
package unnamed;

public final class ForkableDescriptor extends FlowOperatorBase {
    @Override
    public final FlowBase create(ContextElement parent, int index, BufferPolicy element) {
        // index becomes the new instance's depth, and the inherited source is passed on unchanged
        // as its key.
        return new ForkableDescriptor(index, element, parent, source);
    }

    public ForkableDescriptor(int depth, BufferPolicy element, ContextElement parent,
                              Transformer2 key) {
        super(depth, element, parent, key);
    }

    @Override
    public final Transformer2 getSource() {
        return source;
    }
}
