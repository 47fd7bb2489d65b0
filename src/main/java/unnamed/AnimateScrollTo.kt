/*
 * Starts or resumes a scroll animation toward a target. A new target cancels pending work and
 * resets the frame holder to play time zero. The call then sets the fraction, drives frames if
 * there are any, and suspends until the animation completes.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.animateScrollTo(
    target: Any?,
    previous: Any?,
    ScrollAnimationState: ScrollAnimationState,
    onFrame: ValueHolder,
    snapMode: Float,
) {
    if (target != previous) {
        ScrollAnimationState.cancelPending()
    } else {
        ScrollAnimationState.pendingAnimation = null
        // The target has not changed and is already reached, so there is nothing to animate.
        if (ScrollAnimationState.currentState.value == target) {
            return
        }
    }

    val isSameTarget = target == previous

    if (!isSameTarget) {
        onFrame.setTarget(target)
        onFrame.setPlayTime(0L)
        ScrollAnimationState.targetState.value = target
        onFrame.seekTo(snapMode)
    }

    ScrollAnimationState.updateFraction(snapMode)

    if (ScrollAnimationState.frameAnimations.isNotEmpty()) {
        // The loop runs as a child coroutine so that awaitCompletion can suspend while frames
        // advance.
        launch { ScrollAnimationState.runFrameLoop() }
    } else {
        ScrollAnimationState.lastFrameTimeNanos = Long.MIN_VALUE
    }

    ScrollAnimationState.awaitCompletion()
    ScrollAnimationState.finishAnimations()
}
