/*
 * Keeps a session state behind a mutex and routes every change through updateState, which saves
 * changed states to the store and notifies the host. request and submit build a transformation,
 * apply it, then send a signal on events; refreshIfStale sends a signal and suspends until
 * lastUpdate changes. After start runs, every later updateState fails its check.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

class StateHolder2(
    val scope: ConnectionRequest,
    val source: SubscriptionSupport?,
    val key: String,
    val label: String?,
    @Volatile
    var state: SessionState,
    val store: SupportStore,
    val enabled: StateFlow<Boolean>,
    val visible: StateFlow<Boolean>,
    val host: TaggedLambda,
) {
    @Volatile
    var started = false
    val mutex = Mutex()
    val events = ChannelFactory.create(-1, null, null, 6)
    val lastUpdate = StateFlowFactory.create(0L)
    val tracker = RetryBackoff()

    suspend fun start() {
        // Taking the mutex means start waits for any updateState already running before it sets
        // the flag.
        mutex.lock()
        try {
            started = true
        } finally {
            mutex.unlock(null)
        }
    }

    fun setRefreshing(refreshing: Boolean) {
        (host.captured as ConnectionHolder).connectionState.update { old ->
            old.copy(lastResult = if (refreshing) null else old.lastResult, isRefreshing = refreshing)
        }
    }

    suspend fun request(enabledValue: Boolean = true, visibleValue: Boolean = true, f: SuspendFunction) {
        val callback = RequestCallback()
        callback.enabledValue = enabledValue
        callback.visibleValue = visibleValue
        callback.block = f
        callback.owner = this
        updateState(callback)
        events.mapResult(Unit)
    }

    suspend fun submit(s: String) {
        val task = DatabaseTask(16)
        task.workSpecId = s
        updateState(task)
        events.mapResult(Unit)
    }

    suspend fun refreshIfStale() {
        if (enabled.value) return
        // While the session has not expired, refresh only if one of its checks asks for it
        if (state.expiresAt > System.currentTimeMillis() / 1000L) {
            // expiresAt is compared in seconds: at 999500 ms, now is 999, so an expiresAt of 1000
            // still counts as valid.
            val checks = state.checks
            if (checks.isEmpty()) {
                return
            }
            for (any in checks) {
                if ((any as RefreshCheck).needsRefresh()) {
                    // The value is read before the signal, so the wait only ends on a change that
                    // comes after it.
                    val previous = lastUpdate.value
                    events.mapResult(Unit)
                    SharedHelpers.findFirstOrNull(lastUpdate) { it != previous }
                    return
                }
            }
            return
        }
        // An expired session is refreshed whether or not any check asks for it.
        val value = lastUpdate.value
        events.mapResult(Unit)
        SharedHelpers.findFirstOrNull(lastUpdate) { it != value }
    }

    suspend fun updateState(callback: Callback) {
        mutex.lock()
        try {
            check(!started) { "Check failed." }
            val newState = callback.invoke(state) as SessionState
            // An equal result skips the store, but the host is still notified below.
            if (newState != state) {
                store.save(label, newState)
                state = newState
            }
            val task = UpdateTask(1)
            task.payload = this
            host.invoke(task)
        } finally {
            mutex.unlock(null)
        }
    }
}
