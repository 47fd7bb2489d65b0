/*
 * Registers its listener with the controller while attached and clears it on detach.
 */
package unnamed;

public final class ListenerNode extends BaseNode {

	public ListenerHandle listener;
	public EventDispatcher controller;

	@Override
	public final void attach() {

		controller.setListener(this.listener);
	}

	@Override
	public final void detach() {

		controller.setListener(null);
	}

}
