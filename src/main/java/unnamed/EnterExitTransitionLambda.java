/*
 * Computes enter and exit animation values for a visibility transition, with kind selecting the
 * value. Kind 0 picks the fade transition spec for the segment now running. Kind 1 gives the alpha
 * for a state. Kind 2 picks the scale transition spec. Any other kind gives the scale value for a
 * state. The enter transition supplies values for the entering side and the exit transition for
 * the leaving side. When a fade or scale is not configured, the result is TransitionDefaults.NONE
 * or 1.0.
 */
package unnamed;

public final class EnterExitTransitionLambda extends FunctionLambda implements Continuation {

	public final EnterTransition enterTransition;
	public final ExitTransition exitTransition;
	public final byte kind;

	public EnterExitTransitionLambda(EnterTransition enterTransition, ExitTransition exitTransition, byte kind) {
		super(1);

		this.kind = kind;

		this.enterTransition = enterTransition;
		this.exitTransition = exitTransition;
	}

	@Override
	public final Object invoke(Object p1) {
		switch (this.kind) {
			case 0: {
				TransitionContext ctx = (TransitionContext) p1;
				Object result;

				// Entering from PreEnter to Visible uses the enter fade. Leaving from Visible to
				// PostExit uses the exit fade.
				if (ctx.matches(TransitionState.PreEnter, TransitionState.Visible)) {
					TransitionFadeSpec fadeSpec = this.enterTransition.data.fade;
					result = fadeSpec != null ? fadeSpec.transition : null;
					// A fade whose transition is null also falls back to NONE.
					return result != null ? result : TransitionDefaults.NONE;
				} else if (ctx.matches(TransitionState.Visible, TransitionState.PostExit)) {
					TransitionFadeSpec fadeSpec = this.exitTransition.data.fade;
					result = fadeSpec != null ? fadeSpec.transition : null;
					return result != null ? result : TransitionDefaults.NONE;
				} else {
					// Any other pair of states, such as staying Visible, runs no fade.
					return TransitionDefaults.NONE;
				}
			}

			case 1: {
				TransitionState state = (TransitionState) p1;

				// Starts from zero when the matching fade is present.
				switch (state.ordinal()) {
					case 0:
						return this.enterTransition.data.fade != null ? 0.0F : 1.0F;

					case 1:
						return 1.0F;

					case 2:
						return this.exitTransition.data.fade != null ? 0.0F : 1.0F;

					// TransitionState is expected to have only three constants.
					default:
						Assertions.unreachable();
						return null;
				}
			}

			// Segment matching works the same way as for kind 0, but a scale that is present is
			// returned even when its transition is null.
			case 2: {
				TransitionContext ctx = (TransitionContext) p1;

				if (ctx.matches(TransitionState.PreEnter, TransitionState.Visible)) {
					ScaleAnimation scaleAnimation = this.enterTransition.data.scale;
					return scaleAnimation != null ? scaleAnimation.transition : TransitionDefaults.NONE;
				} else if (ctx.matches(TransitionState.Visible, TransitionState.PostExit)) {
					ScaleAnimation scaleAnimation = this.exitTransition.data.scale;
					return scaleAnimation != null ? scaleAnimation.transition : TransitionDefaults.NONE;
				} else {
					return TransitionDefaults.NONE;
				}
			}

			// Kinds 3 and above all land here.
			default: {
				TransitionState state = (TransitionState) p1;

				switch (state.ordinal()) {
					case 0: {
						ScaleAnimation scaleAnimation = this.enterTransition.data.scale;
						// For the state at ordinal 0, the configured enter scale value is used, or
						// 1.0 when no scale is set. The exit scale is handled the same way at
						// ordinal 2.
						return scaleAnimation != null ? scaleAnimation.scaleValue : 1.0F;
					}

					case 1:
						return 1.0F;

					case 2: {
						ScaleAnimation scaleAnimation = this.exitTransition.data.scale;
						return scaleAnimation != null ? scaleAnimation.scaleValue : 1.0F;
					}

					default:
						Assertions.unreachable();
						return null;
				}
			}
		}
	}

}
