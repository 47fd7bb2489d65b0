/*
 * Tracks the camera lifecycle and publishes a preview stream state to a listener. Opening states
 * start, once, a chain of futures built from the session and a new surface list. The chain's
 * handle is kept as pendingTask. Closing states and errors cancel that handle and report IDLE.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.concurrent.Future;

public final class PreviewStreamStateMachine implements StateObserver {

    public CameraSession session;
    public ObservableValue stateListener;
    public StreamConfig streamConfig;
    public boolean started;

    public ResultChain pendingTask;

    public PreviewStreamState streamState;

    // whenever StreamState changed, notify state observer
    public final void updateStreamState(PreviewStreamState streamState) {
        // The compare and set are locked, but the listener runs outside the lock; repeated states
        // are dropped, and streamState must be non-null before the first call.
        synchronized (this) {
            if (this.streamState.equals(streamState)) {
                return;
            }
            this.streamState = streamState;
        }
        ChannelFactory.debug("StreamStateObserver", "Update Preview stream state to " + streamState);
        stateListener.setValue(streamState);
    }

    @Override
    public final void onStateChanged(Object bundle) {
        final CameraLifecycleState state = (CameraLifecycleState) bundle;
        if (state == CameraLifecycleState.CLOSING || state == CameraLifecycleState.CLOSED || state == CameraLifecycleState.RELEASING || state == CameraLifecycleState.RELEASED) {
            updateStreamState(PreviewStreamState.IDLE);
            // started keeps closing from cancelling twice and lets the next opening state build a
            // new chain.
            if (started) {
                started = false;
                Future task = pendingTask;
                if (task != null) {
                    // cancel(false) does not interrupt a stage that is already running.
                    task.cancel(false);
                    pendingTask = null;
                }
            }
        } else if (state == CameraLifecycleState.OPENING || state == CameraLifecycleState.OPEN || state == CameraLifecycleState.PENDING_OPEN){
            // Repeated OPENING, OPEN or PENDING_OPEN events while started build nothing new;
            // states not named in either branch are ignored.
            if (!started) {
                final CameraSession sessionConfig = session;
                updateStreamState(PreviewStreamState.IDLE);
                final ArrayList surfaces = new ArrayList<>();
                final TaggedResolver request = new TaggedResolver((byte)8);
                request.first = sessionConfig;
                request.second = surfaces;

                VarHandle.storeStoreFence();
                final ResultChain input = ResultChain.from(ComposeUtils.toFuture(request));
                final StreamingCallback stub2 = new StreamingCallback();
                stub2.owner = this;
                VarHandle.storeStoreFence();
                final PendingResult futureA = CloseHelper.chainAsync(input, stub2, DirectExecutors.get());
                final StreamingCallback endCallback = new StreamingCallback();
                endCallback.owner = this;
                VarHandle.storeStoreFence();
                // The second chained future, not the first, is kept as pendingTask and is the one
                // later cancelled.
                final PendingResult futureB = (PendingResult) (pendingTask = CloseHelper.chain(futureA, endCallback, DirectExecutors.get()));

                // The final callback receives this machine, the surface list and the session
                // captured above.
                final RocketStore endCallback2 = new RocketStore((byte) 19, false);
                endCallback2.third = this;
                endCallback2.first = surfaces;
                endCallback2.second = sessionConfig;
                VarHandle.storeStoreFence();
                CloseHelper.addCallback(futureB, endCallback2, DirectExecutors.get());

                started = true;
            }
        }
    }

    // on error, cancel the pending task and mark the stream as idle
    @Override
    public final void onError(Throwable error) {
        Future task = pendingTask;
        if (task != null) {
            task.cancel(false);
            pendingTask = null;
        }
        // onError does not reset started, so a later opening state builds no new chain until a
        // closing state arrives.
        updateStreamState(PreviewStreamState.IDLE);
    }
}
