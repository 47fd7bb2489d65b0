/*
 * Shows the app log and offers two ways out for a diagnostics report: sharing its rendered text or
 * saving it to a file the user picks. Both buttons collect the report from the controller in a
 * coroutine. Saving first parks the report in pending, then launches the document picker, and
 * writes the report when the picker's result arrives.
 */
package unnamed

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R
import kotlinx.coroutines.launch

/** The log lines' tints for warnings and errors (ComposeUtils2.LogLevelText); chosen here: the status card's amber and red. */
object StatusColors {
    /**
     * Stores the Color's packed 64-bit value as a Long, not the ARGB int it was built from.
     */
    @JvmField val WARNING = Color(0xFFF9A825.toInt()).value.toLong()
    @JvmField val ERROR = Color(0xFFC62828.toInt()).value.toLong()
}

/**
 * settings/subscription-logs' screen: the app log's lines, newest last, and the diagnostics
 * report's share and save actions (the save asks where through the system's document picker).
 */
@Composable
fun LogsScreen(controller: TunnelController) {
    val state by controller.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the report across the picker round trip, because the launcher callback receives only
    // the Uri.
    var pending by remember { mutableStateOf<DiagnosticsReport?>(null) }
    // The contract is remembered so every recomposition hands the launcher the same instance.
    val save = rememberLauncherForActivityResult(remember { CreateDocumentContract().apply { mimeType = "text/plain" } }) { result ->
        val uri = result as Uri?
        val report = pending
        // A cancelled picker yields a null Uri and nothing is written. The export runs in the
        // composition's scope, so leaving the screen cancels it.
        if (uri != null && report != null) scope.launch { exportDiagnostics(context, uri, report) }
    }
    val lines = state.appLogs
    // SuspendTask kind 19 builds no report without a log line.
    val hasLogs = lines.isNotEmpty() || state.tunnelLogs.isNotEmpty() || state.connectionLogs.isNotEmpty()
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.subscription_log), style = MaterialTheme.typography.titleLarge)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            TextButton({ scope.launch { ComposeUtils2.shareText(context, controller.collectDiagnostics().render()) } }, enabled = hasLogs) {
                Text(stringResource(R.string.share_diagnostics))
            }
            // pending is set before the picker opens, so the result callback finds this report.
            // fileName() supplies the suggested name.
            TextButton({ scope.launch { controller.collectDiagnostics().let { pending = it; save.launch(it.fileName()) } } }, enabled = hasLogs) {
                Text(stringResource(R.string.save_diagnostics))
            }
        }
        // The buttons' enablement also counts tunnel and connection logs, so they can be active
        // while this message says there are no app lines.
        if (lines.isEmpty()) Text(stringResource(R.string.no_log_lines))
        LazyColumn(Modifier.weight(1f)) {
            items(lines) { ComposeUtils2.LogLevelText(it, currentComposer, 0) }
        }
    }
}
