/*
 * A mutable pair of two PairValue fields with no behavior of its own.
 */
package unnamed;

public final class ValuePair
{
    public PairValue first;
    public PairValue second;
}
