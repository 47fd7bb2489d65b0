package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Runs the clock check in [scope] and publishes it in [state]. The application starts one check;
 * the UI asks again on resume ([track]), on a retry ([post]) and drops a result ([reset]).
 */
class MeasurementController(
    private val scope: CoroutineScope,
    private val measurement: suspend () -> ClockCheckResult,
) {
    private val mutableState = MutableStateFlow(MeasurementState())
    val state: StateFlow<MeasurementState> = mutableState.asStateFlow()

    private var job: Job? = null

    // Monotonic time (ns) the last check finished, null before the first one or after a reset.
    @Volatile
    private var checkedAt: Long? = null

    /** Starts a check unless one is running. A failed check reports UNAVAILABLE. */
    fun post() {
        if (job?.isActive == true) return
        mutableState.update { it.copy(measuring = true) }
        job = scope.launch {
            val result = try {
                measurement()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ClockCheckResult(ClockStatus.UNAVAILABLE, null, emptyList<String>())
            }
            checkedAt = System.nanoTime()
            mutableState.value = MeasurementState(result)
        }
    }

    /**
     * Checks again when none has finished yet, the last one found no server, or it is older than
     * [RECHECK_NANOS].
     */
    fun track() {
        val at = checkedAt
        if (at == null || state.value.result?.status == ClockStatus.UNAVAILABLE || System.nanoTime() - at > RECHECK_NANOS) {
            post()
        }
    }

    /** Cancels a running check and drops the last result. */
    fun reset() {
        job?.cancel()
        job = null
        checkedAt = null
        mutableState.value = MeasurementState()
    }

    companion object {
        /** One hour. */
        const val RECHECK_NANOS = 3_600_000_000_000L
    }
}
