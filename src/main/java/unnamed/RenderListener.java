/*
 * Combines FrameSource and LifecycleListener and gives onFrame and onFrameTime empty defaults, so
 * implementers override only the ones they use.
 */
package unnamed;

public interface RenderListener extends FrameSource, LifecycleListener {
    default void onFrame(Matrix matrix) {
    }

    @Override
    default void onFrameTime(long j) {
    }
}
