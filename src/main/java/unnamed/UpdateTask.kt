/*
 * Downloads an update APK and verifies it, or runs the update check, depending on the kind byte,
 * updating the manager's shared state flow as it goes. download moves the state to DOWNLOADING,
 * runs fetch on the IO dispatcher through the manager's retry helper, verifies the file, then
 * stores it and sets READY. Any failure deletes the file and returns to IDLE.
 */
package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.io.File
import java.net.Proxy

/** Kind 0 runs the throttled update check; kind 4 downloads and verifies [update]. */
class UpdateTask(
    private val manager: UpdateManager,
    private val update: UpdateInfo?,
    private val kind: Byte,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Other kind values do nothing, and so does kind 4 with a null update.
        when (kind.toInt()) {
            0 -> manager.checkForUpdate()
            4 -> if (update != null) download(update)
        }
    }

    private suspend fun download(update: UpdateInfo) {
        val state = manager.state
        state.update { it.copy(status = UpdateStatus.DOWNLOADING, progress = 0L, total = null, error = null) }
        var file: File? = null
        try {
            // If fetch throws, file stays null and the catch blocks have nothing to delete.
            file = withContext(Dispatchers.IO) { manager.runWithRetry { proxy -> fetch(update, proxy) } }
            // The APK must be this app, with a higher version code and a shared signer.
            withContext(Dispatchers.IO) {
                InstallUpdateContinuation(manager, file, null, 0).invokeSuspend(Unit)
            }
            manager.downloadedApk = file
            state.update { it.copy(status = UpdateStatus.READY) }
        } catch (e: CancellationException) {
            file?.delete()
            state.update { it.copy(status = UpdateStatus.IDLE, progress = 0L, total = null) }
            throw e
        } catch (e: Exception) {
            file?.delete()
            val error = UiUtils.getErrorMessage(manager.app, e)
            state.update { it.copy(status = UpdateStatus.IDLE, progress = 0L, total = null, error = error) }
        }
    }

    // Replaces whatever the updates directory holds with the APK at update.url.
    private suspend fun fetch(update: UpdateInfo, proxy: Proxy): File {
        val connection = UpdateManager.open(update.url, proxy)
        try {
            // A length of -1 means the server sent no size, which becomes a null total.
            val length = connection.contentLengthLong.takeIf { it >= 0 }
            if (length != null && length > MAX_APK_BYTES) throw UpdateException(UpdateError.TOO_LARGE, 0)
            manager.state.update { it.copy(progress = 0L, total = length) }
            val dir = manager.apkFile
            // Clearing the directory on each attempt means a retry starts empty.
            dir.deleteRecursively()
            dir.mkdirs()
            // The file is named after the last URL segment, so ".../a.apk" gives "a.apk".
            val file = File(dir, update.url.substringAfterLast('/'))
            try {
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var done = 0L
                        while (true) {
                            // This lets cancellation stop the blocking read loop between chunks.
                            currentCoroutineContext().ensureActive()
                            val n = input.read(buffer)
                            if (n < 0) break
                            done += n
                            // The running count enforces the cap even when the server sent no
                            // Content-Length.
                            if (done > MAX_APK_BYTES) throw UpdateException(UpdateError.TOO_LARGE, 0)
                            output.write(buffer, 0, n)
                            manager.state.update { it.copy(progress = done) }
                        }
                    }
                }
            } catch (e: Throwable) {
                file.delete()
                throw e
            }
            return file
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        /**
         * This is 268,435,456 bytes.
         */
        const val MAX_APK_BYTES = 256L * 1024 * 1024
    }
}
