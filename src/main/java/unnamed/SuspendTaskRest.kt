/*
 * Runs one coroutine body chosen by kind. Most kinds cast the two stored values to the types that
 * kind needs, start one suspending call, and complete with Unit once that call returns. The
 * started flag separates the first entry, which starts the call, from a resume, which only checks
 * the result. If the call returns the suspend marker, the body returns it too and is entered again
 * later with the call's outcome. r builds a fresh SuspendTask for each new invocation, and invoke
 * builds one and runs it at once with Unit.
 */
package unnamed

import android.os.Build
import android.util.Log
import android.view.textclassifier.TextClassifier
import com.cyvato.vpx.engine.ZrayNative
import java.io.File
import java.net.URI
import java.net.URLDecoder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException

/*
 * The kinds of the first-commit SuspendTask that are not built (2, 4, 5, 7, 9-13, 15-18, 20-26, 28
 * and the default), kept as they were; SuspendTask.kt holds the built kinds 0, 1, 3, 6, 8, 14, 19
 * and 27 (see the README for what the others lack).
 */
// One coroutine body per kind; first holds the lambda argument or a captured value, second a captured value.
@Suppress("UNCHECKED_CAST")
class SuspendTaskRest(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Byte
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * This stays false until the kind's call has been started. A resume sees true and skips to
     * completion, so the call is never started twice.
     */
    @JvmField
    var started = false

    /**
     * This constructor is for kinds whose first value arrives later; first stays null until r or
     * the body sets it.
     */
    constructor(second: Any?, completion: Continuation<Any?>?, kind: Byte) : this(null, second, completion, kind)

    /**
     * p2 is the completion and p1 the argument. The new task, not this one, runs the body,
     * starting with Unit as its result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (r(p2 as Continuation<Any?>?, p1) as SuspendTask).invokeSuspend(Unit)

    /**
     * The first list of kinds takes value as first and keeps second; the second list copies both
     * stored values; any other kind maps to 29. For example, r(c, scope) on kind 2 yields
     * SuspendTask(second, c, 2) with scope as its first.
     */
    override fun r(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> =
        when (kind.toInt()) {
            2, 4, 6, 7, 12, 15, 17, 18, 19, 24, 25, 27 ->
                SuspendTask(second, completion, kind).also { it.first = value }
            0, 1, 3, 5, 8, 9, 10, 11, 13, 14, 16, 20, 21, 22, 23, 26, 28 ->
                SuspendTask(first, second, completion, kind)
            else -> SuspendTask(first, second, completion, 29)
        }

    /**
     * result is what the suspended call resumed with, either a value or a failure; when the body
     * is called from invoke it is Unit.
     */
    override fun invokeSuspend(result: Any?): Any? {
        // A suspending call returns this marker when it has not finished; handing it back tells
        // the caller this body will be resumed later.
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        return when (kind.toInt()) {
            2 -> {
                val job: Job
                // On a resume, first already holds the job stored before suspending. On the first
                // entry, first is the scope in which a job is started.
                if (started) {
                    job = first as Job
                } else {
                    ResultKt.throwOnFailure(result)
                    job = BuildersKt.Z(first as CoroutineScope, null, null, LaunchedTask(2, null), 3)
                }
                val value: Any? = try {
                    if (started) {
                        ResultKt.throwOnFailure(result)
                        result
                    } else {
                        val producer = second as ResultProducer
                        // The job replaces the scope in first before produce is called, so a
                        // resume can find the job there.
                        first = job
                        started = true
                        producer.produce(this)
                    }
                } catch (e: Throwable) {
                    job.f(null)
                    throw e
                }
                // A suspended produce leaves the job as it is; job.f(null) runs only once the
                // value is final.
                if (value === suspended) return suspended
                job.f(null)
                value
            }

            4 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val event = first as StateEvent
                    val handler = second as EventHandler
                    started = true
                    // The call is chosen by the event's concrete type, and any other StateEvent
                    // throws NoWhenBranchMatchedException.
                    val outcome = when (event) {
                        is AddedEvent -> handler.onAdded(event, this)
                        is RemovedEvent -> handler.onRemoved(event, this)
                        is ChangedEvent -> handler.onChanged(event, this)
                        is ClearedEvent -> handler.onCleared(event, this)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    if (outcome === suspended) return suspended
                }
                // The handler's return value is dropped, and the kind completes with Unit.
                Unit
            }

            5 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    Log.d("", "PruningProcessingQueue: Processing ${second}")
                    val c = (first as RequestBuilder).processor as SuspendTask
                    started = true
                    if (c.invoke(second, this) === suspended) return suspended
                }
                Unit
            }

            7 -> {
                val owner = second as FlowOwner
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val scope = first as CoroutineScope
                    val flow = owner.source.asFlow()
                    val collector = CollectorLambda(9)
                    collector.arg1 = owner
                    collector.arg2 = scope
                    started = true
                    // collect suspends until the flow ends, so this kind completes only when the
                    // source's flow completes.
                    if (flow.collect(collector, this) === suspended) return suspended
                }
                Unit
            }

            9 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val c = first as ResultSupplier
                    // reversed flips the sign of both halves.
                    val sign = if (c.reversed) -1f else 1f
                    val deferred = (second as ServerConfigHolder).controller
                    // packedValue holds two floats as raw bits, the first in the high 32 bits and
                    // the second in the low 32 bits.
                    val packed = c.packedValue
                    val d = java.lang.Float.intBitsToFloat((packed shr 32).toInt()) * sign
                    val e = java.lang.Float.intBitsToFloat((packed and 0xFFFFFFFFL).toInt()) * sign
                    // The pair is packed back the same way, and the low half is masked so a
                    // negative int does not fill the high bits. For example, a high half of 1.0f
                    // and a low half of -2.0f, reversed, give -1.0f high and 2.0f low.
                    val raw = (java.lang.Float.floatToRawIntBits(d).toLong() shl 32) or
                            (java.lang.Float.floatToRawIntBits(e).toLong() and 0xFFFFFFFFL)
                    started = true
                    if (deferred.fling(raw, false, this) === suspended) return suspended
                }
                Unit
            }

            10 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val flow = (first as FlowProvider).flow()
                    val callback = CallbackLambda(4)
                    callback.arg = second
                    started = true
                    if (flow.collect(callback, this) === suspended) return suspended
                }
                Unit
            }

            11 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    // This kind never suspends: the mapped state goes straight to the sink, and
                    // the body finishes in a single entry.
                    val sink = first as StateSink
                    val mapped = StateMapper.map(second as StateSource)
                    started = true
                    (sink as StateSinkImpl).accept(mapped)
                }
                Unit
            }

            13 -> {
                val c = first as UpdateManager
                // CancellationException is rethrown, so cancellation still stops the coroutine.
                // Any other exception, whether from the file task or from a failed resume, is
                // reported through onError with its message, and the kind still completes with
                // Unit.
                try {
                    ResultKt.throwOnFailure(result)
                    if (!started) {
                        val task = UpdateFileTask(c, second as File, null, 1)
                        started = true
                        // The file task runs on the IO dispatcher.
                        if (BuildersKt.withContext(Dispatchers.IO, task, this) === suspended) return suspended
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    c.onError(e.message)
                }
                Unit
            }

            15 -> {
                val nodes = first as List<*>
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val pool = second as RelayPool
                    val c = pool.stateHolder
                    val d = pool.settings
                    started = true
                    // The pool's state holder and settings are read once, when the kind starts,
                    // and passed along with the nodes.
                    if (CoroutineUtils.runScoped(SuspendTask2(nodes, c, d, null, 14), this) === suspended) return suspended
                }
                Unit
            }

            16 -> {
                val holder = first as ConnectionHolder
                try {
                    ResultKt.throwOnFailure(result)
                    if (!started) {
                        // Without a state holder the kind completes at once and connects nothing.
                        val target = holder.stateHolder ?: return Unit
                        val connId = second as String
                        started = true
                        if (target.connect(connId, this) === suspended) return suspended
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // A failed connect rewrites the view state in a compare-and-set loop. Each
                    // pass copies the current value with copyWith and retries if another writer
                    // changed it in between, so no concurrent update is lost.
                    val viewState = holder.viewState
                    while (true) {
                        val value = viewState.value
                        val updated = ConnectionUiState.copyWith(
                            value as ConnectionUiState, null, null, false, false, null, null, null, null,
                            ContentMode.MESSAGE, 511
                        )
                        if (viewState.compareAndSet(value, updated)) break
                    }
                }
                Unit
            }

            17 -> {
                val c = first as StateHolder2
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val update = StateUpdateLambda(26)
                    update.arg1 = c
                    update.arg2 = second as String
                    started = true
                    if (StateHolder2.mutate(c, update, this, 3) === suspended) return suspended
                }
                Unit
            }

            18 -> {
                val c = first as StateHolder2
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val update = StateUpdateLambda(27)
                    update.arg1 = second as ByteArray
                    update.arg2 = c
                    started = true
                    if (StateHolder2.mutate(c, update, this, 1) === suspended) return suspended
                }
                Unit
            }

            20 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val c = (first as BatchDispatcher).task
                    started = true
                    if (c.invoke(second, this) === suspended) return suspended
                }
                Unit
            }

            21 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val c = first as ConnectionHolder
                    val d = second as MutableStateValue
                    // The connection id is read from the current UI state once, at start, so a
                    // later change does not affect this run.
                    val connectionId = (d.value as ConnectionUiState).connectionId
                    started = true
                    val mode = ContentMode.LOGS
                    // SuspendTask kind 19, built on the holder, goes to the connection task
                    // together with the LOGS mode, and the whole task runs on the IO dispatcher.
                    val diagnostics = SuspendTask(c, null, 19)
                    val task = ConnectionTask(c, connectionId, diagnostics, mode, null, 7)
                    if (BuildersKt.withContext(Dispatchers.IO, task, this) === suspended) return suspended
                }
                Unit
            }

            22 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val lifecycle = first as Lifecycle
                    val pipe = second as ConnectionHolder
                    val observer = ConnectionObserverTask(pipe, null, 3)
                    started = true
                    // repeatOnLifecycle runs the observer each time the lifecycle reaches RESUMED,
                    // cancels it when the lifecycle drops below that state, and returns once the
                    // lifecycle is destroyed.
                    if (RepeatOnLifecycleKt.repeatOnLifecycle(lifecycle, LifecycleState.RESUMED, observer, this) === suspended) {
                        return suspended
                    }
                }
                Unit
            }

            23 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val combined = CombinedFlow(0)
                    combined.arg1 = SettingsFlows.routing
                    combined.arg2 = SettingsFlows.servers
                    combined.arg3 = CombineTransform(3, null)
                    // The routing and server settings flows are combined and adapted into one
                    // flow, and collection lasts as long as that flow does.
                    val flow = ResultUtils.distinct(FlowAdapters.adapt(combined))
                    val c = first as StateHolder2
                    val d = second as RoutingSettings
                    val collector = CollectorLambda(11)
                    collector.arg1 = c
                    collector.arg2 = d
                    started = true
                    if (flow.collect(collector, this) === suspended) return suspended
                }
                Unit
            }

            24 -> {
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val c = first as SubscriptionServer
                    val d = second as ProxyAction
                    started = true
                    if (ProxyConnectionManager.startProxy(c, d, this) === suspended) return suspended
                }
                Unit
            }

            25 -> {
                ResultKt.throwOnFailure(result)
                // On a resume, the probe's result becomes the task's value. On the first entry,
                // probe's own return is passed straight through, whether it is a value or the
                // suspend marker.
                if (started) return result
                val c = first as ProbeRequest
                val d = second as ProbeService
                started = true
                d.probe(c, this)
            }

            26 -> {
                val c = second as ActionRunner
                // finish runs once on completion, either after a normal return or before any
                // throwable is rethrown, cancellation included. A suspended call returns before
                // finish is reached.
                try {
                    ResultKt.throwOnFailure(result)
                    if (!started) {
                        val d = first as ProbeService
                        started = true
                        if (d.probeAll(this) === suspended) return suspended
                    }
                } catch (e: Throwable) {
                    c.finish()
                    throw e
                }
                c.finish()
                Unit
            }

            28 -> {
                ResultKt.throwOnFailure(result)
                // On a resume, r is the awaited value delivered in result; on the first entry it
                // is await's own return when await does not suspend.
                var r = result
                if (!started) {
                    val c = first as FenceFlow
                    started = true
                    r = c.await(this)
                    if (r === suspended) return suspended
                }
                // The awaited value is cast to ResultValue and passed to complete with second as
                // the target.
                ResultUtils.complete(r as ResultValue, second as CompletionTarget)
                Unit
            }

            else -> {
                // Every kind not listed above, including 29 from r, collects first as a Flow with
                // a callback that holds second.
                ResultKt.throwOnFailure(result)
                if (!started) {
                    val c = first as Flow
                    val callback = CallbackLambda(7)
                    callback.arg = second as CoroutineTask
                    started = true
                    if (c.collect(callback, this) === suspended) return suspended
                }
                Unit
            }
        }
    }
}
