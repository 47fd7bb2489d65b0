/*
 * Walks an array of ProxyAction values in order inside a transaction context. Ordinal 1 calls the
 * transform's applyStep, ordinal 2 calls applyAlternateStep, and ordinal 0 is skipped. A running
 * count p is passed to each call. Before each call the loop's locals are copied into fields, and
 * label records that a call is pending, so a resumption continues with the next action.
 */
package unnamed

class ForEachState(
        val states: Array<ProxyAction>,
        val transform: SuspendFunction,
        val sink: DatabaseTransactionRunner,
        completion: Continuation2?
) : SuspendLambda(2, completion), Function2<TransactionContext, Continuation2, Any?> {

    var states2: Array<ProxyAction>? = null
    var transform2: SuspendFunction? = null
    var sink2: DatabaseTransactionRunner? = null
    var position: Int = 0
    var index: Int = 0
    var size: Int = 0
    var label: Byte = 0

    override fun invoke(p1: TransactionContext, p2: Continuation2): Any? {
        return (create(p2, p1) as ForEachState).invokeSuspend(Unit)
    }

    override fun create(completion: Continuation2, value: Any?): Continuation2 {
        // The TransactionContext argument is not stored, and the copy starts at label 0.
        return ForEachState(states, transform, sink, completion)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val actions: Array<ProxyAction>
        val fn: SuspendFunction
        val runner: DatabaseTransactionRunner
        val count: Int
        var idx: Int
        var p: Int
        if (label.toInt() != 0) {
            if (label.toInt() != 1 && label.toInt() != 2) {
                error("call to 'resume' before 'invoke' with coroutine")
            }
            // On resumption the saved locals are restored. idx becomes index + 1 because index
            // holds the action whose call suspended.
            count = size
            p = position
            runner = sink2!!
            fn = transform2!!
            actions = states2!!
            idx = index + 1
        } else {
            actions = states
            count = actions.size
            idx = 0
            fn = transform
            runner = sink
            p = 0
        }
        // the loop state is saved before each call so a suspended call resumes at the next action
        while (idx < count) {
            val state = actions[idx]
            // p counts every action, ordinal 0 included. For actions with ordinals [0, 1, 2],
            // applyStep gets p = 1 and applyAlternateStep gets p = 2.
            val k = p + 1
            when (state.ordinal) {
                0 -> {}
                1 -> {
                    states2 = actions
                    transform2 = fn
                    sink2 = runner
                    // position stores k rather than p, so the resumed loop carries on with the
                    // count already advanced.
                    position = k
                    index = idx
                    size = count
                    label = 1
                    if (fn.applyStep(runner, p, this) === suspended) return suspended
                }
                2 -> {
                    states2 = actions
                    transform2 = fn
                    sink2 = runner
                    position = k
                    index = idx
                    size = count
                    label = 2
                    if (fn.applyAlternateStep(runner, p, this) === suspended) return suspended
                }
                else -> { Assertions.fail(); return null }
            }
            p = k
            idx++
        }
        return Unit
    }
}
