/*
 * Carries out one of three entry operations chosen by kind, each as a one-argument suspend lambda.
 * resume builds a fresh instance with the same owner and target and runs it. Kinds 0 and 1 search
 * owner.state.notifiedKeys for the entry whose name equals the target's name and hand the work to
 * owner.runLookup. A kind 2 instance disconnects by id and turns any exception into an
 * ErrorStateMapper update on the owner. A first run sets started, so resuming an instance returns
 * without repeating the work.
 */
package unnamed

// kind 0 resolves the matching entry against the server cache, kind 1 starts a kind 2 lookup
// for the matching entry, kind 2 passes the entry's id to disconnect
class EntryLookup(val owner: TunnelController, val target: CacheEntry3?, completion: Continuation2?, val kind: Byte) : SuspendLambda(1, completion), Callback {

    var started: Boolean = false;

    override fun resume(value: Any?): Any? {
        // The argument is the completion; the new instance carries it, so its result flows back to
        // the caller.
        val completion = value as Continuation2
        return when (kind) {
            0.toByte() -> EntryLookup(owner, target, completion, 0).invokeSuspend(Unit)
            1.toByte() -> EntryLookup(owner, target, completion, 1).invokeSuspend(Unit)
            else -> EntryLookup(owner, target, completion, 2).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(o: Any?): Any? {
        when (kind) {
            0.toByte() -> {
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    return Unit
                }
                // target must be non-null. The name is read before started is set, so a null
                // target throws while started is still false.
                val name = target!!.name
                started = true
                // If the state is not ready, the server cache is null or no entry matches, the
                // result is false rather than the suspended marker, and the method returns Unit
                // without calling runLookup.
                val found: Any? = if (!owner.state.isReady()) {
                    false
                } else {
                    val servers = owner.state.serverCache
                    if (servers == null) {
                        false
                    } else {
                        // The scan is linear and the first entry whose name matches wins; later
                        // entries with the same name are ignored.
                        val match: CacheEntry3? = run {
                            var found: CacheEntry3? = null
                            val it = owner.state.notifiedKeys.entries.iterator()
                            while (it.hasNext()) {
                                val e = it.next()
                                if (e.name == name) { found = e; break }
                            }
                            found
                        }
                        if (match == null) {
                            false
                        } else {
                            owner.runLookup(ResolveEntryTask(owner, match, servers, name, null), this)
                        }
                    }
                }
                // Only the suspended marker is passed up; any other runLookup result, false
                // included, becomes Unit.
                return if (found === CoroutineSingletons.COROUTINE_SUSPENDED) CoroutineSingletons.COROUTINE_SUSPENDED else Unit
            }
            1.toByte() -> {
                if (!started) {
                    val name = target!!.name
                    started = true
                    // Unlike kind 0, the match is searched before readiness is checked, and no
                    // server cache is needed.
                    val match: CacheEntry3? = run {
                        var found: CacheEntry3? = null
                        val it = owner.state.notifiedKeys.entries.iterator()
                        while (it.hasNext()) {
                            val e = it.next()
                            if (e.name == name) { found = e; break }
                        }
                        found
                    }
                    val r: Any? = if (match == null) {
                        false
                    } else {
                        if (!owner.state.isReady()) {
                            false
                        } else {
                            // The kind 2 instance gets the matched entry, not target, so it
                            // disconnects using that entry's id.
                            owner.runLookup(EntryLookup(owner, match, null, 2), this)
                        }
                    }
                    if (r === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED
                    return Unit
                }
                if (started) {
                    return Unit
                }
                error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            else -> {
                if (started) {
                    if (!started) {
                        error("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    try {
                        return true
                    } catch (e: Exception) {
                        val m = ErrorStateMapper(11)
                        m.environment = owner
                        m.error = e
                        owner.updateState(m)
                        return false
                    }
                }
                try {
                    // Exceptions from reading the id or from disconnect are caught below. They are
                    // wrapped in ErrorStateMapper(11) together with the owner and pushed through
                    // updateState, and false is returned instead of throwing.
                    val b1 = target!!.id
                    started = true
                    if (owner.disconnect(b1, this) === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED
                    // true means disconnect finished without suspending.
                    return true
                } catch (e: Exception) {
                    val m = ErrorStateMapper(11)
                    m.environment = owner
                    m.error = e
                    owner.updateState(m)
                    return false
                }
            }
        }
    }
}
