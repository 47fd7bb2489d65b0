package unnamed

import android.util.Log
import com.cyvato.vpx.support.SupportNative
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

private const val TAG = "VPXSupport"

/**
 * The process-wide support side, built by VpxApplication. startStore loads the stored state, sets
 * ready and then saves every later change; startSync runs a sync round whenever ready and enabled
 * are both true, and again on every bump of counter (the UI bumps it on resume and after the
 * notification-permission answer). A round asks the native support bridge for the device support
 * key. reset (app-data reset) stops the sync loop, drops the stored state and starts the loop
 * afresh.
 */
class SupportManager {
    lateinit var scope: CoroutineScope
    lateinit var store: SupportStore
    lateinit var state: MutableStateFlow<SupportState>
    lateinit var counter: MutableStateFlow<Int>
    lateinit var ready: MutableStateFlow<Boolean>
    lateinit var enabled: MutableStateFlow<Boolean>

    @JvmField
    @Volatile
    var syncJob: Job? = null

    /** Guards the store and saved, so a save never lands after reset has cleared the store. */
    private val storeLock = Mutex()

    /** The state the store holds now; only changes from it are written. */
    private var saved: SupportState? = null

    fun startStore(): Job = scope.launch {
        storeLock.withLock {
            store.load()?.let { state.value = it }
            saved = state.value
        }
        ready.value = true
        state.collect { current ->
            storeLock.withLock {
                if (current != saved) {
                    try {
                        store.save(current)
                        saved = current
                    } catch (e: IOException) {
                        // saved stays as it was, so the next change writes again.
                        Log.w(TAG, "Support: could not save the support state: ${e.message}")
                    }
                }
            }
        }
    }

    fun startSync(): Job = scope.launch {
        combine(ready, enabled, counter) { isReady, isEnabled, _ -> isReady && isEnabled }
            .filter { it }
            .collect { sync() }
    }

    /** One sync round; a failure is kept as the state's error, and the next round clears it. */
    suspend fun sync() {
        val key = try {
            withContext(Dispatchers.IO) { requestPublicKey() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            fail(e)
            return
        } catch (e: LinkageError) {
            // The native library is missing or failed to load.
            fail(e)
            return
        }
        state.update { it.copy(publicKey = key, syncedAt = System.currentTimeMillis() / 1000L, error = null) }
    }

    private fun fail(e: Throwable) {
        Log.i(TAG, "Support: sync failed: ${e.message}")
        state.update { it.copy(error = SupportError.CONNECTION) }
    }

    /** The bridge answers {"public_key": ...}, or {"error": ...} when it cannot. */
    private fun requestPublicKey(): String {
        val reply = SupportNative.call("public_key")
        return reply["public_key"]?.jsonPrimitive?.contentOrNull
            ?: error(reply["error"]?.jsonPrimitive?.contentOrNull ?: "no public_key in the reply")
    }

    /**
     * App-data reset: the sync loop stops, the state returns to its defaults, the store is
     * removed, and the loop starts again.
     */
    suspend fun reset() {
        syncJob?.cancelAndJoin()
        storeLock.withLock {
            val cleared = SupportState()
            state.value = cleared
            saved = cleared
            withContext(Dispatchers.IO) { store.clear() }
        }
        syncJob = startSync()
    }
}
