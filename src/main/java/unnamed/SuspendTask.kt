package unnamed

import android.os.Build
import android.view.textclassifier.TextClassifier
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.MutableState
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import com.cyvato.vpx.engine.ZrayNative
import java.net.Proxy
import java.net.URI
import java.net.URLDecoder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// One coroutine body per kind; first holds the lambda argument or a captured value, second a captured value.
@Suppress("UNCHECKED_CAST")
class SuspendTask(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Byte
) : suspend (Any?) -> Any? {
    constructor(second: Any?, completion: Continuation<Any?>?, kind: Byte) : this(null, second, completion, kind)

    // Each call runs on a fresh copy, as the compiled lambda's create did.
    override suspend fun invoke(p1: Any?): Any? =
        r(null, p1).invokeSuspend(Unit)

    fun r(completion: Continuation<Any?>?, value: Any?): SuspendTask =
        when (kind.toInt()) {
            2, 4, 6, 7, 12, 15, 17, 18, 19, 24, 25, 27 ->
                SuspendTask(second, completion, kind).also { it.first = value }
            0, 1, 3, 5, 8, 9, 10, 11, 13, 14, 16, 20, 21, 22, 23, 26, 28 ->
                SuspendTask(first, second, completion, kind)
            else -> SuspendTask(first, second, completion, 29)
        }

    suspend fun invokeSuspend(result: Any?): Any? {
        return when (kind.toInt()) {
            0 -> {
                // WorkManager's NetworkRequestConstraintController: no network callback within the timeout.
                delay(1000L)
                Logger.get().debug(
                    Logger.tagWithPrefix("WorkConstraintsTracker"),
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (second as SendChannel<ConstraintsState>).trySend(ConstraintsState.ConstraintsNotMet(7))
                Unit
            }

            1 -> {
                // Compose's scroll of a ScrollableState at the user-input priority.
                val a = first as ScrollableState
                val b = MutatePriority.UserInput
                val b0 = second as suspend ScrollScope.() -> Unit
                a.scroll(b, b0)
                Unit
            }

            3 -> {
                val c = first as TextClassifier?
                if (c != null) {
                    val f = second as suspend (TextClassifier) -> Any?
                    return f.invoke(c)
                }
                null
            }

            6 -> {
                val c = first as CoroutineScope
                val f = second as suspend (CoroutineScope) -> Any?
                f.invoke(c)
                Unit
            }

            8 -> {
                val c = second as MutableState<Any?>
                try {
                    val block = first as Deferred<*>
                    block.await()
                } finally {
                    c.value = null
                }
                Unit
            }

            12 -> {
                // The update index fetch; first is runWithRetry's proxy, and the index lives at the
                // update URL setting (the first commit names its host here).
                val c = first as Proxy
                val isBeta = (second as UpdateManager).currentState().channel == UpdateChannel.BETA
                val url = UpdateManager.baseUrl + if (isBeta) "beta/" else ""
                withContext(Dispatchers.IO, PipeTask(url, c, null, 12) as suspend CoroutineScope.() -> Any?)
            }

            14 -> {
                // Compose's Animatable.animateTo with the default velocity and no end block.
                val c = first as Animatable<Float, AnimationVector1D>
                val alpha = 0.0f
                val d = second as AnimationSpec<Float>
                c.animateTo(alpha, d)
                Unit
            }

            19 -> {
                // The other build handed the snapshot to its support session (StateHolder2.mutate
                // with StateUpdateLambda 28, in no file); here the caller gets it, and first is the
                // caller's own header, redacted with the rest.
                val state = (second as TunnelController).currentState()
                buildDiagnostics(state, first as String?)
            }

            27 -> {
                val c = first
                val d = second as FlowCollector<Any?>
                d.emit(c)
                Unit
            }

            else -> {
                // Kinds 2, 4, 5, 7, 9-13, 15-18, 20-26, 28 and the default are not built: their
                // bodies wait, unchanged, in SuspendTaskRest.kt (see the README); no built caller
                // creates them, and they run nothing here.
                Unit
            }
        }
    }

    private fun buildDiagnostics(state: VpnUiState, extra: String?): Snapshot {
        val timestamp = ZonedDateTime.now()
        val subscriptionUrl = state.subscriptionUrl
        val profile = state.catalog
        // This build's profile keeps no primary and fallback URLs: the normalized subscription URL stands for them.
        val primaryUrl = AliDnsResolver.normalizeUrl(subscriptionUrl) ?: ""
        val urls = listOf(subscriptionUrl, primaryUrl)
        val knownSecrets = listOf(SubscriptionApi.accountKey(subscriptionUrl)?.substringAfter('/')) + urls
        // Paths, user info and credential-like query values of the URLs are redacted as well.
        val fromUrls = ArrayList<Any?>()
        for (url in urls) {
            fromUrls.addAll(runCatching {
                val uri = URI(subscriptionUrl).resolve(url)
                val parts = listOfNotNull(uri.path, uri.userInfo)
                val query = uri.rawQuery ?: ""
                val values = query.split(*charArrayOf()).mapNotNull { pair ->
                    val keyValue = pair.split(*charArrayOf(), limit = 2)
                    if (keyValue.size == 2 &&
                        Regex("(?i)key|token|secret|password").containsMatchIn(keyValue[0])
                    ) {
                        URLDecoder.decode(keyValue[1], "UTF-8")
                    } else {
                        null
                    }
                }
                parts + values
            }.getOrDefault(emptyList()))
        }
        val servers = profile?.servers ?: emptyList()
        val secrets = knownSecrets + fromUrls +
                servers.flatMap { server -> server.outbounds.map { it.address } }
        val version = "" + formatVersion("261125004440")
        val engine = ZrayNative.INSTANCE.version()
        val osVer = Build.VERSION.RELEASE
        val api = Build.VERSION.SDK_INT
        val manufacturer = Build.MANUFACTURER
        val device = Build.MODEL
        val running = state.connectionState
        val selectedServer = state.selectedServerName ?: ""
        val header = """
            VPX diagnostic logs
            App: $version (build 261125004440)
            Engine: $engine
            Platform: Android $osVer (API $api); $manufacturer $device
            Collected: $timestamp
            Tunnel: $running; selected server: $selectedServer
            Connections, then app/engine messages; older entries may have been evicted.
            URLs and known credentials redacted; network addresses may remain.
        """.trimIndent()
        val fileName = "" + timestamp.format(DateTimeFormatter.ofPattern("")) + ".txt"
        val body = LogRedactor.redact(listOfNotNull(header, extra).joinToString("\n"), secrets)
        val messages = state.tunnelLogs + state.appLogs
        val connections = state.connectionLogs
        check(messages.isNotEmpty() || connections.isNotEmpty())
        val lines = (listOf("Connections:") + connections + listOf("", "Messages:") + messages).asReversed()
        val redacted = lines.map { LogRedactor.redact(it as String, secrets) }
        // Newest lines first, so the oldest ones are dropped once 4 MiB is reached.
        val kept = ArrayList<String>()
        var totalBytes = 0
        for (line in redacted) {
            totalBytes += line.toByteArray(Charsets.UTF_8).size + 1
            if (totalBytes > 4194304) break
            kept.add(line)
        }
        val snapshot = Snapshot()
        snapshot.filename = fileName
        snapshot.header = body
        snapshot.lines = kept.asReversed()
        return snapshot
    }
}
