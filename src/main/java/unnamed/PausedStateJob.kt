/*
 * Clears a paused state for a token as a resumable coroutine step. A nonzero kind removes the
 * token's entry from the controller's subscriptions and applies the result; kind 0 submits a
 * TokenRequest. A true outcome triggers onPaused, and pausedState is always reset to false. The
 * first call to u starts the work and may return COROUTINE_SUSPENDED; the resuming call brings the
 * Boolean outcome.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class PausedStateJob(
    private val client: VpnController,
    private val token: String,
    private val onPaused: i11,
    private val pausedState: e22,
    completion: me0<*>?,
    private val kind: Byte
) : aq3(2, completion),
    y11 {
    private var started = false

    override fun g(obj: Any?, obj2: Any?): Any? =
        (r(obj2 as me0<*>?, obj as uf0) as PausedStateJob).u(Unit)

    /**
     * Builds a fresh copy with kind normalized to 0 or 1; g then starts it by calling u with Unit.
     */
    override fun r(someParameters: me0<*>?, obj: Any?): me0<*> =
        PausedStateJob(client, token, onPaused, pausedState, someParameters, if (kind.toInt() == 0) 0.toByte() else 1.toByte())

    override fun u(result: Any?): Any? {
        var outcome = result
        val pausedState = pausedState
        val onPaused = onPaused
        val token = token
        val client = client
        val coroutineSingleton = COROUTINE_SUSPENDED
        if (started) {
            if (!started) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            zx1.F(outcome)
        } else {
            zx1.F(outcome)
            started = true
            outcome =
                if (kind.toInt() != 0) {
                    val current = client.state().subscriptions
                    // Drop the entry for this token, if there is one.
                    val updated =
                        if (current.find(token) != null) {
                            current.copy(items = current.items.filter { it.token != token })
                        } else {
                            null
                        }
                    // With no entry for the token there is nothing to apply, and the step counts
                    // as successful.
                    if (updated == null) {
                        true
                    } else {
                        client.applySubscriptions(updated, token, this)
                    }
                } else {
                    client.submit(TokenRequest(token), this)
                }
            if (outcome === coroutineSingleton) {
                return coroutineSingleton
            }
        }
        if (outcome as Boolean) {
            onPaused.a()
        }
        pausedState.setValue(java.lang.Boolean.valueOf(false))
        return Unit
    }
}
