/*
 * A coroutine context element whose kind byte picks how runSuspending runs a frame function: kind
 * 0 hands it to a Choreographer frame callback, kind 1 hands it to a callback scheduler, and any
 * other kind waits on a latch before forwarding to another DispatchContext. The owner and delegate
 * fields start null and are cast to different types per kind, so they must be assigned to match
 * the kind before runSuspending is called. Each path parks the caller in a CancellableWaiter or a
 * resumable frame and returns either a result or the suspension marker. The context operations
 * behave the same for every kind.
 */
package unnamed

import android.view.Choreographer
import java.lang.invoke.VarHandle

class DispatchContext(val kind: Byte) : ContextElement {
    /**
     * Kind 0 casts this to Choreographer, kind 1 to ScheduleTarget, and other kinds to the next
     * DispatchContext in the chain.
     */
    var delegate: Any? = null
    /**
     * Kind 0 casts this to UiFrameDispatcher, kind 1 to CallbackScheduler, and other kinds to
     * OpenLatch.
     */
    var owner: Any? = null

    /**
     * All three branches make the same call, so lookup does not depend on kind.
     */
    override fun get(key: Key): ContextElement? =
        when (kind.toInt()) {
            0 -> CoroutineUtils.matchKeyOrEmpty(this, key)
            1 -> CoroutineUtils.matchKeyOrEmpty(this, key)
            else -> CoroutineUtils.matchKeyOrEmpty(this, key)
        }

    /**
     * Calls operation once with the initial value and this element, whatever the kind.
     */
    override fun fold(operation: TwoArgFunction, initial: Any?): Any? =
        when (kind.toInt()) {
            0 -> operation.invoke(initial, this)
            1 -> operation.invoke(initial, this)
            else -> operation.invoke(initial, this)
        }

    override fun minusKey(key: Key): ExecutionContext =
        when (kind.toInt()) {
            0 -> CoroutineUtils.filterByKey(this, key)
            1 -> CoroutineUtils.filterByKey(this, key)
            else -> CoroutineUtils.filterByKey(this, key)
        }

    fun runSuspending(function: OneArgFunction, continuation: CoroutineContinuation): Any? {
        when (kind.toInt()) {
            0 -> {
                val dispatcher = owner as UiFrameDispatcher
                val waiter = CancellableWaiter(1, StdlibHelpers.intercepted(continuation))
                waiter.initCancellability()
                val awaiter = FrameAwaiter()
                awaiter.continuation = waiter
                awaiter.onFrame = function
                // The fence keeps the writes of the awaiter's continuation and onFrame ahead of
                // publishing the awaiter to the choreographer or the dispatcher's list.
                VarHandle.storeStoreFence()
                if (CoroutineUtils.checkIndexBounds(dispatcher.choreographer, delegate as Choreographer)) {
                    // Same choreographer: queue with the dispatcher's batched frame callbacks
                    synchronized(dispatcher.lock) {
                        dispatcher.pendingAwaiters.add(awaiter)
                        // The flag is read and set under the lock, so only the first awaiter of a
                        // batch posts the shared frame callback; later awaiters only join the
                        // list.
                        if (!dispatcher.frameScheduled) {
                            dispatcher.frameScheduled = true
                            dispatcher.choreographer.postFrameCallback(dispatcher.frameCallback)
                        }
                    }
                    waiter.invokeOnCancellation(CancelHandler(dispatcher, awaiter, 3.toByte()))
                } else {
                    (delegate as Choreographer).postFrameCallback(awaiter)
                    // Here the awaiter went straight to the delegate choreographer, so the cancel
                    // handler is given this context rather than the dispatcher.
                    waiter.invokeOnCancellation(CancelHandler(this, awaiter, 4.toByte()))
                }
                return waiter.getResult()
            }
            1 -> {
                val waiter = CancellableWaiter(1, StdlibHelpers.intercepted(continuation))
                waiter.initCancellability()
                val scheduler = owner as CallbackScheduler
                val callback = ResumingCallback()
                callback.continuation = waiter
                callback.block = function
                // The task is scheduled before cancellation is wired up; the returned handle is
                // kept in the disposer registered next.
                val handle = scheduler.schedule(callback, delegate as ScheduleTarget)
                val disposer = DisposeOnCancel(0.toByte())
                disposer.handle = handle
                VarHandle.storeStoreFence()
                waiter.invokeOnCancellation(disposer)
                return waiter.getResult()
            }
            else -> {
                val frame: DispatchContinuation
                // A frame with the high bit of label set is this method's own frame being
                // re-entered; the bit is cleared and the frame reused, otherwise a new frame wraps
                // the caller's continuation.
                if (continuation is DispatchContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
                    frame = continuation
                    frame.label = frame.label - Int.MIN_VALUE
                } else {
                    frame = DispatchContinuation(this, continuation)
                }
                var outcome = frame.result
                val suspended = SuspensionState.COROUTINE_SUSPENDED
                var onFrame = function
                // Label 0 is a fresh call, 1 a resume after waiting on the latch, and 2 a resume
                // after the delegate suspended.
                when (frame.label) {
                    0 -> {
                        ResultUtils.throwOnFailure(outcome)
                        val latch = owner as OpenLatch
                        // The function and label are stored before any suspension, so a resume at
                        // label 1 can restore the function.
                        frame.savedFunction = onFrame
                        frame.label = 1
                        val isOpen = synchronized(latch.lock) { latch.isOpen }
                        var awaited: Any?
                        if (isOpen) {
                            awaited = UnitValue.INSTANCE
                        } else {
                            // Wait for the latch to open before handing over to the delegate
                            val waiter = CancellableWaiter(1, StdlibHelpers.intercepted(frame))
                            waiter.initCancellability()
                            synchronized(latch.lock) {
                                (latch.awaiters as ArrayList<Any?>).add(waiter)
                            }
                            val handler = CancellationCallback(4.toByte())
                            handler.target = latch
                            handler.continuation = waiter
                            VarHandle.storeStoreFence()
                            waiter.invokeOnCancellation(handler)
                            // Any result other than the suspension marker is treated as the latch
                            // having opened.
                            awaited = waiter.getResult()
                            if (awaited !== suspended) {
                                awaited = UnitValue.INSTANCE
                            }
                        }
                        if (awaited === suspended) {
                            return suspended
                        }
                    }
                    1 -> {
                        onFrame = frame.savedFunction as OneArgFunction
                        ResultUtils.throwOnFailure(outcome)
                    }
                    2 -> {
                        ResultUtils.throwOnFailure(outcome)
                        return outcome
                    }
                    else -> {
                        Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                }
                // The delegate must itself be a DispatchContext, so the call recurses down a chain
                // of contexts.
                val next = delegate as DispatchContext
                frame.savedFunction = null
                // Label 2 is set before the call so that, if the delegate suspends, the resumed
                // frame returns the delegate's result directly.
                frame.label = 2
                outcome = next.runSuspending(onFrame, frame)
                if (outcome !== suspended) {
                    return outcome
                }
                return suspended
            }
        }
    }

    /**
     * Every kind reports the same key.
     */
    override val key: Key
        get() = IpAddressParser.FRAME_CLOCK_KEY

    /**
     * Combining with another context goes through the same helper for every kind.
     */
    override fun plus(context: ExecutionContext): ExecutionContext =
        when (kind.toInt()) {
            0 -> CoroutineUtils.replaceIfEmpty(this, context)
            1 -> CoroutineUtils.replaceIfEmpty(this, context)
            else -> CoroutineUtils.replaceIfEmpty(this, context)
        }
}
