package unnamed

import com.cyvato.vpx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * The receiver is cast to a different type for each kind, so a kind passed with the wrong receiver
 * throws ClassCastException.
 */
class UpdateCheckCoroutine(
    private val kind: Byte,
    private val receiver: Any,
    private val showErrors: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            0 -> {
                if (!showErrors) return
                val oe = receiver as oe2
                // Runs the frame callback for as long as the coroutine lives
                while (true) {
                    val onFrame = n(12)
                    onFrame.V = oe
                    fz1.y(onFrame)
                }
            }
            1 -> {
                val id = receiver as UpdateManager
                val prefs = id.prefs
                val state = id.state
                // Any non-IDLE status skips the check, so at most one check runs and none starts
                // during an install.
                if (id.currentState().status != UpdateStatus.IDLE) return
                // Stamped before fetching, so the 30-minute limit in checkForUpdate also applies
                // after a failed check.
                id.lastCheckedAt = System.currentTimeMillis()
                state.update { it.copy(status = UpdateStatus.CHECKING, error = null) }
                try {
                    val list = id.runWithRetry(ReleaseFetchCoroutine(id))
                    val update = UpdateCatalog.findUpdate(list)
                    val latest = w50.y0(list)
                    val latestStamp = latest?.stamp
                    val checkedAt = System.currentTimeMillis()
                    val editor = prefs.preferences.edit()
                    // The check time is stored only after a successful fetch.
                    editor.putLong("softwareUpdateCheckedAt", checkedAt)
                    editor.apply()
                    prefs.saveUpdate(update)
                    val stampEditor = prefs.preferences.edit()
                    // With no latest stamp the stored one is removed rather than left stale.
                    if (latestStamp == null) {
                        stampEditor.remove("softwareUpdateLatestStamp")
                    } else {
                        stampEditor.putString("softwareUpdateLatestStamp", latestStamp)
                    }
                    stampEditor.apply()
                    state.update {
                        it.copy(
                            update = update,
                            updateAvailable = UpdateCatalog.isNewer("261209173842", latestStamp ?: ""),
                            status = UpdateStatus.IDLE,
                            checkedAt = checkedAt,
                        )
                    }
                } catch (e: CancellationException) {
                    // Without resetting to IDLE the status would stay CHECKING and every later
                    // check would return early; rethrowing keeps cancellation propagating.
                    state.update { it.copy(status = UpdateStatus.IDLE) }
                    throw e
                } catch (e: Exception) {
                    // Background checks clear the error instead of reporting the failure.
                    val error = if (showErrors) id.app.getString(R.string.couldnt_check_for_updates, ErrorMessages.describe(id.app, e)) else null
                    state.update {
                        it.copy(
                            status = UpdateStatus.IDLE,
                            error = error,
                        )
                    }
                }
            }
            else -> {
                val bv = receiver as bv3
                var copied: pf? = null
                if (!lw3.d(bv.l().b)) {
                    copied = iz1.f(bv.l())
                    if (showErrors) {
                        val f = lw3.f(bv.l().b)
                        bv.c.h(bv3.b(bv.l().a, l02.f(f, f)))
                        bv.r(j51.None)
                    }
                }
                if (copied != null) {
                    val g = bv.g
                    if (g != null) {
                        (g as a7).a(ep.S(copied))
                    }
                }
            }
        }
    }
}
