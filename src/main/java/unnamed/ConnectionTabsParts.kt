package unnamed

import android.content.Context
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R

/** ComposeUtils2.ConnectionTabs' tabs, in the order its list choice gives them. */
enum class TabKind(val label: Int) { MESSAGES(R.string.messages), CONNECTIONS(R.string.connections), OUTBOUNDS(R.string.outbounds) }

/**
 * ConnectionTabs' top bar (R8's lambda, kind 3; its body is in no file, written here from the call):
 * the title, the screen's action as back (when the route gives one) and ComposeSwitchLambda 8's
 * button, enabled while the state's logs (the tunnel's error lines) are not empty, which shares
 * the messages and connections under their titles (chosen here: as text, through
 * ComposeUtils2.shareText).
 */
class ScreenLambda(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: Any? = null

    @OptIn(ExperimentalMaterial3Api::class)
    private val content: @Composable () -> Unit = {
        val state = (fourth as State<*>).value as VpnUiState
        val onBack = second as ResultSupplier?
        TopAppBar(
            title = { Text(stringResource(R.string.tunnel_log)) },
            navigationIcon = { if (onBack != null) TextButton({ onBack.compute() }) { Text(stringResource(R.string.back)) } },
            actions = {
                TextButton({ ComposeUtils2.shareText(fifth as Context, logText(third as String, state.mainLogs, first as String, state.connectionLogs)) },
                    enabled = state.logs.isNotEmpty()) { Text(stringResource(R.string.share)) }
            },
        )
    }

    private fun logText(messages: String, messageLines: List<*>, connections: String, connectionLines: List<*>) =
        (listOf(messages) + messageLines + "" + connections + connectionLines).joinToString("\n")

    override fun invoke(composer: Composer, changed: Int) = ComposeInterop.fn<Function2<Composer, Int, Unit>>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}

/**
 * ConnectionTabs' body (R8's lambda, kind 0; written here): the tabs, enabled while the tunnel is
 * up or coming up, over the chosen tab's list (the outbounds' statuses, or the lines).
 */
class TabContentLambda(@JvmField val kind: Byte) : Function3<PaddingValues, Composer, Int, Unit> {
    @JvmField var first = false
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    private val content: @Composable (PaddingValues) -> Unit = { padding ->
        @Suppress("UNCHECKED_CAST")
        val selected = second as MutableState<TabKind>
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TabRow(selected.value.ordinal) {
                TabKind.entries.forEach { tab ->
                    Tab(selected.value == tab, { selected.value = tab }, enabled = first, text = { Text(stringResource(tab.label)) })
                }
            }
            val items = fourth as List<*>
            if (selected.value == TabKind.OUTBOUNDS) ComposeUtils2.OutboundStatusList(items, currentComposer, 0)
            else ComposeUtils2.ConnectionList(items, currentComposer, 0)
        }
    }

    override fun invoke(padding: PaddingValues, composer: Composer, changed: Int) =
        ComposeInterop.fn<Function3<PaddingValues, Composer, Int, Unit>>(content)(padding, composer, ComposeInterop.bodyFlags(composer, changed))
}

/** ConnectionList's surface content (R8's lambda, kind 1; written here): its lines, each tinted by its level. */
class ListLambda(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null

    private val content: @Composable () -> Unit = {
        LazyColumn(Modifier.fillMaxSize().padding(8.dp), first as LazyListState) {
            items(second as List<*>) { ComposeUtils2.LogLevelText(it.toString(), currentComposer, 0) }
        }
    }

    override fun invoke(composer: Composer, changed: Int) = ComposeInterop.fn<Function2<Composer, Int, Unit>>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}

/** The restarts of ConnectionList (kind 0) and OutboundStatusList (kinds 1 and 2). */
class ListRestart(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var first: List<*>? = null

    override fun invoke(composer: Composer, changed: Int) {
        if (kind.toInt() == 0) ComposeUtils2.ConnectionList(first, composer, 1)
        else ComposeUtils2.OutboundStatusList(first, composer, 1)
    }
}

/** InfoRow's restart: first holds the defaults' bits. */
class InfoRowRestart(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var first: Byte = 0
    @JvmField var second: String? = null
    @JvmField var third: String? = null
    @JvmField var fourth: Long? = null

    override fun invoke(composer: Composer, changed: Int) =
        ComposeUtils2.InfoRow(second, third, fourth, composer, 1, first.toInt())
}

