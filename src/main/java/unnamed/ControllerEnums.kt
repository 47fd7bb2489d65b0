package unnamed

/** What selectServer does with a new selection, from the tunnel's state. */
enum class ServerSwitchAction { CONNECT, RECONNECT, KEEP_CURRENT, PUBLISH_SELECTION, HOT_RELOAD }

/** What a failed subscription sync leads to. */
enum class SyncFailureAction { REPORT, SIGN_OUT, KEEP_SUSPENDED }

/** What collectDiagnostics gathers for a support report: SuspendTask kind 19's redacted header and lines. */
data class DiagnosticsReport(
    val text: String,
    val lines: List<String>,
    val createdAt: Long,
)

/** Where the controller's tunnel events go; the controller holds one when the UI provides it. */
interface TunnelEventSink
