/*
 * Continuation that stores the resumed value, sets the top bit of stateFlags, and passes itself to
 * its owner's handleResume, returning that result.
 */
package unnamed;

public final class ResumableContinuation2 extends Continuation2 {

	public Object result;
	public int stateFlags;
	public final ResumeHandler owner;

	public ResumableContinuation2(ResumeHandler owner, Continuation2 parent) {
		super(parent);
		this.owner = owner;
	}

	@Override
	public final Object resume(Object value) {
		this.result = value;
		// mark the call as resumed from suspension
		this.stateFlags |= 0x80000000;
		return owner.handleResume(this);
	}

}
