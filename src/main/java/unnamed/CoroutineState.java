/*
 * Five named kotlinx Symbol instances, created once as static constants, for use as unique marker
 * values that no ordinary result can equal.
 */
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineState {
    public static final Symbol STATE_REG = new Symbol("STATE_REG");
    public static final Symbol STATE_COMPLETED = new Symbol("STATE_COMPLETED");
    public static final Symbol STATE_CANCELLED = new Symbol("STATE_CANCELLED");
    public static final Symbol NO_RESULT = new Symbol("NO_RESULT");
    public static final Symbol PARAM_CLAUSE_0 = new Symbol("PARAM_CLAUSE_0");
}
