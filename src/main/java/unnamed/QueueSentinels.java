package unnamed;

public abstract class QueueSentinels {

	/**
	 * Two named sentinel instances, each created once when the class loads.
	 */
	public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK", (byte) 4);

	public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY", (byte) 4);


}
