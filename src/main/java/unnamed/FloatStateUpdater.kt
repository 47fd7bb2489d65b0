package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

class FloatStateUpdater(
    private val target: Float,
) {
    suspend fun RetryBackoff.updateWidth() {
        // Does nothing when widthAnimatable is null; useDefaultAnimation picks the shared spec
        // over animationSpec.
        widthAnimatable?.animateTo(target, if (useDefaultAnimation) AnimationDefaults.spec else animationSpec)
    }

    suspend fun RetryBackoff.updateHeight() {
        heightAnimatable?.animateTo(target, if (useDefaultAnimation) AnimationDefaults.spec else animationSpec)
    }
}

/** Scrolls the node vertically by [delta] and returns the vertical distance consumed. */
suspend fun ScrollCaptureTarget.scrollVertically(delta: Float): Float {
    // Throws IllegalStateException when the node has no ScrollByOffset action.
    val scrollBy = checkNotNull(node.unmergedConfig.getOrNull(SemanticsActions.ScrollByOffset))
    // Throws when the node has no vertical scroll range.
    node.unmergedConfig[SemanticsProperties.VerticalScrollAxisRange]
    return scrollBy(Offset(0f, delta)).y
}
