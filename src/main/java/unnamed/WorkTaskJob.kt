/*
 * A suspend block that makes one suspending call and returns its result, with the kind set by the
 * constructor used: kind 0 passes a WorkTask to WorkDatabase.t, kind 1 requests a key set from a
 * ResultSource's provider and awaits it, and kind 2 calls setEnabled on a SwitchController and
 * then clears a state value. invoke and create make a fresh copy carrying the same target,
 * argument and snapshot flag, and invokeSuspend uses label to tell the first run from the resume
 * after that one call.
 */
package unnamed

import androidx.work.impl.WorkDatabase

class WorkTaskJob : SuspendBlock, TwoArgFunction {
    /**
     * False until the single call has been started; on resume, only failures are rethrown and the
     * result is returned.
     */
    var label: Boolean = false
    /**
     * Kind selects the field casts: target is the WorkDatabase, ResultSource or SwitchController,
     * and argument is the function, key set or state value.
     */
    val kind: Byte
    val target: Any?
    val snapshot: Boolean
    val argument: Any?

    constructor(
        continuation: CoroutineContinuation?,
        function: OneArgFunction,
        database: WorkDatabase,
        snapshot: Boolean
    ) : super(2, continuation) {
        kind = 0
        target = database
        this.snapshot = snapshot
        argument = function
    }

    constructor(
        source: ResultSource,
        continuation: CoroutineContinuation?,
        snapshot: Boolean,
        keys: LinkedHashSet<*>
    ) : super(2, continuation) {
        kind = 1
        target = source
        this.snapshot = snapshot
        argument = keys
    }

    constructor(
        controller: SwitchController,
        snapshot: Boolean,
        state: MutableStateValue,
        continuation: CoroutineContinuation?
    ) : super(2, continuation) {
        kind = 2
        target = controller
        this.snapshot = snapshot
        argument = state
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = UnitValue.INSTANCE
        val scope = p1 as ScopeHandle?
        val continuation = p2 as CoroutineContinuation
        return when (kind.toInt()) {
            0 -> (create(continuation, scope) as WorkTaskJob).invokeSuspend(unit)
            1 -> (create(continuation, scope) as WorkTaskJob).invokeSuspend(unit)
            else -> (create(continuation, scope) as WorkTaskJob).invokeSuspend(unit)
        }
    }

    /**
     * The scope passed as value is not kept; only the completion differs between the copy and this
     * instance.
     */
    override fun create(completion: CoroutineContinuation, value: Any?): CoroutineContinuation {
        val argument = this.argument
        val snapshot = this.snapshot
        val target = this.target
        return when (kind.toInt()) {
            0 -> {
                val database = target as WorkDatabase
                WorkTaskJob(completion, argument as OneArgFunction, database, snapshot)
            }
            1 -> WorkTaskJob(target as ResultSource, completion, snapshot, argument as LinkedHashSet<*>)
            else -> WorkTaskJob(target as SwitchController, snapshot, argument as MutableStateValue, completion)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val snapshot = this.snapshot
        val target = this.target
        val argument = this.argument
        when (kind.toInt()) {
            0 -> {
                var outcome = result
                if (label) {
                    ResultUtils.throwOnFailure(outcome)
                } else {
                    ResultUtils.throwOnFailure(outcome)
                    val database = target as WorkDatabase
                    val task = WorkTask(null, argument as OneArgFunction, database, snapshot)
                    label = true
                    // The outcome may be the suspension marker, which is returned as is so the
                    // caller suspends.
                    outcome = database.t(snapshot, task, this)
                }
                return outcome
            }
            1 -> {
                var outcome = result
                if (label) {
                    ResultUtils.throwOnFailure(outcome)
                } else {
                    ResultUtils.throwOnFailure(outcome)
                    // The keys and the snapshot flag go to the provider's request, and the
                    // returned job is awaited with this block as its continuation.
                    val pending = (target as ResultSource).provider().request(argument as LinkedHashSet<*>, snapshot)
                    label = true
                    outcome = (pending as AsyncJob).await(this)
                }
                return outcome
            }
            else -> {
                val state = argument as MutableStateValue
                val suspended = SuspensionState.COROUTINE_SUSPENDED
                var outcome = result
                try {
                    if (label) {
                        ResultUtils.throwOnFailure(outcome)
                    } else {
                        ResultUtils.throwOnFailure(outcome)
                        val controller = target as SwitchController
                        label = true
                        outcome = controller.setEnabled(snapshot, this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    // A result that is not a Boolean throws ClassCastException, which the catch
                    // also handles by clearing the state.
                    outcome as Boolean
                } catch (e: Throwable) {
                    // The state is cleared however the call ends
                    state.value = null
                    throw e
                }
                // On success the Boolean is dropped and Unit is returned.
                state.value = null
                return UnitValue.INSTANCE
            }
        }
    }
}
