/*
 * A modifier element for a minimum-size key. createNode builds a SizeNode holding the key.
 * updateNode resolves the key for the node's layout direction, pushes it into the node and its
 * DrawHelper, and requests a new layout. Elements with equal keys compare equal, which lets a node
 * be updated in place instead of recreated.
 */
package unnamed;

import java.lang.invoke.VarHandle;

final class ModifierNodeElement extends ModifierNodeElementBase {

	public Key minSize;

	@Override
	public final BaseNode createNode() {

		final Key minSize = this.minSize;
		SizeNode node = new SizeNode();
		node.key = minSize;
		// The fence publishes node.key before the node escapes.
		VarHandle.storeStoreFence();
		return node;
	}

	@Override
	public final void updateNode(BaseNode node) {

		SizeNode node2 = (SizeNode) node;
		Key minSize = this.minSize;

		node2.getClass();


		final LayoutNode layoutNode = NodeUtils.getLayoutNode(node2);
		LayoutDirection layoutDirection = layoutNode.layoutDirection;
		// The key is resolved against the current layout direction, so a direction change gives a
		// different resolved size on update.
		minSize = Sizing.resolve(minSize, layoutDirection);

		Key finalMinSize = minSize;

		// Looks up the node registered under MIN_SIZE_KEY and passes it to node.update together
		// with the resolved key.
		Size2 markerState = (Size2) Log2.requireNode(node2, ModifierKeys.MIN_SIZE_KEY);
		node2.update(finalMinSize, markerState);
		final DrawHelper state = node2.drawHelper;

		if (state != null) {

			DrawHelper.update(state, null, null, finalMinSize, 23);


			// The layout is invalidated only after the helper holds the new size, so the next
			// measure pass sees it.
			NodeUtils.invalidateLayout(node2);
		} else {

			// A node without a DrawHelper is logged and then sent to Preconditions.fail.
			DiagnosticLogger.log("Min size state is not set.");
			Preconditions.fail();

		}
	}

	@Override
	public final int hashCode() {

		return this.minSize.hashCode();
	}

	@Override
	public final boolean equals(Object other) {

		if (this == other) return true;

		if (!(other instanceof ModifierNodeElement)) return false;

		return CoroutineUtils.safeEquals(this.minSize, ((ModifierNodeElement) other).minSize);
	}

	public ModifierNodeElement() {}

}
