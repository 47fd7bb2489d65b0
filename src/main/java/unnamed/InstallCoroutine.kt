package unnamed

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Commits the downloaded APK to a PackageInstaller session; the result arrives at MainActivity as
 * SOFTWARE_UPDATE_INSTALL_STATUS. A failure to start the install is reported at once.
 */
class InstallCoroutine(
    private val manager: UpdateManager,
    private val file: File,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO) {
                InstallUpdateContinuation(manager, file, null, 1).invokeSuspend(Unit)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            manager.reportFailure(e.message)
        }
    }
}
