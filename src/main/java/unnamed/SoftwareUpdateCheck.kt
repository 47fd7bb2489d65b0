/*
 * Runs an endless frame-task poll when enabled, performs one update check, and copies a text
 * selection to the clipboard. The check runs only from IDLE. It moves the shared state to CHECKING
 * and fetches releases. It then saves the check time, the matching update and the newest stamp in
 * preferences, and publishes the results back at IDLE. Every state change is a compareAndSet retry
 * loop, so it does not overwrite a concurrent write. A cancellation or an error also returns the
 * status to IDLE.
 */
package unnamed

import androidx.core.content.edit
import com.cyvato.vpx.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.pollSoftwareUpdates(enabled: Boolean, store: PreferencesStore) {
    if (!enabled) return
    // Repeats until the coroutine is cancelled.
    while (true) {
        awaitNextFrame(FrameTask(store))
    }
}

suspend fun CoroutineScope.checkSoftwareUpdate(manager: UpdateManager, showError: Boolean) {
    val prefs = manager.prefs
    val state = manager.state

    // A status other than IDLE means a check is already in progress, so overlapping calls send no
    // second request.
    if (manager.currentState().status != UpdateStateKind.IDLE) {
        return
    }
    manager.lastCheckStartedAt = System.currentTimeMillis()
    while (true) {
        val old = state.value
        val new = old.copy(status = UpdateStateKind.CHECKING, errorMessage = null)
        if (state.compareAndSet(old, new)) break
    }
    try {
        val releases = manager.runRequest(UpdateManagerTask(manager, null, 12))
        val update = ApkUrlParser.findMatch(releases)
        val latest = CollectionUtils.firstOrNull(releases)
        val latestStamp = latest?.stamp
        val now = System.currentTimeMillis()
        prefs.preferences.edit { putLong("softwareUpdateCheckedAt", now) }
        prefs.saveLatestUpdate(update)
        prefs.preferences.edit {
            // A null stamp removes the key so that an older stamp is not kept.
            if (latestStamp == null) remove("softwareUpdateLatestStamp")
            else putString(
                "softwareUpdateLatestStamp",
                latestStamp
            )
        }
        while (true) {
            val old = state.value
            // updateAvailable comes from comparing a fixed stamp with the newest release's stamp,
            // not from whether a matching update was found.
            val new = old.copy(
                update = update,
                updateAvailable = ApkUrlParser.isNewerStamp(
                    "261125004440",
                    latestStamp ?: ""
                ),
                status = UpdateStateKind.IDLE,
                checkedAt = now,
            )
            if (state.compareAndSet(old, new)) break
        }
    } catch (ce: CancellationException) {
        // Resets the status to IDLE, keeps the previous error message, and rethrows so that the
        // cancellation propagates.
        while (true) {
            val old = state.value
            val new = old.copy(status = UpdateStateKind.IDLE)
            if (state.compareAndSet(old, new)) break
        }
        throw ce
    } catch (error: Exception) {
        // The message is built only when showError is true. Otherwise errorMessage is set to null.
        val label = if (showError) manager.context.getString(
            R.string.couldnt_check_for_updates,
            UiHelpers.describeError(manager.context, error)
        ) else null
        while (true) {
            val old = state.value
            val new = old.copy(status = UpdateStateKind.IDLE, errorMessage = label)
            if (state.compareAndSet(old, new)) break
        }
    }
}

suspend fun CoroutineScope.watchSoftwareUpdateSource(cancelSelection: Boolean, controller: FieldSelectionManager) {
    var selectedText: RichText? = null
    // Only a non-collapsed selection is copied. A collapsed selection leaves the clipboard
    // untouched.
    if (!SelectionUtils.isCollapsed(controller.currentValue().selection)) {
        selectedText = Coroutines.selectedText(controller.currentValue())
        if (cancelSelection) {
            // Collapses the selection to its end, so 3..8 becomes 8..8, and hides the handles. The
            // text was captured beforehand because this clears the selection.
            val end = SelectionUtils.end(controller.currentValue().selection)
            controller.onValueChange.accept(
                FieldSelectionManager.createValue(
                    controller.currentValue().text, CodeValidator.rangeOf(end, end)
                )
            )

            controller.setHandleState(TextHandleState.None)
        }
    }

    selectedText?.let {
        // With no clipboard, the selected text is dropped.
        controller.clipboard.let { clipboard ->
            if (clipboard != null) {
                clipboard.setEntry(ClipEntries.fromText(it))
            }
        }
    }
}
