/*
 * Runs one asynchronous query per entry of CollectionUtil.targets and returns the first successful
 * string as a QueryAnswer, or else a QueryFailure carrying the most recent failure message. Each
 * loop pass selects over the onAwait of every still-pending Deferred, removes the finished one and
 * records its success or its error message. Before a select that can suspend, the locals are saved
 * into fields and awaiting is set. The resumed invokeSuspend then handles the selected pair first
 * and goes back into the loop. Once the loop stops, any unfinished queries are cancelled.
 */
package unnamed

import java.lang.invoke.VarHandle
import java.util.ArrayList
import java.util.Objects

class AnswerCollector(
    val quorum: Int,
    continuation: Continuation?
) : SuspendLambda(2, continuation), Function2 {
    var successHolder: ObjectRef? = null
    var errorHolder: ObjectRef? = null
    var pendingList: MutableList<Deferred>? = null
    /**
     * Set before the first select; when true, invokeSuspend treats its argument as the selected
     * pair instead of starting the queries.
     */
    var awaiting: Boolean = false
    var scope: Any? = null

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        return (create(p2 as Continuation, scope) as AnswerCollector)
            .invokeSuspend(Unit)
    }

    /**
     * Makes a fresh collector with the same quorum and keeps the coroutine scope for the step that
     * launches the queries.
     */
    override fun create(continuation: Continuation, value: Any?): Continuation {
        val collector = AnswerCollector(quorum, continuation)
        collector.scope = value
        return collector
    }

    override fun invokeSuspend(result: Any?): Any? {
        val scope = this.scope as CoroutineScope?
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val successes: ObjectRef
        val errors: ObjectRef
        val pending: MutableList<Deferred>
        if (awaiting) {
            pending = pendingList!!
            errors = errorHolder!!
            successes = successHolder!!
            ResultKt.throwOnFailure(result)
            val fetched = result as Pair<*, *>
            val task = fetched.first as Deferred
            val value = (fetched.second as Result).value
            // Removing the finished task keeps the next select from waiting on it again.
            pending.remove(task)
            val e = Result.exceptionOrNull(value)
            if (e == null) {
                successes.element = value as String
            } else {
                val message = e.message
                errors.element = if (message == null) "failed" else message
            }
        } else {
            ResultKt.throwOnFailure(result)
            val targets = CollectionUtil.targets
            val list = ArrayList<Deferred>(CollectionsKt.collectionSizeOrDefault(targets, 10))
            var i = 0
            for (target in targets) {
                val next = i + 1
                // A negative index means the counter wrapped past Int.MAX_VALUE.
                if (i < 0) IndexChecks.throwIndexOverflow()
                val request = target as ProxyRequest
                list.add(
                    BuildersKt.async(
                        scope,
                        IoDispatcher.Default,
                        TargetQueryLambda(i, quorum, request, null),
                        2
                    )
                )
                i = next
            }
            successes = ObjectRef()
            errors = ObjectRef()
            // With no targets the loop never runs, so the result is a QueryFailure with this text.
            errors.element = "no target answered"
            pending = ArrayList(list)
        }

        // Waits for the first query to finish until one succeeds or none is left.
        while (pending.isNotEmpty() && successes.element == null) {
            val select = SelectImplementation(Objects.requireNonNull(context))
            for (task in pending) {
                select.invoke(task.onAwait, SelectResultLambda(task, null, 6))
            }
            // The fields must be written before doSelect, because a suspension there resumes
            // through these fields rather than through the locals.
            this.scope = null
            this.successHolder = successes
            this.errorHolder = errors
            this.pendingList = pending
            this.awaiting = true
            val selected = SelectImplementation.doSelect(select, this)
            if (selected === suspended) return suspended
            val fetched = selected as Pair<*, *>
            val task = fetched.first as Deferred
            val value = (fetched.second as Result).value
            pending.remove(task)
            val e = Result.exceptionOrNull(value)
            if (e == null) {
                successes.element = value as String
                continue
            }
            var message = e.message
            if (message == null) message = "failed"
            errors.element = message
        }
        val iterator = pending.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as JobSupport).cancel(null)
        }
        // Example: with three targets, where the first fails with "timeout" and the second returns
        // "ok", the result is QueryAnswer "ok" and the third query is cancelled; if all of them
        // fail, the last message is returned.
        val s = successes.element as String?
        if (s != null) {
            val answer = QueryAnswer()
            answer.value = s
            VarHandle.storeStoreFence()
            return answer
        }
        val s1 = errors.element as String
        val failure = QueryFailure()
        failure.value = s1
        return failure
    }
}
