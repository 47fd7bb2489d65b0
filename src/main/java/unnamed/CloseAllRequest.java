/*
 * A Request that carries a session and prints as RequestCloseAll.
 */
package unnamed;

public final class CloseAllRequest extends Request {

	public Session session;

	@Override
	public final String toString() {
		return "RequestCloseAll";
	}

}
