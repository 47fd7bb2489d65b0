/*
 * Runs one of several small jobs, chosen by the fixed kind byte, against the object held in
 * target. The jobs are: re-sending a simulated motion event, stepping a list auto-scroll
 * animation, clearing a hover callback, cancelling a task, dropping a pending timeout callback,
 * clearing two references, publishing a pending LiveValue value, delegating to another Runnable,
 * draining a serial executor's queue, looping over a scheduler's tasks, or showing a toolbar
 * overflow menu. Each branch casts target to its own type, so target must match the kind or run()
 * throws ClassCastException. Kind 1 reposts itself each animation frame, and kind 9 keeps taking
 * tasks until the scheduler returns none.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch of run(). Values 0 to 9 have their own cases; any other value falls to
     * the toolbar overflow case.
     */
    public final byte kind;
    public Object target;

    /**
     * Fixes kind at 6, so run() moves the LiveValue's pending value into setValue.
     */
    public DispatchRunnable2(LiveValue liveValue) {
        this.kind = 6;
        this.target = liveValue;
    }

    /**
     * Runs queued tasks one at a time on the calling thread until the queue is empty. The first
     * pass under the queue lock claims the worker by setting workerState to 4 and counting the
     * run, and it returns at once if another drain already holds state 4. Finding the queue empty
     * and marking the worker idle (state 1) happen in the same locked block.
     */
    public final void drainQueue() {
        boolean interrupted = false;
        boolean running = false;
        try {
            while (true) {
                Runnable task;
                synchronized (((SerialExecutor) this.target).queue) {
                    if (!running) {
                        SerialExecutor executor = (SerialExecutor) this.target;
                        if (executor.workerState == 4) {
                            return;
                        }
                        executor.workerRunCount += 1L;
                        executor.workerState = 4;
                        running = true;
                    }
                    // The task is taken under the lock but run outside it, so other threads can
                    // enqueue while it runs.
                    task = (Runnable) ((SerialExecutor) this.target).queue.poll();
                    if (task == null) {
                        ((SerialExecutor) this.target).workerState = 1;
                        return;
                    }
                }
                // Clears the interrupt flag before each task so one task's interrupt does not
                // reach the next; the flags are OR-ed together and restored at the end.
                interrupted |= Thread.interrupted();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // A RuntimeException is logged and the loop moves on to the next task; an
                    // Error leaves the loop and is handled in case 8.
                    ChannelFactory.logFailure("SequentialExecutor", "Exception while executing runnable " + task, e);
                }
            }
        } finally {
            // Restore an interrupt seen while running tasks
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SessionCore sessionCore = (SessionCore) this.target;
                // Removes any other queued copy of this runnable so the event is not sent twice.
                sessionCore.removeCallbacks(this);
                MotionEvent motionEvent = sessionCore.previousMotionEvent;
                if (motionEvent != null) {
                    int actionMasked = motionEvent.getActionMasked();
                    // Re-send the last event unless it ended the gesture or the hover
                    if (actionMasked != 10 && actionMasked != 1) {
                        // The hover actions 7 (HOVER_MOVE) and 9 (HOVER_ENTER) are re-sent as 7,
                        // and every other action is re-sent as 2 (MOVE).
                        sessionCore.sendSimulatedEvent(motionEvent,
                                actionMasked != 7 && actionMasked != 9 ? 2 : 7, sessionCore.lastEventTime, false);
                    }
                }
                return;
            }
            case 1: {
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                PopupListView listView = autoScroller.view;
                ScrollRamp ramp = autoScroller.scroller;
                if (autoScroller.animating) {
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ramp.getClass();
                        // Restarts the ramp: start time is now, stopTime -1 means no stop has been
                        // requested, and deltaTime begins at the start so the first step measures
                        // from it.
                        long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.deltaTime = startTime;
                        ramp.stopValue = 0.5f;
                    }
                    // Stops animating once a requested stop has finished ramping down (now past
                    // stopTime plus rampDownDuration), or when shouldAnimate() is false.
                    if (ramp.stopTime > 0L
                            && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration
                            || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is CANCEL; it is sent once so the list view drops its own
                            // touch tracking while the scroller moves the list.
                            MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            listView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (ramp.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = ramp.valueAt(currentTime);
                        long elapsed = currentTime - ramp.deltaTime;
                        ramp.deltaTime = currentTime;
                        // The factor 4v - 4v² is 0 at v = 0 or 1 and peaks at 1 when v = 0.5. For
                        // example, 16 ms elapsed, v = 0.5 and targetVelocityY 0.2 give 16 × 1 ×
                        // 0.2 = 3.2, truncated to 3.
                        int scrollDelta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.targetVelocityY);
                        autoScroller.list.scrollListBy(scrollDelta);
                        int code = HapticConstants.code;
                        // Reposts itself for the next frame; the chain ends when animating is
                        // cleared.
                        listView.postOnAnimation(this);
                    }
                }
                return;
            }
            case 2: {
                PopupListView listView = (PopupListView) this.target;
                listView.resolveHoverRunnable = null;
                listView.drawableStateChanged();
                return;
            }
            case 3:
                ((CancellableTask) this.target).cancel(true);
                return;
            case 4: {
                RocketStore store = (RocketStore) this.target;
                OneShotRunnable runnable = (OneShotRunnable) store.timeoutRunnable;
                // Only a caller that finds a non-null pending value removes the callback, so the
                // removal happens at most once per value.
                if (runnable.pending.getAndSet(null) != null) {
                    ((Handler) store.handler).removeCallbacks(runnable);
                }
                return;
            }
            case 5: {
                ReleasableRefs refs = (ReleasableRefs) this.target;
                refs.second = null;
                refs.first = null;
                return;
            }
            case 6: {
                Object value;
                // Reads the pending value and resets it to NOT_SET in one locked step, then
                // applies it outside the lock.
                synchronized (((LiveValue) this.target).lock) {
                    value = ((LiveValue) this.target).pendingValue;
                    ((LiveValue) this.target).pendingValue = LiveValue.NOT_SET;
                }
                ((LiveValue) this.target).setValue(value);
                return;
            }
            case 7:
                ((Runnable) this.target).run();
                return;
            case 8:
                // If an Error escapes the drain, workerState is set back to 1 under the lock so
                // the executor is not left marked as running, and the Error is rethrown.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SerialExecutor) this.target).queue) {
                        ((SerialExecutor) this.target).workerState = 1;
                    }
                    throw e;
                }
            case 9:
                while (true) {
                    TaskScheduler scheduler = (TaskScheduler) this.target;
                    ScheduledTask task;
                    synchronized (scheduler) {
                        // Waits for the next task under the scheduler's monitor; null ends this
                        // thread's loop.
                        task = scheduler.awaitTaskToRun();
                    }
                    if (task == null) {
                        return;
                    }
                    TaskLane queue = task.queue;
                    queue.getClass();
                    TaskScheduler runner = (TaskScheduler) this.target;
                    // Timing is measured only when FINE logging is enabled; otherwise startNanos
                    // stays -1 and is never read.
                    boolean loggable = TaskScheduler.logger.isLoggable(Level.FINE);
                    long startNanos;
                    if (loggable) {
                        startNanos = System.nanoTime();
                        TaskLogging.log(task, queue, "starting");
                    } else {
                        startNanos = -1L;
                    }
                    try {
                        runner.runTask(task);
                    } catch (Throwable e) {
                        try {
                            // Hand the loop to a new thread before failing this one
                            ((ThreadPoolExecutor) runner.backend.executor).execute(this);
                            throw e;
                        } finally {
                            // The failure is logged in the finally block, so it appears even
                            // though the throwable propagates.
                            if (loggable) {
                                TaskLogging.log(task, queue,
                                        "failed a run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
                            }
                        }
                    }
                    if (loggable) {
                        TaskLogging.log(task, queue,
                                "finished run in ".concat(TaskLogging.formatDuration(System.nanoTime() - startNanos)));
                    }
                }
            // Shows the overflow menu only when both the menu view and its presenter exist.
            default: {
                ActionMenuView menuView = ((Toolbar) this.target).mMenuView;
                if (menuView != null) {
                    OverflowPresenter presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                return;
            }
        }
    }

    /**
     * Leaves target null, so it must be assigned before run().
     */
    public DispatchRunnable2(byte b) {
        this.kind = b;
    }
}
