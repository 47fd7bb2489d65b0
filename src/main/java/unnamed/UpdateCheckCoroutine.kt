/*
 * Runs one update check for an UpdateManager. It marks the state CHECKING and fetches the release
 * list, trying once more through the local SOCKS port after an I/O failure. It then stores the
 * check time, the matching update and the newest stamp in preferences, and returns the state to
 * IDLE with the results. Cancellation also restores IDLE and is rethrown. Other failures restore
 * IDLE, with an error message only when showErrors is set.
 */
package unnamed

import com.cyvato.vpx.R
import kotlinx.coroutines.CoroutineScope
import java.net.Proxy
import kotlinx.coroutines.flow.update
import java.util.concurrent.CancellationException

/**
 * Kind 1 is the update check; its receiver is the UpdateManager. Other kinds do nothing.
 */
class UpdateCheckCoroutine(
    private val kind: Byte,
    private val receiver: Any,
    private val showErrors: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind.toInt()) {
            1 -> {
                val id = receiver as UpdateManager
                val prefs = id.prefs
                val state = id.state
                // A check only starts from IDLE; in any other status the job ends without touching
                // the state.
                if (id.currentState().status != UpdateStatus.IDLE) return
                // This is recorded before the attempt, so a failed check also counts toward the
                // 30-minute limit in checkForUpdate.
                id.lastCheckedAt = System.currentTimeMillis()
                state.update { it.copy(status = UpdateStatus.CHECKING, error = null) }
                try {
                    val list = id.runWithRetry(SuspendTask(id, null, 12) as suspend (Proxy) -> List<UpdateInfo>)
                    val update = ApkUrlParser.findMatch(list)
                    // The first entry is taken as the newest. An empty list leaves the stamp null,
                    // which removes the stored key below.
                    val latest = list.firstOrNull()
                    val latestStamp = latest?.version
                    val checkedAt = System.currentTimeMillis()
                    val editor = prefs.preferences.edit()
                    editor.putLong("softwareUpdateCheckedAt", checkedAt)
                    editor.apply()
                    prefs.setAvailableSoftwareUpdate(update)
                    val stampEditor = prefs.preferences.edit()
                    if (latestStamp == null) {
                        stampEditor.remove("softwareUpdateLatestStamp")
                    } else {
                        stampEditor.putString("softwareUpdateLatestStamp", latestStamp)
                    }
                    stampEditor.apply()
                    state.update {
                        it.copy(
                            update = update,
                            aheadOfChannel = ApkUrlParser.isNewerVersion("261125004440", latestStamp ?: ""),
                            status = UpdateStatus.IDLE,
                            checkedAt = checkedAt,
                        )
                    }
                } catch (e: CancellationException) {
                    // Without this reset the status would stay CHECKING after cancellation, and
                    // every later check would stop at the IDLE guard.
                    state.update { it.copy(status = UpdateStatus.IDLE) }
                    throw e
                } catch (e: Exception) {
                    val error = if (showErrors) id.app.getString(R.string.couldnt_check_for_updates, UiUtils.getErrorMessage(id.app, e)) else null
                    state.update {
                        it.copy(
                            status = UpdateStatus.IDLE,
                            error = error,
                        )
                    }
                }
            }
        }
    }
}
