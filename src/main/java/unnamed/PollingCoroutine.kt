/*
 * Runs one of three suspendable jobs chosen by variant, and after each suspension continues
 * through resumeLabel. Variant 0 debounces: it drains the trigger channel, waits for a quiet
 * period, runs the pending action and repeats while the state's version has moved on, clearing the
 * pending item and the busy flag on exit. Variant 1 sleeps for delayMillis and then fails the
 * waiting continuation with DelayElapsedException. Variant 2 waits until the controller is ready
 * and, for a non-empty selection and range, runs a request in the service's context.
 */
package unnamed

import java.util.concurrent.CancellationException

class PollingCoroutine : SuspendLambda, Function2 {
    /**
     * 0 means not started; 1 and 2 name the suspension points, and any other value raises an
     * illegal-state error.
     */
    var resumeLabel: Byte = 0
    val variant: Byte
    /**
     * Shared slot: it holds the total wait in variant 1, the packed offset in variant 2, and in
     * variant 0 the action's starting version, so that value survives a suspension.
     */
    var delayMillis: Long = 0
    val payload: Any?

    constructor(delayMillis: Long, payload: PendingDelay, continuation: Continuation?) : super(2, continuation) {
        variant = 1
        this.delayMillis = delayMillis
        this.payload = payload
    }

    constructor(payload: Any?, continuation: Continuation?, variant: Byte) : super(2, continuation) {
        this.variant = variant
        this.payload = payload
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val result = Unit
        when (variant.toInt()) {
            0 -> {
                val scope = p1 as CoroutineScope
                return (create(
                    p2 as Continuation,
                    scope
                ) as PollingCoroutine)
                    .invokeSuspend(result)
            }

            1 -> {
                val scope = p1 as CoroutineScope
                return (create(
                    p2 as Continuation,
                    scope
                ) as PollingCoroutine)
                    .invokeSuspend(result)
            }

            else -> {
                // Variant 2 receives a PackedOffset and passes its unboxed value on to create.
                val packed = (p1 as PackedOffset).packedValue
                return (create(
                    p2 as Continuation,
                    PackedOffset.box(packed)
                ) as PollingCoroutine)
                    .invokeSuspend(result)
            }
        }
    }

