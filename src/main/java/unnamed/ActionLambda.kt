/*
 * Runs a suspending block once, as a two-argument suspend lambda, against a ComputeRequest built
 * from the shared state and the caller's coroutine context. invoke makes a fresh copy through
 * create, which stores the scope as receiver, and then runs it. The block gets this instance as
 * its continuation, so a later resumption comes back into invokeSuspend.
 */
package unnamed

class ActionLambda(val block: Function2<ComputeRequest, Continuation2, Any?>, val state: MutableStateValue, completion: Continuation2?, val kind: Byte) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation2, Any?> {

    var started: Boolean = false
    var receiver: Any? = null

    override fun invoke(p1: CoroutineScope, p2: Continuation2): Any? {
        return (create(p2, p1) as ActionLambda).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation2, value: Any?): Continuation2 {
        val lambda = ActionLambda(this.block, this.state, completion, this.kind)
        // The scope is kept here because invokeSuspend reads it back as the CoroutineScope whose
        // context goes into the request.
        lambda.receiver = value
        return lambda
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (started) {
            if (!started) {
                error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultKt.throwOnFailure(result)
            return Unit
        }
        val scope = receiver as CoroutineScope
        val lookup = ComputeRequest(this.state, scope.getContext())
        // started is set before block runs, so resumption rethrows a failure or returns Unit
        // without running block twice.
        started = true
        if (block.invoke(lookup, this) === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return CoroutineSingletons.COROUTINE_SUSPENDED
        }
        return Unit
    }
}
