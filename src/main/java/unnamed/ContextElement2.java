/*
 * A marker interface that adds nothing to Compose's AnimationSpec.
 */
package unnamed;

public interface ContextElement2 extends androidx.compose.animation.core.AnimationSpec {
}
