/*
 * Checked exception whose only content is the wrapped cause.
 */
package unnamed;

public final class WrappedException extends Exception {


	public WrappedException(Throwable causedBy) {
		super(causedBy);
	}
}
