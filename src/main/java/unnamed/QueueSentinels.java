/*
 * Two unique kotlinx Symbol markers, compared by identity, for a removed task and a closed, empty
 * queue.
 */
package unnamed;

import kotlinx.coroutines.internal.Symbol;

public abstract class QueueSentinels {

	public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK");

	public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY");


}
