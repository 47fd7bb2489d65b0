/*
 * A draw modifier node that builds its draw block lazily and caches it until it is reset. Each
 * first draw clears the scope's result and runs a SwitchingAction, which must leave a
 * DrawResultHolder in the scope. Later draws reuse that holder's block. Every lifecycle callback
 * except detach calls reset, which drops the cache and requests a redraw.
 */
package unnamed;

public final class DrawModifierNode extends BaseNode implements DensityModifier, DrawModifier, RememberObserver {

	public Continuation drawer;
	public boolean drawn;
	public final DrawScope2 drawScope;

	public DrawModifierNode(DrawScope2 drawScope, Continuation drawer) {
		this.drawScope = drawScope;
		this.drawer = drawer;

		// Links the scope back to this node, so the scope and node share one drawResult slot.
		drawScope.modifierNode = this;
	}

	@Override
	public final Density getDensity() {

		return NodeUtils.getLayoutNode(this).density;
	}

	@Override
	public final long getSize() {

		return IntSizeUtils.toSize(NodeUtils.requireNode(this, 4).size);
	}

	@Override
	public final LayoutDirection getLayoutDirection() {

		return NodeUtils.getLayoutNode(this).layoutDirection;
	}

	@Override
	public final void draw(DrawContext context) {
		if (!this.drawn) {
			// Clearing the result first means a stale block cannot pass the check below when the
			// action sets nothing.
			this.drawScope.drawResult = null;
			ResultUtils.runSwitchingAction(this, new SwitchingAction(this, this.drawScope, (byte) 3));
			if (this.drawScope.drawResult == null) {
				throw HashUtils.stateError("DrawResult not defined, did you forget to call onDraw?");
			}

			// Only set after a result was produced, so an action that throws is run again on the
			// next draw.
			this.drawn = true;
		}

		DrawResultHolder drawResult = this.drawScope.drawResult;
		drawResult.getClass();
		((Continuation) drawResult.block).invoke(context);
	}

	/**
	 * Clears the cache and invalidates drawing, so the next draw rebuilds the block.
	 */
	public final void reset() {
		this.drawn = false;
		this.drawScope.drawResult = null;
		NodeUtils.invalidateDraw(this);
	}

	@Override
	public final void detach() {}

	@Override
	public final void onAbandoned() {
		this.reset();
	}

	@Override
	public final void onForgotten() {
		this.reset();
	}

	@Override
	public final void onReset() {
		this.reset();
	}

	@Override
	public final void onTerminate() {
		this.reset();
	}

	@Override
	public final void onRemoved() {
		this.reset();
	}

}
