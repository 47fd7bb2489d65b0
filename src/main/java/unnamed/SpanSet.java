/*
 * Keys a pair of spans by an integer, where both spans get the same width taken from span.
 * Equality and hashing use only the key.
 */
package unnamed;

public final class SpanSet
{
    public final int key;
    public final Span[] segments;
    public final int[] indices;

    public SpanSet(final int key, final int first, final int second, final int span, final int[] indices)
    {
        super();

        this.key = key;
        this.indices = indices;
        this.segments = new Span[] {
                new Span(first, (float) span),
                new Span(second, (float) span) };
    }

    @Override
    public final boolean equals(final Object other)
    {
        if (!(other instanceof SpanSet))
            return false;
        final SpanSet that = (SpanSet) other;
        // The spans and indices are ignored. For example, two instances with key 4 are equal even
        // with different spans, and both hash to 4.
        return this.key == that.key;
    }

    @Override
    public final int hashCode()
    {
        return this.key;
    }
}
