/*
 * A state record that carries a single mutable long offset.
 */
package unnamed;

public final class OffsetNode extends StateRecord
{
    public long offset;
}