/** ComposableCallWrapper's other kind: the content under the key. */
object KeyedContent {
    private val keyed: @Composable (Any?, Any) -> Unit = { k, content -> key(k) { ComposeInterop.fn<@Composable () -> Unit>(content)() } }

    @JvmStatic
    fun showKeyed(key: Any?, content: Any, composer: Composer, changed: Int) =
        ComposeInterop.fn<(Any?, Any, Composer, Int) -> Unit>(keyed)(key, content, composer, changed)
}

/** The logs screen's calls into Compose that Java cannot make (mangled names, defaults), and its lambdas' bodies. */
object ConnectionParts {
    private val listState: @Composable () -> LazyListState = { rememberLazyListState() }

    @JvmStatic
    fun rememberListState(composer: Composer): LazyListState = ComposeInterop.fn<(Composer, Int) -> LazyListState>(listState)(composer, 0)

    /** ConnectionList's effect (R8's ScrollLambda 28; written here): to the newest line. */
    @JvmStatic
    suspend fun scrollToEnd(lines: List<*>, state: LazyListState) {
        if (lines.isNotEmpty()) state.scrollToItem(lines.size - 1)
    }

    @JvmStatic
    fun rounded(radius: Float): Shape = RoundedCornerShape(radius.dp)

    private val surface: @Composable (Modifier, Shape, Long, Any) -> Unit = { modifier, shape, color, content ->
        Surface(modifier, shape, Color(color.toULong()), content = ComposeInterop.fn(content))
    }

    @JvmStatic
    fun surface(modifier: Modifier, shape: Shape, color: Long, content: Any, composer: Composer) =
        ComposeInterop.fn<(Modifier, Shape, Long, Any, Composer, Int) -> Unit>(surface)(modifier, shape, color, content, composer, 0)

    private val scaffold: @Composable (Any, Any) -> Unit = { topBar, content -> Scaffold(topBar = ComposeInterop.fn(topBar), content = ComposeInterop.fn(content)) }

    /** material3 Scaffold with the top bar; content takes the inner PaddingValues. */
    @JvmStatic
    fun scaffold(topBar: Any, content: Any, composer: Composer) = ComposeInterop.fn<(Any, Any, Composer, Int) -> Unit>(scaffold)(topBar, content, composer, 0)

    private val emptyState: @Composable (String, String) -> Unit = { title, text ->
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }

    /** An empty list's title and text (the sources' icon, in no file, is left out). */
    @JvmStatic
    fun emptyState(title: String, text: String, composer: Composer) = ComposeInterop.fn<(String, String, Composer, Int) -> Unit>(emptyState)(title, text, composer, 0)

    private val lazyColumn: @Composable (Arrangement.Vertical, Any) -> Unit = { spacing, content ->
        LazyColumn(verticalArrangement = spacing, content = ComposeInterop.fn(content))
    }

    @JvmStatic
    fun lazyColumn(spacing: Arrangement.Vertical, content: Any, composer: Composer) =
        ComposeInterop.fn<(Arrangement.Vertical, Any, Composer, Int) -> Unit>(lazyColumn)(spacing, content, composer, 0)

    /**
     * OutboundStatusList's items (R8's BranchLambda 23; written here): per outbound its tag and
     * status, then in InfoRows its transport and endpoint, its latency and traffic (chosen here).
     */
    @JvmStatic
    fun outboundItems(statuses: List<*>, context: Context): LazyListScope.() -> Unit = { items(statuses) { item ->
        val status = item as OutboundStatus
        Surface(Modifier.fillMaxWidth(), RoundedCornerShape(12.dp), MaterialTheme.colorScheme.surfaceVariant) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text("${status.tag} · ${status.status}", style = MaterialTheme.typography.titleSmall)
                ComposeUtils2.InfoRow(status.transport, status.endpoint, null, currentComposer, 0, 4)
                val latency = status.latencyMs?.let { stringResource(R.string.latency_ms, it.toInt()) } ?: "–"
                ComposeUtils2.InfoRow(latency, "↑ ${Formatter.formatShortFileSize(context, status.uplink)}  ↓ ${Formatter.formatShortFileSize(context, status.downlink)}",
                    null, currentComposer, 0, 4)
            }
        }
    } }
}
