package unnamed

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The report as the user shares or saves it: the header, then the kept lines. */
fun DiagnosticsReport.render(): String = buildString {
    append(text).append("\n\n")
    lines.forEach { append(it).append('\n') }
}

/** The suggested name of an exported report. */
fun DiagnosticsReport.fileName(): String = "vpx-diagnostics-$createdAt.txt"

/** Writes the report to the document the user chose. */
@Suppress("UNCHECKED_CAST")
suspend fun exportDiagnostics(context: Context, uri: Uri, report: DiagnosticsReport) {
    val bytes = report.render().toByteArray(Charsets.UTF_8)
    withContext(Dispatchers.IO, NetworkJobCoroutine(context, uri, bytes, null, 6) as suspend CoroutineScope.() -> Unit?)
}
