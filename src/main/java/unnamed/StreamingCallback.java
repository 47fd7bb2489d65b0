/*
 * Holds two steps for the owner's preview stream. The async step starts the stream config and
 * returns its pending result, and the sync step marks the owner as streaming. The owner must be
 * set before either runs.
 */
package unnamed;

public final class StreamingCallback implements AsyncTransform, SyncTransform {
    public PreviewStreamStateMachine owner;

    @Override
    public PendingResult apply(Object obj) {
        PreviewStreamStateMachine previewStreamStateMachine = this.owner;
        Void ignored = (Void) obj;
        return previewStreamStateMachine.streamConfig.start();
    }

    @Override
    public Object applySync(Object obj) {
        PreviewStreamStateMachine previewStreamStateMachine = this.owner;
        Void ignored = (Void) obj;
        previewStreamStateMachine.updateStreamState(StreamState.STREAMING);
        return null;
    }
}
