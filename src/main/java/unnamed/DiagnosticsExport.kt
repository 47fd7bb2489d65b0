package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A diagnostics report holds at most 4 MiB of text. */
const val DIAGNOSTICS_MAX_BYTES = 4L * 1024 * 1024

/**
 * The known secrets of [state]: the account token and the subscription URL with its path and user
 * info, and the addresses of the catalog's servers.
 */
fun diagnosticSecrets(state: VpnUiState): List<String?> {
    val url = state.subscriptionUrl
    val urls = listOf(url, AliDnsResolver.normalizeUrl(url))
    val token = SubscriptionApi.accountKey(url)?.substringAfter('/')
    val fromUrls = urls.filterNotNull().flatMap { runCatching { URI(it).let { uri -> listOfNotNull(uri.path, uri.userInfo) } }.getOrDefault(emptyList()) }
    val servers = state.catalog?.servers ?: emptyList()
    return listOf(token) + urls + fromUrls + servers.flatMap { server -> server.outbounds.map { it.address } }
}

/** The newest of [lines] that fit in [budget] bytes (a newline each), in their order. */
fun keepNewest(lines: List<String>, budget: Long): List<String> {
    val kept = ArrayList<String>()
    var total = 0L
    for (line in lines.asReversed()) {
        total += line.toByteArray(Charsets.UTF_8).size + 1
        if (total > budget) break
        kept.add(line)
    }
    return kept.asReversed()
}

/** The report as the user shares or saves it. */
fun DiagnosticsReport.render(): String = buildString {
    append(text).append("\n\nTunnel log:\n")
    tunnelLogs.forEach { append(it).append('\n') }
    append("\nApp log:\n")
    appLogs.forEach { append(it).append('\n') }
    if (serviceLog != null) append("\nLog file:\n").append(serviceLog)
}

/** The suggested name of an exported report. */
fun DiagnosticsReport.fileName(): String = "vpx-diagnostics-$createdAt.txt"

/** Shares the report as plain text (ACTION_SEND) through the system chooser. */
fun shareDiagnostics(context: Context, report: DiagnosticsReport) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, report.render())
    context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Asks the user where to save the report (ACTION_CREATE_DOCUMENT); the result is the Uri to write. */
fun diagnosticsDocumentIntent(report: DiagnosticsReport): Intent =
    Intent(Intent.ACTION_CREATE_DOCUMENT).setType("text/plain").putExtra(Intent.EXTRA_TITLE, report.fileName())

/** Writes the report to the document the user chose. */
@Suppress("UNCHECKED_CAST")
suspend fun exportDiagnostics(context: Context, uri: Uri, report: DiagnosticsReport) {
    val bytes = report.render().toByteArray(Charsets.UTF_8)
    withContext(Dispatchers.IO, NetworkJobCoroutine(context, uri, bytes, null, 6) as suspend CoroutineScope.() -> Unit?)
}
