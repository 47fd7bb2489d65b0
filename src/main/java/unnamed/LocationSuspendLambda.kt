/*
 * Runs a stored suspend block once as a two-argument coroutine body, in a variant chosen by kind.
 * invoke builds a fresh copy through create, bound to the caller's continuation, and starts it
 * with invokeSuspend(Unit). label records whether the block has started, so a later resume only
 * checks the result and does not run the block again. Kinds 0 and 2 finish with Unit, kind 1
 * finishes with the block's own value, and only kind 2 tolerates a null block.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

public class LocationSuspendLambda(
    @JvmField public val kind: Byte,
    completion: Continuation<Any?>,
    @JvmField public val block: SuspendBlock?,
) : SuspendLambda(2, completion), Function2 {
    @JvmField
    public var label: Boolean = false

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // The first argument must be a CoroutineScope, or the cast throws. It is only passed to
        // create, which ignores it, so every run starts from a fresh instance rather than from
        // this one.
        val coroutineScope = scope as CoroutineScope
        @Suppress("UNCHECKED_CAST")
        val continuation = completion as Continuation<Any?>
        return when (kind.toInt()) {
            0 -> (create(continuation, coroutineScope) as LocationSuspendLambda).invokeSuspend(Unit)
            1 -> (create(continuation, coroutineScope) as LocationSuspendLambda).invokeSuspend(Unit)
            else -> (create(continuation, coroutineScope) as LocationSuspendLambda).invokeSuspend(Unit)
        }
    }

    override fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> {
        val block = this.block
        // The kind is carried over to the copy, except that any kind other than 0 or 1 becomes 2.
        return when (kind.toInt()) {
            0 -> LocationSuspendLambda(0, completion, block)
            1 -> LocationSuspendLambda(1, completion, block)
            else -> LocationSuspendLambda(2, completion, block)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        var returnValue: Any? = Unit
        val block = this.block
        when (kind.toInt()) {
            0 -> {
                val suspended = COROUTINE_SUSPENDED
                val started = label
                // On a resume after suspension, only the incoming result is checked and Unit is
                // returned; the block is not called a second time.
                if (started) {
                    if (started) {
                        Results.throwOnFailure(result)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        returnValue = null
                    }
                } else {
                    Results.throwOnFailure(result)
                    label = true
                    // The block receives this object as its continuation. If it returns
                    // COROUTINE_SUSPENDED, that marker is passed up so the caller suspends as
                    // well; any other return value is dropped in favour of Unit.
                    if (block!!.invoke(this) == suspended) {
                        returnValue = suspended
                    }
                }
                return returnValue
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                // Starting value with result means that a resumption returns the value the
                // coroutine was resumed with.
                var value = result
                val started = label
                if (started) {
                    if (started) {
                        Results.throwOnFailure(result)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    Results.throwOnFailure(result)
                    label = true
                    // This variant returns whatever the block produced, and COROUTINE_SUSPENDED
                    // passes through unchanged.
                    value = block!!.invoke(this)
                    if (value == suspended) {
                        value = suspended
                    }
                }
                return value
            }
            else -> {
                val suspended = COROUTINE_SUSPENDED
                val started = label
                if (started) {
                    if (started) {
                        Results.throwOnFailure(result)
                    } else {
                        Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                        returnValue = null
                    }
                } else {
                    Results.throwOnFailure(result)
                    // A null block finishes at once with Unit and leaves label false, so a later
                    // call would try to start it again.
                    if (block != null) {
                        label = true
                        if (block.invoke(this) == suspended) {
                            returnValue = suspended
                        }
                    }
                }
                return returnValue
            }
        }
    }
}
