package unnamed

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The settings screens whose top-level composables are missing in the sources: the settings root
 * with the setup form, the network screen and the about screen. Their parts (the setup form, the
 * update row, the rows' navigation) are the first-commit classes.
 */
object SettingsScreens {
    /** The settings root: the setup form for the service, then a row per settings screen. */
    @JvmStatic
    @Composable
    fun Root(settingsStore: PreferencesStore?, updates: UpdateManager?, navigator: Navigator) {
        val controller = (navigator.context.applicationContext as VpxApplication).vpnManager
        val state = controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val url = remember { mutableStateOf("") }
        val editing = remember { mutableStateOf(false) }
        val configured = !state.value.subscriptionURL.isNullOrEmpty()
        Arrays2.screen(stringResource(R.string.settings)) {
            val form = SetupScreenContent()
            form.context = navigator.context
            form.scope = scope
            form.state = state
            form.url = url
            form.editing = editing
            form.controller = controller
            form.onAction = navigate(navigator, 22)
            form.showForm = !configured || editing.value
            form.isValid = state.value.isNotBusy
            form.isEditMode = configured
            rememberComposableLambda(-1206519438, true, form).invoke(currentComposer, 0)
            for ((label, kind) in ROWS) {
                Arrays2.actionRow(stringResource(label), onClick = navigate(navigator, kind))
            }
        }
    }

    /** Settings rows and the NavigateAction kind that opens each. */
    private val ROWS = listOf(
        R.string.account to 8, R.string.network to 9, R.string.routing to 10, R.string.rules to 21, R.string.ad_blocking to 3,
        R.string.apps to 4, R.string.logs to 5, R.string.about to 7,
    )

    private fun navigate(navigator: Navigator, kind: Int) = NavigateAction(kind.toByte()).also { it.navigator = navigator }

    /** Network: the routing mode (a running tunnel reloads with it) and DNS leak protection. */
    @JvmStatic
    @Composable
    fun Network(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val busy = remember { mutableStateOf<Any?>(false) }
        val error = remember { mutableStateOf<Any?>(null) }
        Arrays2.screen(stringResource(R.string.network)) {
            Text(stringResource(R.string.mode), Modifier.padding(horizontal = 16.dp))
            val modes = RoutingMode.entries
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(16.dp)) {
                modes.forEachIndexed { index, mode ->
                    SegmentedButton(
                        selected = state.routingMode == mode,
                        onClick = {
                            when (mode) {
                                RoutingMode.FULL_TUNNEL, RoutingMode.EXCLUDE_LOCAL_CHINA -> ActionRunner(if (mode == RoutingMode.FULL_TUNNEL) 1 else 2).apply {
                                    this.scope = scope; service = controller; stateFlow = busy; flow = error
                                }.invoke()
                                else -> Tunnels.start(busy, controller, scope, error, mode)
                            }
                        },
                        shape = SegmentedButtonDefaults.itemShape(index, modes.size),
                        enabled = busy.value != true,
                    ) { Text(stringResource(MODE_LABELS.getValue(mode))) }
                }
            }
            (error.value as String?)?.let { Text(it, Modifier.padding(horizontal = 16.dp)) }
            Arrays2.switchRow(stringResource(R.string.dns_leak_protection), state.dnsLeakProtectionEnabled, state.isNotBusy) {
                scope.launch { controller.setDnsLeakProtection(it) }
            }
        }
    }

    /** Rules: the manual rules, each removable, and a form that adds a domain rule with its outcome. */
    @JvmStatic
    @Composable
    fun Rules(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val domain = remember { mutableStateOf("") }
        Arrays2.screen(stringResource(R.string.rules)) {
            for (rule in state.routingOverrides.rules) {
                val value = (rule.matcher as? DomainSuffix)?.value ?: rule.matcher.toString()
                Arrays2.actionRow("$value: " + stringResource(OUTCOME_LABELS.getValue(rule.outcome)), stringResource(R.string.remove)) {
                    scope.launch { controller.editRoutingRules { ManualRoutingRules(it.rules - rule, it.groups) } }
                }
            }
            TextFields.textField(domain.value, { domain.value = it }, state.isIdle, stringResource(R.string.domain), state.errorMessage)
            for ((outcome, label) in OUTCOME_LABELS) {
                Arrays2.actionButton(stringResource(label), enabled = domain.value.isNotBlank() && state.isIdle) {
                    val rule = RoutingRule(UUID.randomUUID().toString(), DomainSuffix(domain.value.trim()), outcome)
                    scope.launch {
                        if (controller.editRoutingRules { ManualRoutingRules(it.rules + rule, it.groups) }) domain.value = ""
                    }
                }
            }
        }
    }

    /** A rule's outcome as the fallback row names it. */
    private val OUTCOME_LABELS = linkedMapOf(
        RuleOutcome.TUNNEL to R.string.selected_location_2,
        RuleOutcome.DIRECT to R.string.normal_connection,
        RuleOutcome.REJECT to R.string.block,
    )

    @JvmField
    val MODE_LABELS = mapOf(
        RoutingMode.FULL_TUNNEL to R.string.full_tunnel,
        RoutingMode.EXCLUDE_LOCAL_CHINA to R.string.exclude_local_china,
        RoutingMode.ROCKET_CONFIG to R.string.rocket,
    )
}

object CloseHelper {
    /** The about screen: this build's version, the update row (ComposeSwitchLambda 1) and its error. */
    @JvmStatic
    @Composable
    fun UpdateScreen(controller: TunnelController?, updates: UpdateManager, onBack: Any?, onChannel: Any?) {
        val state = updates.state.collectAsState()
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
        Arrays2.screen(stringResource(R.string.about)) {
            Arrays2.labeledRow(stringResource(R.string.version), formatVersion(BUILD_STAMP))
            val row = ComposeSwitchLambda(1)
            row.captured1 = state
            row.captured2 = updates
            row.captured3 = state.value.update
            row.captured4 = launcher
            rememberComposableLambda(-1548466040, true, row).invoke(currentComposer, 0)
            state.value.error?.let { Text(it, Modifier.padding(horizontal = 16.dp)) }
        }
    }

    /** The download's progress with its cancel action. */
    @JvmStatic
    @Composable
    fun UpdateProgress(state: UpdateState, onCancel: () -> Unit) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            val total = state.total
            Text(if (total != null && total > 0) "${state.progress * 100 / total} %" else "${state.progress / 1024} KiB")
            CircularProgressIndicator()
            Arrays2.actionButton(stringResource(R.string.cancel), onClick = onCancel)
        }
    }

    /** This build's stamp, the one the rest of the app names. */
    const val BUILD_STAMP = "261125004440"
}

/** The install row's action: installs the downloaded update, or asks for the permission first. */
class InstallCallback(val kind: Byte) : () -> Unit {
    var captured1: UpdateManager? = null
    var captured2: ActivityResultLauncher<Intent>? = null

    override fun invoke() {
        captured1!!.install { captured2!!.launch(it) }
    }
}
