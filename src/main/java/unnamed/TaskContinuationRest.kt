package unnamed

import android.util.Log
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/*
 * The kinds of the first-commit TaskContinuation that are not built (0, 2-4 and the default), kept
 * as they were; TaskContinuation.kt holds the built kind 1 and runs kind 0 on the library.
 */
/** Coroutine bodies run inside a [CoroutineScope]; [variant] selects which one. */
internal class TaskContinuationRest private constructor(
    private val variant: Byte,
    private var receiver: Any?,
    private var input: Any?,
    private var argument: Any?,
) : suspend (CoroutineScope) -> Any? {

    constructor(mutatorMutex: MutatorMutex, block: suspend () -> Any?) :
        this(0, mutatorMutex, block, null)

    // The request is retained, so it is resubmitted or queued and logged.
    constructor(dispatcher: IoDispatcher, camera: CameraSession, request: PendingRequest?) :
        this(3, dispatcher, camera, request)

    constructor(input: Any?, variant: Byte) : this(variant, null, input, null)

    constructor(argument: Any?, receiver: Any?, input: Function<*>, variant: Byte) :
        this(variant, receiver, input, argument)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (variant.toInt()) {
            0 -> {
                // Runs the block exclusively, interrupting any mutation already running.
                val mutatorMutex = receiver as MutatorMutex
                val priority = MutatePriority.Default
                // The scope must carry a Job, or this throws.
                val mutator = Mutator(scope.coroutineContext[Job]!!)
                val currentMutator = mutatorMutex.currentMutator
                var oldMutator: Mutator?
                do {
                    // Retries until this mutator is installed. With the priority fixed at Default,
                    // an existing mutator never blocks it and is always replaced.
                    oldMutator = currentMutator.get()
                    if (oldMutator != null && priority < MutatePriority.Default) {
                        throw CancellationException("Current mutation had a higher priority")
                    }
                } while (!currentMutator.compareAndSet(oldMutator, mutator))
                // The old mutator is cancelled only after the swap, so it cannot win the slot
                // back.
                oldMutator?.job?.cancel(MutationInterruptedException("Mutation interrupted"))
                mutatorMutex.mutex.withLock {
                    try {
                        (input as suspend () -> Any?).invoke()
                    } finally {
                        // Clears the slot only while it still holds this mutator, so a newer
                        // mutator that replaced it stays recorded.
                        currentMutator.compareAndSet(mutator, null)
                    }
                }
            }
            2 -> {
                // Scores the entry's first source and reports it on the main thread.
                val semaphore = argument as Semaphore
                val entry = receiver as Entry
                val callback = input as suspend (Entry, Score) -> Unit
                semaphore.withPermit {
                    val source = entry.sources.firstOrNull()
                    // A missing source or an unformattable value yields Score(null) rather than
                    // skipping the callback.
                    val key = if (source != null) KeyFormat.format(source.value) else null
                    val sourceKey = if (source != null && key != null) SourceKey(key, source.weight) else null
                    val score = if (sourceKey == null) Score(null) else Score(Scoring.score(sourceKey))
                    // The callback runs while the permit is held, so a slow callback delays other
                    // entries.
                    withContext(Dispatchers.Main.immediate) {
                        callback(entry, score)
                    }
                }
                Unit
            }
            3 -> {
                // Retries on the current camera, or queues the request for a later one.
                val dispatcher = receiver as IoDispatcher
                val request = argument as PendingRequest?
                var pending = true
                val camera = dispatcher.camera
                // Resubmits only to a camera other than the session this was created for. With no
                // camera or the same camera, the request is queued instead.
                if (camera != null && (input as CameraSession) != camera) {
                    dispatcher.submit(dispatcher.prepare(null, camera), request, camera)
                    pending = false
                }
                if (!pending) return Unit
                dispatcher.mutex.withLock {
                    dispatcher.pendingRequests.add(request)
                }
                if (CameraLog.isLoggable(3, "CXCP")) {
                    Log.d(
                        "CXCP",
                        "StillCaptureRequestControl: failed to submit $request, will be retried with a future UseCaseCamera",
                    )
                }
                Unit
            }
            4 -> {
                // Drains the pending requests once the current camera is ready.
                val dispatcher = input as IoDispatcher
                // With no camera, or one that never becomes ready, the queue is left as it is.
                val camera = dispatcher.camera ?: return Unit
                if (!camera.awaitReady()) return Unit
                // This takes the same mutex that variant 3 holds while adding, so no entry is
                // added during the drain.
                dispatcher.mutex.withLock {
                    while (!dispatcher.pendingRequests.isEmpty()) {
                        val request = dispatcher.pendingRequests.poll()
                        dispatcher.submit(dispatcher.prepare(null, camera), request, camera)
                    }
                }
                Unit
            }
            else -> {
                // Runs the queue whenever work is due, waiting out backoff and the next run time.
                val holder = input as StateHolder2
                holder.registry.register(holder.key, holder.state)
                holder.listeners.add { holder.onListenerChanged() }
                if (holder.runRequested.value && holder.isReady.value) {
                    holder.updateState { it.started() }
                }
                var runJob: Job? = null
                // The lambda reads runJob at each call, so the watcher sees the run that is
                // currently active.
                val watchJob = scope.launch { holder.watchRun { runJob } }
                val observeJob = scope.launch { holder.observeChanges() }
                try {
                    while (scope.isActive) {
                        // Backoff uses monotonic milliseconds, while nextRunAt is compared in
                        // wall-clock seconds.
                        val backoffMillis = holder.backoff.remainingMillis(System.nanoTime() / 1000000L)
                        if (backoffMillis > 0L) {
                            withTimeoutOrNull(backoffMillis) { holder.awaitBackoff() }
                        } else {
                            val due = holder.state.nextRunAt <= System.currentTimeMillis() / 1000L
                            val hasQueued = holder.state.entries.any { it.status == "queued" }
                            if (!holder.runRequested.value && !hasQueued && !due) {
                                var waitSeconds = holder.state.nextRunAt - System.currentTimeMillis() / 1000L
                                // The clock can pass nextRunAt between the two reads. This keeps
                                // the timeout at least 1000 ms rather than zero or negative.
                                if (waitSeconds < 1L) {
                                    waitSeconds = 1L
                                }
                                withTimeoutOrNull(waitSeconds * 1000L) { holder.awaitNextRun() }
                            } else {
                                val job = scope.launch { holder.runQueue() }
                                // This is recorded before the join so the watcher and the finally
                                // block can cancel it.
                                runJob = job
                                job.join()
                            }
                        }
                    }
                } finally {
                    watchJob.cancel()
                    observeJob.cancel()
                    // The run is stopped and joined before running is cleared, so the flag never
                    // reads false while a queue run is active.
                    withContext(NonCancellable) { runJob?.cancelAndJoin() }
                    holder.setRunning(false)
                }
                Unit
            }
        }
    }
}
