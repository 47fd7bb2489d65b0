/*
 * A single-method contract that takes a flow collector and a continuation and returns an untyped
 * result.
 */
package unnamed;

public interface Transformer2
{
    Object transform(final kotlinx.coroutines.flow.FlowCollector fun, final kotlin.coroutines.Continuation c2);
}
