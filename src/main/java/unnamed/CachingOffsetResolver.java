/*
 * Memoizes the last call to the delegate OffsetCalculator. When offset, source and originalOffset
 * all match the previous call, the stored result is returned without calling the delegate.
 */
package unnamed;

public final class CachingOffsetResolver implements OffsetResolver {
    public OffsetCalculator delegate;
    public BoxedSize lastInput;
    public DirectionKind lastSource;
    public BoxedSize lastOutput;
    public BoxedOffset cache;

    @Override
    public final long resolve(BoundsContext context, long offset, DirectionKind source, long originalOffset) {
        BoxedOffset cache = this.cache;
        // A null cache or null stored key means there has been no earlier call. The context
        // argument is not part of the key.
        if (cache != null && this.lastInput != null && BoxedSize.areEqual(this.lastInput.value, offset) && this.lastSource == source && this.lastOutput != null && BoxedSize.areEqual(this.lastOutput.value, originalOffset)) {
            return cache.value;
        }
        // All four fields are overwritten after each miss, so only the most recent call is
        // remembered.
        long resolved = this.delegate.resolve(context, offset, source, originalOffset);
        this.lastInput = BoxedSize.box(offset);
        this.lastSource = source;
        this.lastOutput = BoxedSize.box(originalOffset);
        this.cache = BoxedOffset.box(resolved);
        return resolved;
    }
}
