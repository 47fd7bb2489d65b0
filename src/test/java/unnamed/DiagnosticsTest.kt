/*
 * Restarts the application and fills the tunnel controller's state and the tunnel log as a
 * subscription sync and a tunnel run would. It then collects the diagnostics report and checks its
 * rendered text. The first test follows that text through the share chooser and through the
 * create-document export into a registered output stream. The second test fills the app log with
 * 5000 lines of about 1 KB each to check that only the newest lines, up to 4 MiB, are kept.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The diagnostics report: built from the controller's state and the tunnel log, shared and saved. */
@RunWith(RobolectricTestRunner::class)
class DiagnosticsTest {
    /**
     * Each test starts the application again, which creates WorkManager again, so it is reset
     * after every test.
     */
    @After
    fun resetWorkManager() = AppRestart.resetWorkManager()

    private val url = "https://sub.example.test/neo/toml/Tok3nSecretValue"
    private val address = "203.0.113.77"

    @Test
    fun theReportHoldsEngineAndLogsWithSecretsRedactedAndIsSharedAndSaved() {
        val app = AppRestart.again()
        val controller = app.vpnManager
        // What a successful subscription sync leaves in the state.
        val outbound = SubscriptionOutbound(SubscriptionOutbound.Kind.VLESS_REALITY, address, 443, "uuid")
        val server = SubscriptionServer("s1", "Test", "DE", 0.0, 0.0, false, "standard", null, 0L, false, false, emptyList(), listOf(outbound))
        // The subscription URL and the server address are the values the report must redact.
        controller.updateState { it.copy(subscriptionUrl = url, catalog = SubscriptionCatalog(AccountInfo(), listOf(server), null)) }
        // The URL is logged in upper case, so redaction must match it regardless of case.
        ZrayVpnService.log("Dialing $address:443 for ${url.uppercase()}")
        ZrayVpnService.log("Token Tok3nSecretValue accepted; path /x/y unchanged")
        TunnelLogger.INSTANCE.publishStats()
        // The test waits until the controller's tunnelLogs hold the second logged line, so the
        // report reads both lines.
        AppRestart.idleUntil { controller.currentState().tunnelLogs.any { it.contains("accepted") } }

        val report = runBlocking { controller.collectDiagnostics() }
        val text = report.render()
        assertTrue(text, text.contains("Engine: zray_android stand-in 1.0"))
        assertTrue(text, text.contains("Dialing [redacted]:443 for [redacted]"))
        assertTrue(text, text.contains("Token [redacted] accepted; path /x/y unchanged"))
        // The token is also checked regardless of case, which covers the upper-cased URL.
        assertFalse(text, text.contains(address) || text.contains("Tok3nSecretValue", ignoreCase = true))

        ComposeUtils2.shareText(app, text)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT))

        // fileName only supplies the suggested document name; the request is checked for its
        // action alone.
        val request = CreateDocumentContract().apply { mimeType = "text/plain" }.createIntent(app, report.fileName())
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.action)
        val document = Uri.parse("content://documents.test/document/1")
        val written = ByteArrayOutputStream()
        // Robolectric's content resolver returns this stream for the document URI, so the export's
        // bytes end up in written.
        shadowOf(app.contentResolver).registerOutputStream(document, written)
        runBlocking { exportDiagnostics(app, document, report) }
        assertEquals(text, written.toString("UTF-8"))
    }

    @Test
    fun theReportKeepsTheNewestLinesWithinFourMebibytes() {
        val app = AppRestart.again()
        val controller = app.vpnManager
        // Each line is about 1007 bytes plus a newline, so 5000 of them come to roughly 5 MB,
        // above the 4 MiB cap.
        val line = "y".repeat(1000)
        val logs = (0 until 5000).map { "app $it $line" }
        controller.updateState { it.copy(appLogs = logs) }
        val report = runBlocking { controller.collectDiagnostics() }
        // This counts UTF-8 bytes plus one newline per line, the same measure the cap is checked
        // against.
        assertTrue(report.lines.sumOf { it.toByteArray().size + 1 } <= 4 * 1024 * 1024)
        assertEquals(logs.last(), report.lines.last())
        assertFalse(report.lines.contains(logs.first()))
    }
}
