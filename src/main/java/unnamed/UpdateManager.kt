package unnamed

import android.content.pm.SigningInfo
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class UpdateManager {
    lateinit var app: VpxApplication
    lateinit var scope: CoroutineScope
    lateinit var downloader: ClientRegistry
    lateinit var prefs: PreferenceStore
    lateinit var state: MutableStateFlow<UpdateState>
    lateinit var updateFile: File
    var checkJob: Job? = null
    var installJob: Job? = null
    var lastCheckedAt: Long? = null
    var downloadedApk: File? = null
    var installRequested: Boolean = false

    fun currentState(): UpdateState = state.value

    // Checks at most every 6 hours after a success and every 30 minutes after an attempt
    suspend fun checkForUpdate() {
        val now = System.currentTimeMillis()
        val g = currentState().checkedAt
        // 21,600,000 ms is 6 × 3,600,000 ms; checkedAt only changes after a successful check.
        if (g != null && now - g < 21_600_000L) return
        val i = lastCheckedAt
        // 1,800,000 ms is 30 minutes, counted from the last attempt, whether or not it succeeded.
        if (i != null && now - i < 1_800_000L) return
        // Joining makes the caller wait for the result; failures stay silent here.
        startCheckJob(showErrors = false).join()
    }

    fun startCheckJob(showErrors: Boolean): Job {
        val existing = checkJob
        // An active job is returned, so overlapping calls share one check; a finished job is
        // replaced.
        if (existing != null && existing.isActive) return existing
        return scope.launch(block = UpdateCheckCoroutine(1, this, showErrors)).also {
            checkJob = it
        }
    }

    fun startInstall(file: File) {
        state.update { it.copy(status = UpdateStatus.INSTALLING, error = null) }
        scope.launch(block = InstallCoroutine(this, file))
    }

    fun showInstallError(message: String?) {
        val detail = message
            ?.let { hg3.x0(it).toString() }
            ?.takeIf(String::isNotEmpty)
        val base = app.getString(R.string.couldnt_install_update)
        // Blank detail is dropped so the message has no trailing space.
        val error = if (detail != null) base + " " + detail else base
        state.update {
            it.copy(
                status = if (downloadedApk != null) UpdateStatus.READY else UpdateStatus.IDLE,
                error = error,
            )
        }
    }

    // On an I/O failure the block runs once more with the configured fallback, if there is one
    suspend fun <T> runWithRetry(block: suspend (Any) -> T): T = try {
        block(DirectAttempt)
    } catch (e: IOException) {
        val fallback = AppSettings.current.fallbackOption.value.toInt()
        // Zero or negative means no fallback and the first IOException is rethrown; other
        // exceptions are never retried.
        if (fallback <= 0) throw e
        block(FallbackAttempt(fallback))
    }

    companion object {
        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun signerDigests(info: SigningInfo?): Set<String> {
            if (info == null) return cs0.U
            // Multiple signers use the current signer set, otherwise the rotation history; a null
            // array counts as empty.
            val signers = (if (info.hasMultipleSigners()) info.apkContentsSigners
                else info.signingCertificateHistory)
                ?: emptyArray()
            return w50.a1(
                signers.map { signer ->
                    zi.d0(
                        MessageDigest.getInstance("SHA-256").digest(signer.toByteArray()),
                        "",
                        e13(13),
                    )
                },
            )
        }
    }
}
