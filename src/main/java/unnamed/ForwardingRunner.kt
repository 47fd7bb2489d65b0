/*
 * Forwards events from source to handler inside the given coroutine scope, choosing the route by
 * variant: 0 passes a RocketStore to Registry.checkSource, and any other value runs source as
 * ComposeUtils3 with a ForwardingCollector. started is set before either call, so a resumption
 * after a suspension only rethrows a failure and returns Unit.
 */
package unnamed

class ForwardingRunner(
    private val source: EventSource,
    private val handler: ContinuationHolder,
    continuation: Continuation?,
    private val variant: Byte
) : SuspendLambda(2, continuation), Function2 {
    var started: Boolean = false
    var scopeValue: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        return (create(
            p2 as Continuation,
            scope
        ) as ForwardingRunner).invokeSuspend(Unit)
    }

    /**
     * Copies source, handler and variant into a new instance and keeps the scope for
     * invokeSuspend.
     */
    override fun create(continuation: Continuation, value: Any?): Continuation {
        val runner = ForwardingRunner(source, handler, continuation, variant)
        runner.scopeValue = value
        return runner
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (started) {
            ResultKt.throwOnFailure(result)
            return Unit
        }
        ResultKt.throwOnFailure(result)
        val scope = scopeValue as CoroutineScope
        // Any nonzero variant takes the collector route.
        if (variant.toInt() == 0) {
            val store = RocketStore(scope, handler, null)
            started = true
            if (Registry.checkSource(
                    source,
                    store,
                    this
                ) == suspended
            ) return suspended
        } else {
            val collector = ForwardingCollector(scope, handler, null)
            started = true
            if ((source as ComposeUtils3).runAll(
                    collector,
                    this
                ) == suspended
            ) return suspended
        }
        return Unit
    }
}
