/*
 * Keeps the app's software-update state in a MutableStateFlow and drives checks, channel changes
 * and install reporting from it. Every lateinit field must be assigned before any method runs.
 * Checks run on scope as a single UpdateCheckCoroutine job: checkForUpdate throttles them and
 * startCheckJob deduplicates them. Installs run as an InstallCoroutine once the status is
 * INSTALLING. The companion opens HTTP requests, builds index URLs and hashes signing
 * certificates.
 */
package unnamed

import android.content.Intent
import android.content.pm.SigningInfo
import android.net.Uri
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class UpdateManager {
    lateinit var app: VpxApplication
    lateinit var scope: CoroutineScope
    lateinit var downloader: StateFlow<UpdateState>
    lateinit var prefs: PreferencesStore
    lateinit var state: MutableStateFlow<UpdateState>
    lateinit var apkFile: File
    var checkJob: Job? = null
    @JvmField var installJob: Job? = null
    /**
     * This holds the time of the last check attempt, whether or not it succeeded; checkedAt in the
     * state is only set by a successful check.
     */
    @JvmField var lastCheckedAt: Long? = null
    @JvmField var downloadedApk: File? = null
    @JvmField var installRequested: Boolean = false

    fun currentState(): UpdateState = state.value

    // Checks at most every 6 hours after a success and every 30 minutes after an attempt
    suspend fun checkForUpdate() {
        val now = System.currentTimeMillis()
        val g = currentState().checkedAt
        // Example: a success 5 hours ago gives now - g = 18,000,000, which is under the limit, so
        // no check starts.
        if (g != null && now - g < 21_600_000L) return
        val i = lastCheckedAt
        if (i != null && now - i < 1_800_000L) return
        // Joining makes the caller suspend until the check finishes, whether it is new or already
        // running.
        startCheckJob(showErrors = false).join()
    }

    fun startCheckJob(showErrors: Boolean): Job {
        val existing = checkJob
        // An active job is returned as it is, so overlapping callers share one check and its
        // showErrors choice.
        if (existing != null && existing.isActive) return existing
        return scope.launch(block = UpdateCheckCoroutine(1, this, showErrors)).also {
            checkJob = it
        }
    }

    // The install button: DispatchLambda kind 0 (the permission to install packages first).
    fun install(starter: (Intent) -> Unit) {
        DispatchLambda(0).also { it.target = this; it.argument = starter }.invoke()
    }

    // Switching the channel drops the old channel's check, stamp, update and APK, then checks the
    // new one; refused unless IDLE or READY with no install requested.
    fun selectChannel(channel: UpdateChannel) {
        if (channel == currentState().channel) return
        val phase = currentState().status
        if ((phase != UpdateStatus.IDLE && phase != UpdateStatus.READY) || installRequested) return
        // commit writes synchronously, so the keys are cleared before the new check is launched
        // below.
        prefs.preferences.edit()
            .putString("softwareUpdateChannel", channel.value)
            .remove("softwareUpdateCheckedAt")
            .remove("softwareUpdateLatestStamp")
            .remove("availableSoftwareUpdate")
            .commit()
        downloadedApk?.delete()
        downloadedApk = null
        lastCheckedAt = null
        // Only the channel is set; every other field of UpdateState takes its default.
        state.value = UpdateState(channel = channel)
        startCheckJob(showErrors = true)
    }

    fun startInstall(file: File) {
        state.update { it.copy(status = UpdateStatus.INSTALLING, error = null) }
        scope.launch(block = InstallCoroutine(this, file))
    }

    fun reportFailure(message: String?) {
        // Example: "  timeout " becomes "timeout" and is appended after a space. A null or blank
        // message leaves the base text alone.
        val detail = message
            ?.let { it.trim() }
            ?.takeIf(String::isNotEmpty)
        val base = app.getString(R.string.couldnt_install_update)
        val error = if (detail != null) base + " " + detail else base
        // Status goes back to READY while a downloaded APK is still held, otherwise to IDLE.
        state.update {
            it.copy(
                status = if (downloadedApk != null) UpdateStatus.READY else UpdateStatus.IDLE,
                error = error,
            )
        }
    }

    // On an I/O failure the block runs once more through the tunnel's local SOCKS port, if there is one
    suspend fun <T> runWithRetry(block: suspend (Proxy) -> T): T = try {
        block(Proxy.NO_PROXY)
    } catch (e: IOException) {
        val fallback = VpnStateHolder.proxyPort.value
        // With no tunnel port the original IOException propagates. A failure during the retry
        // propagates from the retry itself.
        if (fallback <= 0) throw e
        block(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", fallback)))
    }

    companion object {
        /** Where the update index lives; the beta channel has its own directory below it. */
        @JvmField
        var baseUrl: String = System.getProperty("vpx.update.url") ?: "https://downloads.example/android/"

        /**
         * Example: BETA gives baseUrl + "beta/", and every other channel gives baseUrl itself.
         */
        @JvmStatic
        fun indexUrl(channel: UpdateChannel): String =
            baseUrl + if (channel == UpdateChannel.BETA) "beta/" else ""

        /** Opens a GET request; any status other than 2xx throws HTTP_STATUS with the code. */
        fun open(url: String, proxy: Proxy): HttpURLConnection {
            val connection = URL(url).openConnection(proxy) as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            connection.setRequestProperty("Cache-Control", "no-cache")
            connection.setRequestProperty("User-Agent", "VPX/" + formatVersion("261125004440"))
            // Reading responseCode sends the request, so the timeouts and headers must be set
            // before this line.
            val code = connection.responseCode
            if (code !in 200..299) {
                connection.disconnect()
                throw UpdateException(UpdateError.HTTP_STATUS, code)
            }
            return connection
        }

        @JvmStatic
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun signingDigests(info: SigningInfo?): Set<String> {
            if (info == null) return emptySet()
            // With multiple signers the current signer set is hashed; otherwise the signing
            // certificate history is hashed.
            val signers = (if (info.hasMultipleSigners()) info.apkContentsSigners
                else info.signingCertificateHistory)
                ?: emptyArray()
            // Each certificate becomes 64 lowercase hex characters, two per digest byte, and the
            // set drops duplicates.
            return signers.map { signer ->
                MessageDigest.getInstance("SHA-256").digest(signer.toByteArray())
                    .joinToString("") { "%02x".format(it) }
            }.toSet()
        }
    }
}
