package unnamed

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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

    /** Account: the account's expiry and bandwidth (ExpiryBandwidthContent 0), sign out and reset. */
    @JvmStatic
    @Composable
    fun Account(controller: TunnelController) {
        val state = controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        Arrays2.screen(stringResource(R.string.account)) {
            val details = ExpiryBandwidthContent(0)
            details.accountState = state
            details.context = LocalContext.current
            rememberComposableLambda(969639587, true, details).invoke(currentComposer, 0)
            // Each action asks first, in material3's AlertDialog.
            val confirm = remember { mutableStateOf<Int?>(null) }
            for (action in listOf(R.string.sign_out, R.string.reset_app_data)) {
                Arrays2.actionButton(stringResource(action), enabled = state.value.isNotBusy) { confirm.value = action }
            }
            confirm.value?.let { action ->
                AlertDialog(
                    onDismissRequest = { confirm.value = null },
                    confirmButton = {
                        TextButton({
                            confirm.value = null
                            scope.launch { if (action == R.string.sign_out) controller.signOut() else controller.resetState() }
                        }) { Text(stringResource(R.string.confirm)) }
                    },
                    dismissButton = { TextButton({ confirm.value = null }) { Text(stringResource(R.string.cancel)) } },
                    title = { Text(stringResource(action)) },
                )
            }
            state.value.errorMessage?.let { Text(it, Modifier.padding(16.dp)) }
        }
    }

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
            // The segments (ComposableLambdaImpl 3): full and local-China-excluded routing start
            // through ActionRunner, the rocket mode directly.
            val segments = ComposableLambdaImpl(3)
            segments.payload = state.routingMode
            segments.enabled = busy.value != true
            segments.extra = { mode: RoutingMode ->
                when (mode) {
                    RoutingMode.FULL_TUNNEL, RoutingMode.EXCLUDE_LOCAL_CHINA -> ActionRunner(if (mode == RoutingMode.FULL_TUNNEL) 1 else 2).apply {
                        this.scope = scope; service = controller; stateFlow = busy; flow = error
                    }.invoke()
                    else -> Tunnels.start(busy, controller, scope, error, mode)
                }
            }
            SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth().padding(16.dp)) {
                ComposeInterop.fn<(Any, Composer, Int) -> Unit>(segments)(this, currentComposer, 0)
            }
            (error.value as String?)?.let { Text(it, Modifier.padding(horizontal = 16.dp)) }
            Arrays2.switchRow(stringResource(R.string.dns_leak_protection), state.dnsLeakProtectionEnabled, state.isNotBusy) {
                scope.launch { controller.setDnsLeakProtection(it) }
            }
        }
    }

    /**
     * Routing: the rocket configuration, downloaded from a typed URL (ActionRunner's download),
     * and the imported configurations, the one in use marked; a failed download says why.
     */
    @JvmStatic
    @Composable
    fun Routing(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val url = remember { mutableStateOf("") }
        val error = remember { mutableStateOf<Any?>(null) }
        Arrays2.screen(stringResource(R.string.routing)) {
            Text(stringResource(R.string.rocket), Modifier.padding(horizontal = 16.dp))
            for (config in state.rocketConfigurationState.entries) {
                val inUse = config.id == state.rocketConfigurationState.activeKey
                Arrays2.labeledRow(config.name, if (inUse) stringResource(R.string.in_use) else "")
            }
            // The selected configuration's card: its summary; use it (rocket mode), refresh its
            // rule lists, or remove it.
            val entry = state.rocketConfigurationState.entries.firstOrNull { it.id == state.rocketConfigurationState.activeKey }
            val store = controller.repository
            if (entry != null) {
                RulesScreenContentRenderer.render(
                    entry, state.isUpdatingRouting, state.routingMode == RoutingMode.ROCKET_CONFIG, state.isIdle,
                    { Tunnels.start(null, controller, scope, error, RoutingMode.ROCKET_CONFIG) },
                    {
                        Tunnels.launch(scope, error, "refresh") {
                            controller.runRoutingUpdate {
                                controller.syncRocketConfig(controller.downloadRocketConfig(entry.url), entry.dnsConfig)
                                controller.loadRocketServers()
                            }
                        }
                    },
                    {
                        val updated = store.removeRocketConfig(entry.id, state.rocketConfigurationState)
                        controller.updateState { it.copy(rocketConfigurationState = updated) }
                    },
                )
            }
            TextFields.textField(url.value, { url.value = it }, state.isIdle, stringResource(R.string.rocket_configuration_url), error.value as String?)
            Arrays2.actionButton(stringResource(R.string.download), enabled = url.value.isNotBlank() && state.isIdle) {
                ActionRunner(3).apply { this.scope = scope; service = controller; stateFlow = url; flow = error }.invoke()
            }
        }
    }

    /** Rules: the manual rules and a form that adds a domain rule with its outcome, or edits or removes a tapped one. */
    @JvmStatic
    @Composable
    fun Rules(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val domain = remember { mutableStateOf("") }
        // The rule being edited: tapping a rule loads it into the form, whose outcome replaces it.
        val editing = remember { mutableStateOf<RoutingRule?>(null) }
        val edit = { change: (List<RoutingRule>) -> List<RoutingRule> ->
            scope.launch {
                if (controller.editRoutingRules { ManualRoutingRules(change(it.rules), it.groups) }) {
                    domain.value = ""
                    editing.value = null
                }
            }
        }
        Arrays2.screen(stringResource(R.string.rules)) {
            for (rule in state.routingOverrides.rules) {
                val value = (rule.matcher as? DomainSuffix)?.value ?: rule.matcher.toString()
                Arrays2.actionRow("$value: " + stringResource(OUTCOME_LABELS.getValue(rule.outcome))) {
                    editing.value = rule
                    domain.value = value
                }
            }
            TextFields.textField(domain.value, { domain.value = it }, state.isIdle, stringResource(R.string.domain), state.errorMessage)
            for ((outcome, label) in OUTCOME_LABELS) {
                Arrays2.actionButton(stringResource(label), enabled = domain.value.isNotBlank() && state.isIdle) {
                    val old = editing.value
                    val rule = RoutingRule(old?.id ?: UUID.randomUUID().toString(), DomainSuffix(domain.value.trim()), outcome, old?.target)
                    edit { rules -> if (old == null) rules + rule else rules.map { if (it.id == old.id) rule else it } }
                }
            }
            editing.value?.let { rule ->
                Arrays2.actionButton(stringResource(R.string.remove), enabled = state.isIdle) { edit { it - rule } }
                Arrays2.actionButton(stringResource(R.string.cancel)) {
                    editing.value = null
                    domain.value = ""
                }
            }
        }
    }

    /**
     * Scan setup code: camera frames decoded as QR codes; the first vpxneo:// link goes to the
     * setup-link check (handleDeepLink) and the screen closes. The camera needs its permission.
     */
    @JvmStatic
    @Composable
    fun Scan(controller: TunnelController, back: ResultSupplier) {
        val context = LocalContext.current
        val granted = remember {
            mutableStateOf(context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        }
        val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted.value = it }
        val finished = remember { mutableStateOf(false) }
        // Each decoded code goes to CallbackHandler 17, which handles the first vpxneo:// link.
        val onResult = remember { CallbackHandler(17).also { it.first = controller; it.second = back; it.third = finished } }
        LaunchedEffect(granted.value) {
            if (!granted.value) permission.launch(Manifest.permission.CAMERA)
            while (granted.value && !finished.value) {
                withContext(Dispatchers.Default) { CameraStandIn.frame()?.let(::decodeQr) }?.let { onResult.invoke(it) }
                delay(200)
            }
        }
        Arrays2.screen(stringResource(R.string.scan_setup_code)) {
            Text(stringResource(R.string.point_the_camera_at_the_setup_code), Modifier.padding(16.dp))
        }
    }

    /** The text of the QR code in the frame, or null when there is none. */
    @JvmStatic
    fun decodeQr(frame: Bitmap): String? {
        val pixels = IntArray(frame.width * frame.height)
        frame.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(frame.width, frame.height, pixels)))
        return try {
            QRCodeReader().decode(image).text
        } catch (e: ReaderException) {
            null
        }
    }

    /** A rule's outcome as the fallback row names it. */
    private val OUTCOME_LABELS = linkedMapOf(
        RuleOutcome.TUNNEL to R.string.selected_location_2,
        RuleOutcome.DIRECT to R.string.normal_connection,
        RuleOutcome.REJECT to R.string.block,
    )

    /** Ad blocking: the level, whose list is fetched and applied through the controller. */
    @JvmStatic
    @Composable
    fun AdBlocking(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        Arrays2.screen(stringResource(R.string.ad_blocking)) {
            for ((level, label) in AD_BLOCKING_LABELS) {
                Arrays2.radioRow(stringResource(label), state.adBlocking.level == level, state.isNotBusy) {
                    scope.launch { controller.updateAdBlocking(level, false) }
                }
            }
            state.errorMessage?.let { Text(it, Modifier.padding(16.dp)) }
        }
    }

    private val AD_BLOCKING_LABELS = linkedMapOf(
        AdBlockLevel.OFF to R.string.ad_blocking_off, AdBlockLevel.LIGHT to R.string.ad_blocking_light,
        AdBlockLevel.MULTI to R.string.ad_blocking_normal, AdBlockLevel.PRO to R.string.ad_blocking_pro,
    )

    /** Apps: the per-app mode and the launcher apps, each toggled in or out of the list (ContainsTogglingTask). */
    @JvmStatic
    @Composable
    fun Apps(controller: TunnelController) {
        val state by controller.state.collectAsState()
        val context = LocalContext.current
        val apps = remember {
            val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            context.packageManager.queryIntentActivities(launcher, PackageManager.MATCH_ALL)
                .map { it.activityInfo.packageName }.distinct().sorted()
        }
        val routing = state.perAppRouting
        Arrays2.screen(stringResource(R.string.apps)) {
            // The mode section (ComposableLambdaImpl 2), its header hidden: the screen has its title.
            val modes = ComposableLambdaImpl(2)
            modes.payload = routing
            modes.extra = controller
            modes.enabled = true
            ComposeInterop.fn<(Any?, Composer, Int) -> Unit>(modes)(null, currentComposer, 0)
            for (app in apps) {
                val toggle = ContainsTogglingTask().also { it.controller = controller; it.state = routing; it.key = app }
                Arrays2.switchRow(app, app in routing.apps, true) { toggle.invoke() }
            }
        }
    }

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
            UpdateChannelDialog(state.value) { updates.selectChannel(it) }
        }
    }

    /**
     * The update channel's choice (moved here from UiHelpers.java, which is not built): the titled
     * section lists the channels; picking one switches to it while no download or install runs.
     */
    @JvmStatic
    @Composable
    fun UpdateChannelDialog(updater: UpdateState, onSelect: (UpdateChannel) -> Unit) {
        Text(stringResource(R.string.update_channel), Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
        val idle = updater.status == UpdateStatus.IDLE || updater.status == UpdateStatus.READY
        for (channel in UpdateChannel.ALL) {
            val label = stringResource(if (channel == UpdateChannel.BETA) R.string.update_channel_beta else R.string.update_channel_stable)
            Arrays2.radioRow(label, updater.channel == channel, idle) { onSelect(channel) }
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
