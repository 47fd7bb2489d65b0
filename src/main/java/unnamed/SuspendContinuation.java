/*
 * On resume, stores the result, sets the top bit of label while keeping its lower bits, and
 * re-enters the owner's fetch with this continuation.
 */
package unnamed;

public final class SuspendContinuation extends ResumableBase {
	public AsyncSource caller;
	public int[] spilled;
	public Object result;
	public int label;

	public final AsyncSource owner;

	public SuspendContinuation(AsyncSource owner, Resumable delegate) {
		super(delegate);
		this.owner = owner;
	}

	@Override
	public final Object resumeWith(Object result) {
		this.result = result;
		label |= Integer.MIN_VALUE;
		return owner.fetch(null, this);
	}
}
