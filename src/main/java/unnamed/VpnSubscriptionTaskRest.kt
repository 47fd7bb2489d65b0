package unnamed

import android.view.textclassifier.TextClassifier

import androidx.work.impl.WorkDatabase_Impl

import com.cyvato.vpx.support.SupportNative

import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock

/*
 * The variants of the first-commit VpnSubscriptionTask that are not built (2-16), kept as they
 * were; VpnSubscriptionTask.kt holds the built variants 0 and 1. Their create and invoke still make
 * VpnSubscriptionTask objects, as in the first commit.
 */
/**
 * Suspend lambda shared by several call sites: [variant] selects the body that runs,
 * [label] records where a suspended body resumes, and the spill fields keep its locals.
 */
class VpnSubscriptionTaskRest(
    @JvmField val captured: Any?,
    completion: TaskContinuation?,
    @JvmField val variant: Byte,
) : SuspendTask(2, completion), BinaryCallable {

    /**
     * Resume point of the running body. 0 starts the body, and any label a variant does not handle
     * ends in an illegal-state failure.
     */
    @JvmField
    var label: Byte = 0

    /**
     * first, second and third hold the body's locals across a suspension. Before each suspension a
     * body stores what it needs after resuming and nulls the rest, so finished values are not
     * retained.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        captured: Any?,
        completion: TaskContinuation?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Arity decides which slots are filled: this four-argument form fills only third, the
     * five-argument form fills second and third, and the six-argument form fills all three.
     */
    constructor(
        third: Any?,
        captured: Any?,
        completion: TaskContinuation?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.third = third
    }

    constructor(
        second: Any?,
        third: Any?,
        captured: Any?,
        completion: TaskContinuation?,
        variant: Byte,
    ) : this(captured, completion, variant) {
        this.second = second
        this.third = third
    }

    /**
     * Casts the first argument to the type the variant expects, builds a fresh task through create
     * and starts it. The label and slots of the receiving task are left untouched.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = UnitValue.INSTANCE
        when (variant.toInt()) {
            2 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            3 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            4 -> {
                val scope = p1 as TaskScope?
                (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
                // The return value of the first run is dropped and the caller always gets
                // COROUTINE_SUSPENDED. The frame loop in this body has no normal exit.
                return SuspendState.COROUTINE_SUSPENDED
            }
            5 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            6 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            7 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            8 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            9 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            10 -> {
                val progress = p1 as ProgressSink?
                return (create(p2 as TaskContinuation?, progress) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            11 -> {
                val request = p1 as ConnectRequest?
                return (create(p2 as TaskContinuation?, request) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            12 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            13 -> {
                val sink = p1 as FlowSink?
                (create(p2 as TaskContinuation?, sink) as VpnSubscriptionTask).invokeSuspend(unit)
                // The return value of the first run is dropped and the caller always gets
                // COROUTINE_SUSPENDED. This body ends only by suspending or by throwing.
                return SuspendState.COROUTINE_SUSPENDED
            }
            14 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            15 -> {
                val scope = p1 as TaskScope?
                return (create(p2 as TaskContinuation?, scope) as VpnSubscriptionTask).invokeSuspend(unit)
            }
            else -> {
                val message = p1 as OutgoingMessage?
                return (create(p2 as TaskContinuation?, message) as VpnSubscriptionTask).invokeSuspend(unit)
            }
        }
    }

    /**
     * Each variant copies this task's captured state into a fresh task and puts value in the slot
     * its body reads at label 0. Variants 2, 11, 12, 15 and 16 use third, variants 4, 5 and 10 use
     * second, and variants 6, 9 and 13 use first. Variants 0, 1, 3, 7, 8 and 14 ignore value. If a
     * slot moves here without the matching read in invokeSuspend moving too, the body gets the
     * wrong object.
     */
    override fun create(completion: TaskContinuation?, value: Any?): TaskContinuation {
        val captured = this.captured
        when (variant.toInt()) {
            2 -> {
                val task = VpnSubscriptionTask(captured as DragNode?, completion, 2)
                task.third = value
                return task
            }
            3 -> return VpnSubscriptionTask(
                first as StartPolicy?,
                second as ValueFlow?,
                third as SharedValueFlow?,
                this.captured,
                completion,
                3,
            )
            4 -> {
                val task = VpnSubscriptionTask(third as AnimationTarget?, captured as FrameAction?, completion, 4)
                task.second = value
                return task
            }
            5 -> {
                val task = VpnSubscriptionTask(third as FlowHolder?, captured as BinaryCallable?, completion, 5)
                task.second = value
                return task
            }
            6 -> {
                val task = VpnSubscriptionTask(
                    second as TransitionController?,
                    third as TransitionTarget?,
                    captured as Transition?,
                    completion,
                    6,
                )
                task.first = value
                return task
            }
            7 -> return VpnSubscriptionTask(third as ClassifierHolder?, captured as BinaryCallable?, completion, 7)
            8 -> return VpnSubscriptionTask(third as SuspendMutex?, captured as BinaryCallable?, completion, 8)
            9 -> {
                val task = VpnSubscriptionTask(
                    second as ValueFactory?,
                    third as AtomicReference<*>?,
                    captured as BinaryCallable?,
                    completion,
                    9,
                )
                task.first = value
                return task
            }
            10 -> {
                val task = VpnSubscriptionTask(third as UpdateDownloader?, captured as UpdateInfo?, completion, 10)
                task.second = value
                return task
            }
            11 -> {
                val task = VpnSubscriptionTask(captured as ConnectionManager?, completion, 11)
                task.third = value
                return task
            }
            12 -> {
                val task = VpnSubscriptionTask(captured as RequestProcessor?, completion, 12)
                task.third = value
                return task
            }
            13 -> {
                val task = VpnSubscriptionTask(
                    second as TableObserver?,
                    third as IntArray?,
                    captured as Array<String>?,
                    completion,
                    13,
                )
                task.first = value
                return task
            }
            14 -> return VpnSubscriptionTask(
                first as RequestRunner?,
                second as RequestSpec?,
                third as Map<*, *>?,
                captured as RequestOptions?,
                completion,
                14,
            )
            15 -> {
                val task = VpnSubscriptionTask(captured as LookupSource?, completion, 15)
                task.third = value
                return task
            }
            else -> {
                val task = VpnSubscriptionTask(captured as SessionClient?, completion, 16)
                task.third = value
                return task
            }
        }
    }

    /**
     * Runs a VPN session for the request; failures other than cancellation are
     * reported as a storage error on the connection status.
     */
    private fun resumeConnection(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val request = third as ConnectRequest?
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val b = label.toInt()
        var session: VpnSession? = null
        var pendingFailure: Throwable? = null
        var endpoint: Endpoint? = null
        // Label 0 checks the request and starts the session. Label 1 resumes after the session
        // run, label 2 after a successful close, and label 3 after a close that followed a
        // failure.
        if (b == 0) {
            ResultSupport.throwOnFailure(result)
            val disconnect = request!!.disconnect
            val manager = captured as ConnectionManager
            if (disconnect) {
                manager.session = null
                val status = (captured as ConnectionManager).status
                status.updateState(null, ConnectionStatus(1023, null))
                return unit
            }
            manager.session = null
            val server = request.server
            endpoint = server?.endpoint
            val status = (captured as ConnectionManager).status
            val name = endpoint?.name
            // The connecting status is published before the request is checked, so a request that
            // fails the check still leaves this status in place. An endpoint with no name is shown
            // with an empty name.
            status.updateState(null, ConnectionStatus(1021, name ?: ""))
            // A missing endpoint, a blank host, an empty address list or a blank token ends the
            // attempt here. No session is created and no error status is set.
            if (endpoint == null || Strings.isBlank(endpoint.host) || endpoint.addresses.isEmpty() ||
                Strings.isBlank(request.token)
            ) {
                return unit
            }
        } else if (b == 1) {
            session = first as VpnSession?
        } else if (b == 3) {
            pendingFailure = second as Throwable?
        } else if (b != 2) {
            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        val manager = captured as ConnectionManager
        try {
            var finished = false
            when (b) {
                // Any exception from the key lookup, the endpoint preparation or the profile load
                // is caught below and reported as a storage error.
                0 -> {
                    val support = SupportNative
                    val keyCallback = NativeCallback(23)
                    keyCallback.target = endpoint
                    val publicKey = Values.requireString(support.call("public_key", keyCallback), "public_key")
                    endpoint!!.prepare(request!!.token)
                    val config = endpoint.configFor(request.token)
                    val profile = (captured as ConnectionManager).profiles.load(config)
                    // The public key is appended to the profile keys and passed through a set, so
                    // a key already present is not added twice: keys k1 and k2 plus k1 remain two
                    // keys. updatedAt is in seconds, so 12_345 ms becomes 12.
                    val updated = Profile.copyDefault(
                        profile,
                        CollectionOps.toList(CollectionOps.toSet(CollectionOps.plus(profile.keys, publicKey))),
                        null, null, null, null, null, null, null, null, null,
                        0L, 0L, 0L, 32763,
                    ).withUpdatedAt(System.currentTimeMillis() / 1000L)
                    val owner = captured as ConnectionManager
                    val store = owner.profiles
                    val traffic = owner.trafficState
                    val logs = owner.logState
                    val closeCallback = NativeCallback(24)
                    closeCallback.target = owner
                    session = VpnSession(request, endpoint, publicKey, config, updated, store, traffic, logs, closeCallback)
                    (captured as ConnectionManager).session = session
                    // A failure while the session runs is held in pendingFailure instead of being
                    // thrown, so the session is closed before the failure propagates.
                    try {
                        // The request is not needed after this suspension; only the session is
                        // kept, in first, for the close step.
                        third = null
                        first = session
                        label = 1
                        val outcome = ScopeHelpers.runScoped(SessionRunLambda(session, null, 5), this)
                        if ((if (outcome !== suspended) unit else outcome) === suspended) {
                            return suspended
                        }
                        finished = true
                    } catch (e: Throwable) {
                        pendingFailure = e
                    }
                }
                1 -> {
                    try {
                        ResultSupport.throwOnFailure(result)
                        finished = true
                    } catch (e: Throwable) {
                        pendingFailure = e
                    }
                }
                2 -> {
                    ResultSupport.throwOnFailure(result)
                    manager.session = null
                    return unit
                }
                else -> {
                    ResultSupport.throwOnFailure(result)
                    throw pendingFailure!!
                }
            }
            if (finished) {
                // The close runs under NonCancelContext so that it still completes when the
                // connecting task has been cancelled.
                val context = NonCancelContext.INSTANCE
                val closer = SessionCloseLambda(session, null, 0)
                third = null
                first = null
                label = 2
                if (ContextHelpers.withContext(context, closer, this) !== suspended) {
                    manager.session = null
                    return unit
                }
                return suspended
            }
            val context = NonCancelContext.INSTANCE
            val closer = SessionCloseLambda(session, null, 0)
            third = null
            first = null
            second = pendingFailure
            // Label 3 keeps the pending failure in second. On resume it is rethrown once the close
            // has finished. If the close itself failed, that failure is thrown instead.
            label = 3
            if (ContextHelpers.withContext(context, closer, this) === suspended) {
                return suspended
            }
            throw pendingFailure!!
        } catch (e: CancellationException) {
            manager.session = null
            throw e
        } catch (e: Exception) {
            val status = manager.status
            try {
                // This retries until the compare-and-set succeeds, rebuilding the failed copy from
                // the latest value each time, so a status written concurrently is not replaced by
                // a stale copy.
                while (true) {
                    val current = status.getValue()
                    val failed = ConnectionStatus.copyDefault(
                        current as ConnectionStatus?,
                        null, null, false, false, null, null, null, null,
                        ErrorKind.STORAGE, 511,
                    )
                    if (status.compareAndSet(current, failed)) break
                }
            } catch (e2: Throwable) {
                manager.session = null
                throw e2
            }
            manager.session = null
            return unit
        } catch (e: Throwable) {
            manager.session = null
            throw e
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val captured = this.captured
        when (variant.toInt()) {
            2 -> {
                val node = captured as DragNode
                val suspended = SuspendState.COROUTINE_SUSPENDED
                var cancelScope: TaskScope? = null
                var eventRef: ValueRef? = null
                var dragScope: TaskScope? = null
                var nextRef: ValueRef? = null
                var startScope: TaskScope? = null
                var startRef: ValueRef? = null
                var received: Any? = null
                var loopScope: TaskScope? = null
                var step: Int
                when (label.toInt()) {
                    0 -> {
                        ResultSupport.throwOnFailure(result)
                        loopScope = third as TaskScope?
                        step = 0
                    }
                    1 -> {
                        nextRef = second as ValueRef?
                        startRef = first as ValueRef?
                        startScope = third as TaskScope?
                        ResultSupport.throwOnFailure(result)
                        received = result
                        step = 1
                    }
                    2 -> {
                        eventRef = first as ValueRef?
                        dragScope = third as TaskScope?
                        ResultSupport.throwOnFailure(result)
                        step = 2
                    }
                    3 -> {
                        eventRef = first as ValueRef?
                        dragScope = third as TaskScope?
                        step = try {
                            ResultSupport.throwOnFailure(result)
                            3
                        } catch (e: CancellationException) {
                            4
                        }
                    }
                    4 -> {
                        cancelScope = third as TaskScope?
                        step = try {
                            ResultSupport.throwOnFailure(result)
                            6
                        } catch (e: CancellationException) {
                            5
                        }
                    }
                    5 -> {
                        cancelScope = third as TaskScope?
                        step = try {
                            ResultSupport.throwOnFailure(result)
                            6
                        } catch (e: CancellationException) {
                            5
                        }
                    }
                    6 -> {
                        cancelScope = third as TaskScope?
                        ResultSupport.throwOnFailure(result)
                        step = 6
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // Loop steps: 0 waits for the next event, 1 handles a received event, 2 runs the
                // drag block under the node mutex, 3 picks the end callback, 4 and 5 report a
                // cancelled drag, and 6 returns to waiting. Every break means the task suspended
                // with label set for the resume.
                dragLoop@ while (true) {
                    val event: DragEvent?
                    when (step) {
                        0 -> {
                            if (!ScopeHelpers.scopeActive(loopScope)) {
                                return unit
                            }
                            // At this point startRef becomes the same ref as nextRef, so the
                            // DragStart check below sees the event that was just received.
                            nextRef = ValueRef()
                            val channel = node.eventChannel
                            if (channel != null) {
                                third = loopScope
                                first = nextRef
                                second = nextRef
                                label = 1
                                received = channel.receive(this)
                                if (received === suspended) break@dragLoop
                                startScope = loopScope
                                startRef = nextRef
                                step = 1
                                continue@dragLoop
                            }
                            // With no event channel the event is null, which is not a DragStart,
                            // so the loop goes back to step 0.
                            event = null
                            startScope = loopScope
                            startRef = nextRef
                        }
                        1 -> event = received as DragEvent?
                        2 -> {
                            try {
                                val block = ActionLambda(eventRef, node, null, 6)
                                third = dragScope
                                first = eventRef
                                label = 3
                                val mutex = node.mutex
                                var outcome = mutex.mutate(
                                    MutationPriority.UserInput,
                                    MutateLambda(block, mutex, null, 23),
                                    this,
                                )
                                if (outcome !== SuspendState.COROUTINE_SUSPENDED) {
                                    outcome = unit
                                }
                                if (outcome === suspended) break@dragLoop
                                step = 3
                                continue@dragLoop
                            } catch (e: CancellationException) {
                                step = 4
                                continue@dragLoop
                            }
                        }
                        3 -> {
                            loopScope = dragScope
                            try {
                                // The ref starts out holding the DragStart event. Its value after
                                // the block decides whether onDragStop, onDragCancel or neither is
                                // called.
                                val last = eventRef!!.value
                                if (last is DragStop) {
                                    third = loopScope
                                    first = null
                                    label = 4
                                    if (node.onDragStop(last, this) === suspended) break@dragLoop
                                    step = 0
                                    continue@dragLoop
                                }
                                if (last is DragCancel) {
                                    third = loopScope
                                    first = null
                                    label = 5
                                    if (node.onDragCancel(this) === suspended) break@dragLoop
                                    step = 0
                                    continue@dragLoop
                                }
                                step = 0
                                continue@dragLoop
                            } catch (e: CancellationException) {
                                cancelScope = loopScope
                                step = 5
                                continue@dragLoop
                            }
                        }
                        4 -> {
                            cancelScope = dragScope
                            step = 5
                            continue@dragLoop
                        }
                        5 -> {
                            third = cancelScope
                            first = null
                            label = 6
                            if (node.onDragCancel(this) === suspended) break@dragLoop
                            step = 6
                            continue@dragLoop
                        }
                        else -> {
                            loopScope = cancelScope
                            step = 0
                            continue@dragLoop
                        }
                    }
                    nextRef!!.value = event
                    val started = startRef!!.value
                    // Events that arrive while no drag is running and are not a DragStart are
                    // dropped.
                    if (started !is DragStart) {
                        loopScope = startScope
                        step = 0
                        continue@dragLoop
                    }
                    third = startScope
                    first = startRef
                    second = null
                    label = 2
                    if (node.onDragStart(started, this) === suspended) break@dragLoop
                    eventRef = startRef
                    dragScope = startScope
                    step = 2
                }
                return suspended
            }
            3 -> {
                val upstream = second as ValueFlow
                val shared = third as SharedValueFlow?
                val suspended = SuspendState.COROUTINE_SUSPENDED
                when (label.toInt()) {
                    0 -> {
                        ResultSupport.throwOnFailure(result)
                        val policy = first as StartPolicy?
                        if (policy === StartPolicies.EAGER) {
                            label = 1
                            if (upstream.collect(shared, this) === suspended) return suspended
                            return unit
                        }
                        // Any policy other than EAGER or LAZY turns the subscription count into
                        // commands that drive ActionLambda, with label 4 covering the whole
                        // collection.
                        if (policy !== StartPolicies.LAZY) {
                            val count = (shared as SubscribableFlow).subscriptionCount()
                            val command = PolicyCommandLambda(policy, null)
                            val commands = LatestTransformFlow(
                                command,
                                count,
                                EmptyContext.INSTANCE,
                                -2,
                                OverflowPolicy.SUSPEND,
                            )
                            val filter = CommandFilterLambda(2, null, 4)
                            val filtered = FlowWrapper(2)
                            filtered.source = commands
                            filtered.action = filter
                            val distinct = FlowOps.distinctChanges(FlowOps.distinctChanges(filtered))
                            val action = ActionLambda(upstream, shared, this.captured, null, 7)
                            label = 4
                            if (SharedOps.collectLatest(distinct, action, this) === suspended) return suspended
                            return unit
                        }
                        // LAZY waits until the subscription count first satisfies
                        // CountCheckLambda, then collects upstream with label 3.
                        val count = (shared as SubscribableFlow).subscriptionCount()
                        val check = CountCheckLambda(2, null)
                        label = 2
                        if (Checks.firstMatching(count, check, this) === suspended) return suspended
                    }
                    1 -> {
                        ResultSupport.throwOnFailure(result)
                        return unit
                    }
                    // After the LAZY wait, label 2 falls through to the collection below.
                    2 -> ResultSupport.throwOnFailure(result)
                    3, 4 -> {
                        ResultSupport.throwOnFailure(result)
                        return unit
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                label = 3
                if (upstream.collect(shared, this) !== suspended) return unit
                return suspended
            }
            4 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val scaleRef: FloatRef
                val scope: TaskScope?
                var step: Int
                when (label.toInt()) {
                    0 -> {
                        ResultSupport.throwOnFailure(result)
                        scope = second as TaskScope?
                        scaleRef = FloatRef()
                        // The scale starts at 1 so the first frame runs without waiting. scaleRef
                        // is shared with FrameLambda.
                        scaleRef.value = 1.0f
                        step = 0
                    }
                    1 -> {
                        scaleRef = first as FloatRef
                        scope = second as TaskScope?
                        ResultSupport.throwOnFailure(result)
                        step = 1
                    }
                    2 -> {
                        scaleRef = first as FloatRef
                        scope = second as TaskScope?
                        ResultSupport.throwOnFailure(result)
                        // Resuming after the wait goes straight to the next frame without checking
                        // the scale again.
                        step = 0
                    }
                    else -> {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                while (true) {
                    if (step != 0) {
                        // A nonzero scale goes straight to the next frame; only a scale of exactly
                        // 0 waits.
                        if (scaleRef.value != 0.0f) {
                            step = 0
                            continue
                        }
                        // Wait until the scale read from the scope becomes positive again
                        val read = ScaleReadLambda(20)
                        read.scope = scope
                        val values = SnapshotValueFlow(read, null)
                        val adapter = FlowAdapter(1)
                        adapter.upstream = values
                        val positive = PositiveScaleLambda(2, null)
                        second = scope
                        first = scaleRef
                        label = 2
                        if (Checks.firstMatching(adapter, positive, this) !== suspended) {
                            step = 0
                            continue
                        }
                    } else {
                        val target = third as AnimationTarget?
                        val action = captured as FrameAction?
                        val frame = FrameLambda(2)
                        frame.target = target
                        frame.action = action
                        frame.scaleRef = scaleRef
                        frame.scope = scope
                        second = scope
                        first = scaleRef
                        label = 1
                        // A frame is refused with a state error while FRAME_GUARD is present in
                        // the context.
                        if (context().find(ContextKeys.FRAME_GUARD) != null) {
                            StateErrors.raise()
                            return null
                        }
                        if (FrameClocks.clockOf(context()).withFrame(frame, this) !== suspended) {
                            step = 1
                            continue
                        }
                    }
                    return suspended
                }
            }
            5 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                if (b != 0) {
                    val mutex: SuspendMutex
                    if (b != 1) {
                        if (b != 2) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        mutex = second as SuspendMutex
                        try {
                            ResultSupport.throwOnFailure(result)
                        } catch (e: Throwable) {
                            mutex.unlock(null)
                            throw e
                        }
                    } else {
                        val block = first as BinaryCallable?
                        mutex = second as SuspendMutex
                        ResultSupport.throwOnFailure(result)
                        val outcome = try {
                            second = mutex
                            first = null
                            label = 2
                            ScopeHelpers.runScoped(block, this)
                        } catch (e: Throwable) {
                            mutex.unlock(null)
                            throw e
                        }
                        if (outcome === suspended) return suspended
                    }
                    // The mutex taken at label 1 is released once the block returns. A failure on
                    // resume also unlocks it before rethrowing.
                    mutex.unlock(null)
                    return unit
                }
                ResultSupport.throwOnFailure(result)
                // Fails fast if the scope was cancelled before the mutex is requested.
                CoroutineHelpers.ensureActive((second as TaskScope).scopeContext())
                val mutex = (third as FlowHolder).content as SuspendMutex?
                val block = captured as BinaryCallable?
                second = mutex
                first = block
                label = 1
                ScopeHelpers.suspendOn(mutex, this)
                return suspended
            }
            6 -> {
                val target = third as TransitionTarget?
                val controller = second as TransitionController
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                if (b != 0) {
                    if (b != 1 && b != 2) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultSupport.throwOnFailure(result)
                    return unit
                }
                ResultSupport.throwOnFailure(result)
                val scope = first as TaskScope?
                val current = controller.currentState
                val progress = controller.progress
                // Moving to a different target seeks under the controller lock. With no transition
                // there is nothing to seek and the task completes.
                if (!Checks.areEqual(current.getValue(), target)) {
                    label = 1
                    val transition = controller.transition
                    val outcome: Any?
                    if (transition == null) {
                        outcome = unit
                    } else {
                        val seek = LockHelpers.runExclusive(
                            controller.lock,
                            SeekLambda(transition, controller, target, null),
                            this,
                        )
                        outcome = if (seek !== suspended) unit else seek
                    }
                    if (outcome !== suspended) return unit
                } else {
                    // Returning to the current target animates progress back to 0 over the
                    // remaining share of the duration. For example, 300_000_000 ns is 300 ms, so
                    // at progress 0.4 the tween runs for 120 ms.
                    val durationMillis =
                        ((captured as Transition).durationNanos.getValue() as Number).toLong() / 1000000L
                    val start = progress.floatValue()
                    val spec = SharedOps.tweenSpec((progress.floatValue() * durationMillis).toInt(), 6, null)
                    val update = ProgressLambda(11)
                    update.scope = scope
                    update.controller = controller
                    update.target = target
                    label = 2
                    if (SuspendOps.animate(start, 0.0f, spec, update, this, 4) !== suspended) return unit
                }
                return suspended
            }
            7 -> {
                val suspended: Any? = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                if (b != 0 && b != 1 && b != 2) {
                    if (b == 3) {
                        ResultSupport.throwOnFailure(result)
                        return result
                    }
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                val mutex: SuspendMutex
                val classifier: TextClassifier?
                if (b == 2) {
                    mutex = first as SuspendMutex
                    classifier = try {
                        ResultSupport.throwOnFailure(result)
                        result as TextClassifier?
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                } else {
                    val holder: ClassifierHolder
                    if (b == 1) {
                        holder = second as ClassifierHolder
                        mutex = first as SuspendMutex
                        ResultSupport.throwOnFailure(result)
                    } else {
                        ResultSupport.throwOnFailure(result)
                        holder = third as ClassifierHolder
                        mutex = holder.mutex
                        first = mutex
                        second = holder
                        label = 1
                        if (mutex.lock(this) === suspended) return suspended
                    }
                    classifier = try {
                        val current = holder.classifier
                        // A cached classifier is reused unless it has been destroyed. Otherwise a
                        // new one is created while the mutex is held, so concurrent callers never
                        // create two at once.
                        if (current != null && !current.isDestroyed) {
                            current
                        } else {
                            val create = ClassifierLambda(holder, null, 4)
                            first = mutex
                            second = null
                            label = 2
                            val created = SuspendOps.withTimeout(300L, create, this)
                            if (created === suspended) return suspended
                            created as TextClassifier?
                        }
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                }
                // The mutex is released before the work runs, so only finding or creating the
                // classifier is serialised.
                mutex.unlock(null)
                val task = WorkLambda(classifier, captured as BinaryCallable?, null, 3)
                first = null
                second = null
                label = 3
                // The work result, or the suspend marker, is returned directly. Label 3 returns
                // the resumed value as the task result.
                return SuspendOps.withTimeout(200L, task, this)
            }
            8 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val mutex: SuspendMutex
                if (b == 2) {
                    mutex = first as SuspendMutex
                    try {
                        ResultSupport.throwOnFailure(result)
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                } else {
                    val block: BinaryCallable?
                    if (b == 1) {
                        block = second as BinaryCallable?
                        mutex = first as SuspendMutex
                        ResultSupport.throwOnFailure(result)
                    } else if (b == 0) {
                        ResultSupport.throwOnFailure(result)
                        mutex = third as SuspendMutex
                        block = captured as BinaryCallable?
                        first = mutex
                        second = block
                        label = 1
                        if (mutex.lock(this) === suspended) return suspended
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // The mutex is held for the whole block and released whether the block returns
                    // or fails.
                    val outcome = try {
                        val task = WorkLambda(block, null, 6)
                        first = mutex
                        second = null
                        label = 2
                        ScopeHelpers.runScoped(task, this)
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                    if (outcome === suspended) return suspended
                }
                mutex.unlock(null)
                return unit
            }
            9 -> {
                val runs = third as AtomicReference<Any?>
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val run: ActiveRun
                val outcome: Any?
                if (b == 2) {
                    run = first as ActiveRun
                    outcome = try {
                        ResultSupport.throwOnFailure(result)
                        result
                    } catch (e: Throwable) {
                        // A failing block also clears runs only while this run is still the
                        // current one.
                        runs.compareAndSet(run, null)
                        throw e
                    }
                } else {
                    if (b == 1) {
                        run = first as ActiveRun
                        ResultSupport.throwOnFailure(result)
                    } else if (b == 0) {
                        ResultSupport.throwOnFailure(result)
                        val scope = first as TaskScope
                        val job = CoroutineHelpers.jobOf(scope.scopeContext())
                        val value = (second as ValueFactory).produce(scope)
                        run = ActiveRun()
                        run.job = job
                        run.value = value
                        // A newer run replaces the previous one, which is cancelled first
                        val previous = runs.getAndSet(run) as ActiveRun?
                        if (previous != null) {
                            val previousJob = previous.job
                            first = run
                            label = 1
                            if (CoroutineHelpers.cancelAndJoin(previousJob, this) === suspended) return suspended
                        }
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    outcome = try {
                        val block = captured as BinaryCallable
                        val value = run.value
                        first = run
                        label = 2
                        val produced = block.invoke(value, this)
                        if (produced === suspended) return suspended
                        produced
                    } catch (e: Throwable) {
                        runs.compareAndSet(run, null)
                        throw e
                    }
                }
                // The compare-and-set clears runs only if it still holds this run, so a newer run
                // that replaced it stays registered.
                runs.compareAndSet(run, null)
                return outcome
            }
            10 -> {
                val downloader = third as UpdateDownloader
                val progress = second as ProgressSink?
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val file: File
                if (b != 0) {
                    if (b != 1) {
                        if (b == 2) {
                            val done = first as File?
                            ResultSupport.throwOnFailure(result)
                            return done
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    file = first as File
                    ResultSupport.throwOnFailure(result)
                } else {
                    ResultSupport.throwOnFailure(result)
                    // The file name is built from the update version: a version text of 42 gives
                    // neo-42.apk in the downloader directory.
                    file = File(
                        downloader.directory,
                        Texts.concat("neo-", CoroutineHelpers.toText((captured as UpdateInfo).version), ".apk"),
                    )
                    val context = Dispatch.IO
                    val prepare = PrepareLambda(downloader, null, 1)
                    second = progress
                    first = file
                    label = 1
                    // Preparation runs on Dispatch.IO and finishes before the download starts.
                    if (ContextHelpers.withContext(context, prepare, this) === suspended) return suspended
                }
                val info = captured as UpdateInfo?
                val callback = ProgressCallback(1)
                callback.owner = downloader
                second = null
                first = file
                label = 2
                val outcome = ContextHelpers.withContext(
                    Dispatch.IO,
                    DownloadLambda(info, file, progress, callback, null, 1),
                    this,
                )
                // The task result is the file, not the value returned by the download lambda.
                if ((if (outcome === suspended) outcome else unit) !== suspended) return file
                return suspended
            }
            11 -> return resumeConnection(result)
            12 -> {
                val processor = captured as RequestProcessor
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                var scope: TaskScope? = null
                var mutex: PriorityMutex? = null
                var owner: RequestProcessor? = null
                var pendingScope: TaskScope? = null
                var received: Any? = null
                var step: Int
                if (b != 0) {
                    if (b != 1) {
                        if (b != 2) {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                        scope = third as TaskScope?
                        try {
                            ResultSupport.throwOnFailure(result)
                        } catch (e: Throwable) {
                            processor.worker = null
                            throw e
                        }
                        step = 0
                    } else {
                        mutex = second as PriorityMutex?
                        owner = first as RequestProcessor?
                        pendingScope = third as TaskScope?
                        try {
                            ResultSupport.throwOnFailure(result)
                        } catch (e: Throwable) {
                            processor.worker = null
                            throw e
                        }
                        received = result
                        step = 1
                    }
                } else {
                    ResultSupport.throwOnFailure(result)
                    scope = third as TaskScope?
                    step = 0
                }
                try {
                    // Step 0 takes the next queued request while the scope is active, and step 1
                    // processes it under the processor mutex. The loop ends only when the scope is
                    // no longer active or a call fails.
                    while (true) {
                        if (step != 0) {
                            val request = received as QueuedRequest?
                            third = pendingScope
                            first = null
                            second = null
                            label = 2
                            if (owner!!.process(mutex, request, this) !== suspended) {
                                scope = pendingScope
                                step = 0
                                continue
                            }
                        } else {
                            if (!CoroutineHelpers.isActive(scope!!.scopeContext())) {
                                break
                            }
                            mutex = processor.mutex
                            val requests = processor.requests
                            third = scope
                            first = processor
                            second = mutex
                            label = 1
                            received = requests.receive(this)
                            if (received !== suspended) {
                                pendingScope = scope
                                owner = processor
                                step = 1
                                continue
                            }
                        }
                        return suspended
                    }
                } catch (e: Throwable) {
                    // worker is cleared on every exit, whether the loop fails or not.
                    processor.worker = null
                    throw e
                }
                processor.worker = null
                return unit
            }
            13 -> {
                val ids = third as IntArray
                val observer = second as TableObserver
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                var failure: Throwable? = null
                // Label 3 is reached only when the invalidation collection returns. That end is
                // turned into UnexpectedCompletion, so the observation counts are still released
                // below and the caller sees a failure rather than a normal finish.
                if (b == 3) {
                    try {
                        ResultSupport.throwOnFailure(result)
                        throw UnexpectedCompletion()
                    } catch (e: Throwable) {
                        failure = e
                    }
                } else {
                    val sink: FlowSink?
                    var syncContext: Any? = null
                    var needsSync = false
                    when (b) {
                        0 -> {
                            ResultSupport.throwOnFailure(result)
                            sink = first as FlowSink?
                            val counter = observer.counter as TableCounter
                            val lock = counter.lock as ReentrantLock
                            lock.lock()
                            var added = 0
                            try {
                                val length = ids.size
                                var i = 0
                                while (i < length) {
                                    val id = ids[i]
                                    val counts = counter.counts as LongArray
                                    // Only a count rising from 0 to 1 marks the counter changed.
                                    // For ids [2, 5] with counts 0 and 3, table 2 rises to 1 and
                                    // sets changed, while table 5 rises to 4 and does not. A
                                    // repeated id is counted twice here and released twice below,
                                    // so the totals stay balanced.
                                    if (counts[id]++ == 0L) {
                                        counter.changed = true
                                        added = 1
                                    }
                                    i++
                                }
                            } finally {
                                lock.unlock()
                            }
                            // A database sync runs only when some table became newly observed. If
                            // no table is new, the collection starts straight away.
                            if (added != 0) {
                                val database = observer.database as WorkDatabase_Impl?
                                first = sink
                                label = 1
                                syncContext = DatabaseContexts.queryContext(database, this)
                                if (syncContext === suspended) return suspended
                                needsSync = true
                            }
                        }
                        1 -> {
                            sink = first as FlowSink?
                            ResultSupport.throwOnFailure(result)
                            syncContext = result
                            needsSync = true
                        }
                        2 -> {
                            sink = first as FlowSink?
                            ResultSupport.throwOnFailure(result)
                        }
                        else -> {
                            Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                            return null
                        }
                    }
                    if (needsSync) {
                        val context = syncContext as TaskContext?
                        val sync = SyncLambda(observer, null, 27)
                        first = sink
                        label = 2
                        if (ContextHelpers.withContext(context, sync, this) === suspended) return suspended
                    }
                    try {
                        val lastTables = ValueRef()
                        val source = observer.source as FlowHolder
                        val names = captured as Array<String>?
                        val collector = InvalidationCollector()
                        collector.lastTables = lastTables
                        collector.initial = true
                        collector.sink = sink
                        collector.names = names
                        collector.ids = ids
                        first = null
                        label = 3
                        source.collect(collector, this)
                        return suspended
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Release the table observations taken above before rethrowing
                val counter = observer.counter as TableCounter
                val lock = counter.lock as ReentrantLock
                lock.lock()
                try {
                    for (id in ids) {
                        val counts = counter.counts as LongArray
                        // This mirrors the increment above: only a count falling from 1 to 0 marks
                        // the counter changed.
                        if (counts[id]-- == 1L) {
                            counter.changed = true
                        }
                    }
                } finally {
                    lock.unlock()
                }
                throw failure!!
            }
            14 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val started: Any?
                if (b != 0) {
                    if (b != 1) {
                        if (b == 2) {
                            ResultSupport.throwOnFailure(result)
                            return unit
                        }
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultSupport.throwOnFailure(result)
                    started = result
                } else {
                    ResultSupport.throwOnFailure(result)
                    val runner = first as RequestRunner
                    val spec = second as RequestSpec?
                    val extras = third as Map<*, *>?
                    val options = captured as RequestOptions?
                    label = 1
                    // The job returned by start is awaited before the task completes, so
                    // completion means the started job has finished.
                    started = runner.start(spec, extras, options, this)
                    if (started === suspended) return suspended
                }
                val job = started as Awaitable
                label = 2
                if (job.await(this) !== suspended) return unit
                return suspended
            }
            15 -> {
                val source = captured as LookupSource?
                val scope = third as TaskScope?
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val firstOutcome: Any?
                val secondOutcome: Any?
                if (b == 2) {
                    firstOutcome = second
                    ResultSupport.throwOnFailure(result)
                    secondOutcome = result
                } else {
                    val secondJob: Awaitable
                    val firstResult: Any?
                    if (b == 1) {
                        secondJob = first as DeferredJob
                        ResultSupport.throwOnFailure(result)
                        firstResult = result
                    } else if (b == 0) {
                        ResultSupport.throwOnFailure(result)
                        // Both lookups start before either is awaited, so they run concurrently in
                        // the given scope.
                        val firstJob = ContextHelpers.async(scope, null, LookupLambda(source, null, 0), 3)
                        secondJob = ContextHelpers.async(scope, null, LookupLambda(source, null, 1), 3)
                        third = null
                        first = secondJob
                        label = 1
                        // The first lookup is awaited as an Outcome, so its failure is held rather
                        // than thrown until the second lookup has finished.
                        firstResult = firstJob.awaitOutcome(this)
                        if (firstResult === suspended) return suspended
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    firstOutcome = (firstResult as Outcome).value
                    third = null
                    first = null
                    second = firstOutcome
                    label = 2
                    val awaited = secondJob.await(this)
                    if (awaited === suspended) return suspended
                    secondOutcome = awaited
                }
                val secondValue = (secondOutcome as Outcome).value
                val firstFailed = firstOutcome is OutcomeFailure
                // Only fail when both lookups failed
                if (firstFailed && secondValue is OutcomeFailure) {
                    throw Outcome.exceptionOf(firstOutcome)!!
                }
                // A failed lookup leaves its field null. If only one lookup failed, the result
                // still carries the other one.
                val primary = (if (firstFailed) null else firstOutcome) as String?
                val secondary = (if (secondValue !is OutcomeFailure) secondValue else null) as String?
                val lookup = LookupResult()
                lookup.primary = primary
                lookup.secondary = secondary
                return lookup
            }
            else -> {
                val message = third as OutgoingMessage?
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val b = label.toInt()
                val mutex: SuspendMutex
                if (b == 2) {
                    mutex = first as SuspendMutex
                    try {
                        ResultSupport.throwOnFailure(result)
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                } else {
                    val client: SessionClient
                    if (b == 1) {
                        client = second as SessionClient
                        mutex = first as SuspendMutex
                        ResultSupport.throwOnFailure(result)
                    } else if (b == 0) {
                        ResultSupport.throwOnFailure(result)
                        client = captured as SessionClient
                        mutex = client.mutex
                        third = message
                        first = mutex
                        second = client
                        label = 1
                        if (mutex.lock(this) === suspended) return suspended
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    val outcome = try {
                        // Sending is refused with NotReadyException unless the client status is
                        // ready; the mutex is still released.
                        if (!client.status().isReady()) {
                            throw NotReadyException()
                        }
                        third = null
                        first = mutex
                        second = null
                        label = 2
                        // The send happens under the client mutex, so messages from concurrent
                        // callers go out one at a time.
                        client.send(message, false, this)
                    } catch (e: Throwable) {
                        mutex.unlock(null)
                        throw e
                    }
                    if (outcome === suspended) return suspended
                }
                mutex.unlock(null)
                return unit
            }
        }
    }
}