    override fun create(continuation: Continuation, value: Any?): Continuation {
        val payload = payload
        when (variant.toInt()) {
            // Each variant copies its own payload; only variant 2 also takes the packed offset
            // from value.
            0 -> return PollingCoroutine(payload as DebounceState, continuation, 0)
            1 -> return PollingCoroutine(delayMillis, payload as PendingDelay, continuation)
            else -> {
                val coroutine = PollingCoroutine(payload as SelectionController, continuation, 2)
                coroutine.delayMillis = (value as PackedOffset).packedValue
                return coroutine
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val payload = payload
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (variant.toInt()) {
            0 -> {
                // Drains the triggers, waits for 300 ms without a new one, then runs the pending action.
                val state = payload as DebounceState
                val label = resumeLabel.toInt()
                var version = 0L
                var timeoutResult: Any? = null
                var failure: Exception? = null
                var step = 0
                // step 0 drains triggers, 1 follows the quiet wait, 2 follows a successful action
                // and 3 follows a failed one.
                if (label == 0) {
                    ResultKt.throwOnFailure(result)
                    step = 0
                } else if (label != 1 && label != 2) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                try {
                    if (label == 1) {
                        ResultKt.throwOnFailure(result)
                        timeoutResult = result
                        step = 1
                    } else if (label == 2) {
                        // Restores the version saved before the action suspended.
                        version = delayMillis
                        try {
                            ResultKt.throwOnFailure(result)
                            step = 2
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            failure = e
                            step = 3
                        }
                    }
                    loop@ while (true) {
                        when (step) {
                            // Keeps receiving until the channel reports a failure, meaning it is
                            // empty, then falls through to the quiet wait.
                            0 -> if ((state.triggers as TriggerChannel).tryReceive() !is ReceiveFailure) continue@loop

                            // withTimeoutOrNull returns null only when 300 ms pass without a
                            // trigger; otherwise the wait restarts, so triggers at 0 ms and 200 ms
                            // run the action about 500 ms in.
                            1 -> if (timeoutResult == null) {
                                version = state.version
                                // With no pending item the loop ends without running the action.
                                val item = state.pendingItem as PendingItem? ?: break@loop
                                try {
                                    val action = state.action as TaskLambda
                                    // The version is stored in a field because the action may
                                    // suspend.
                                    delayMillis = version
                                    resumeLabel = 2
                                    if (action.invoke(item, this) === suspended) return suspended
                                    step = 2
                                } catch (e: CancellationException) {
                                    throw e
                                } catch (e: Exception) {
                                    failure = e
                                    step = 3
                                }
                                continue@loop
                            }

                            else -> {
                                // A success clears any failure kept from an earlier pass.
                                if (step == 2) failure = null
                                // A changed version means new triggers arrived while the action ran.
                                if (version == state.version) {
                                    // A failure is reported only when no newer trigger came in;
                                    // otherwise the loop drains the channel and runs again.
                                    if (failure != null) (state.errorState as StateCell).setValue(failure)
                                    break@loop
                                }
                                step = 0
                                continue@loop
                            }
                        }
                        val quietWait = QuietPeriodLambda(state, null, 1)
                        resumeLabel = 1
                        timeoutResult = TimeoutKt.withTimeoutOrNull(300L, quietWait, this)
                        if (timeoutResult === suspended) return suspended
                        step = 1
                    }
                } catch (e: Throwable) {
                    state.pendingItem = null
                    state.pendingExtra = null
                    (state.busyState as StateCell).setValue(null)
                    throw e
                }
                state.pendingItem = null
                state.pendingExtra = null
                (state.busyState as StateCell).setValue(null)
                return Unit
            }

            1 -> {
                // The wait is split in two: for a total of 1000 it delays 992 ms and then 8 ms; a
                // total under 8 makes the first delay non-positive, and that delay returns at
                // once.
                val total = delayMillis
                val label = resumeLabel.toInt()
                if (label == 2) {
                    ResultKt.throwOnFailure(result)
                } else {
                    if (label == 1) {
                        ResultKt.throwOnFailure(result)
                    } else if (label == 0) {
                        ResultKt.throwOnFailure(result)
                        resumeLabel = 1
                        if (DelayKt.delay(total - 8L, this) === suspended) return suspended
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    resumeLabel = 2
                    if (DelayKt.delay(8L, this) === suspended) return suspended
                }
                // When no continuation is registered, the elapsed wait has no effect.
                val pending = (payload as PendingDelay).continuation
                if (pending != null) {
                    pending.resumeWith(ResultKt.createFailure(DelayElapsedException(total)))
                }
                return Unit
            }

            else -> {
                val controller = payload as SelectionController
                val label = resumeLabel.toInt()
                val offset: Long
                if (label != 0) {
                    if (label != 1) {
                        if (label == 2) {
                            ResultKt.throwOnFailure(result)
                            return Unit
                        }
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    offset = delayMillis
                    ResultKt.throwOnFailure(result)
                } else {
                    ResultKt.throwOnFailure(result)
                    offset = delayMillis
                    resumeLabel = 1
                    // Suspends until the controller is ready; label 1 lets the resumption continue
                    // at the selection check.
                    if (controller.awaitReady(this) === suspended) return suspended
                }
                // A missing selection or a missing service ends the job quietly.
                val selection = controller.currentSelection() ?: return Unit
                val text = selection.first as String
                val range = (selection.second as RangeValue).packed
                val service = controller.service ?: return Unit
                resumeLabel = 2
                // An empty text or an empty range skips the request and completes with Unit.
                val outcome: Any?
                if (text.length == 0 || RangeValue.isEmpty(range)) {
                    outcome = Unit
                } else {
                    val request = RequestLambda(range, null, service, text)
                    outcome = BuildersKt.withContext(service.context, TaskLambda(service, request, null, 7), this)
                }
                // Returns Unit unless withContext suspended; in that case the label 2 resumption
                // returns Unit later.
                if ((if (outcome !== suspended) Unit else outcome) !== suspended) return Unit
                return suspended
            }
        }
    }
}
