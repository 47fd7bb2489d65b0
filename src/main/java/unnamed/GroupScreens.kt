package unnamed

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cyvato.vpx.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The locations/groups routes, whose top-level composables are missing in the sources: the saved
 * server groups, and one group's screen (GroupServersContent) with the parts it calls.
 */
object GroupScreens {
    /**
     * locations/groups: the saved groups of the manual routing rules (a tap opens one), and a name
     * field whose Create makes a group (ActionTask 13) and opens it.
     */
    @JvmStatic
    @Composable
    fun Groups(controller: TunnelController, navigator: Navigator) {
        val state by controller.state.collectAsState()
        val name = remember { mutableStateOf("") }
        Arrays2.screen(stringResource(R.string.groups)) {
            val groups = state.routingOverrides.groups
            if (groups.isEmpty()) Text(stringResource(R.string.no_groups), Modifier.padding(16.dp))
            for (group in groups) {
                Arrays2.actionRow(group.name) { Navigator.navigateTo(navigator, "locations/groups/" + group.id) }
            }
            TextFields.textField(name.value, { name.value = it }, state.isIdle, stringResource(R.string.name), state.errorMessage)
            Arrays2.actionButton(stringResource(R.string.create_group), enabled = name.value.isNotBlank() && state.isIdle) {
                val create = ActionTask(13)
                create.target = controller
                create.payload = name
                create.context = { id: String -> Navigator.navigateTo(navigator, "locations/groups/$id") }
                create.compute()
            }
        }
    }

    /**
     * locations/groups/{groupId}: GroupServersContent in a scaffold under the group's name. The
     * screen closes when done, or when the group is gone (removed).
     */
    @JvmStatic
    @Composable
    fun Group(controller: TunnelController, groupId: String, back: ResultSupplier) {
        val state by controller.state.collectAsState()
        val scope = rememberCoroutineScope()
        val removing = remember { mutableStateOf(false) }
        val saving = remember { mutableStateOf(false) }
        val done = remember { mutableStateOf(false) }
        val group = state.routingOverrides.findGroup(groupId)
        LaunchedEffect(done.value || group == null) { if (done.value || group == null) back.compute() }
        val content = GroupServersContent()
        content.group = group
        content.servers = state.catalog?.servers.orEmpty()
        content.navigator = controller
        content.groupName = groupId
        content.onRemove = removing
        content.onSave = saving
        content.actions = scope
        content.onDone = done
        Scaffold(topBar = { Text(group?.name.orEmpty(), Modifier.padding(16.dp), style = MaterialTheme.typography.titleLarge) }) {
            content.invoke(it, currentComposer, 0)
        }
    }

    /**
     * Runs one edit of the group's rules on scope (saving is set while it runs): a refused edit
     * shows its error (GroupErrorReducer), and the rest go through switchLocation.
     */
    @JvmStatic
    fun edit(controller: TunnelController, scope: CoroutineScope, saving: MutableState<Boolean>, groupId: String, change: (ManualRoutingRules) -> ManualRoutingRules) {
        saving.value = true
        scope.launch {
            try {
                val rules = try {
                    change(controller.currentState().routingOverrides)
                } catch (e: RoutingRuleException) {
                    controller.updateState(GroupErrorReducer(1).also { it.state = controller; it.rule = e })
                    null
                }
                if (rules != null) controller.switchLocation(rules, groupId)
            } finally {
                saving.value = false
            }
        }
    }

    /** A server's name with one action button beside it. */
    @Composable
    fun serverRow(server: SubscriptionServer, action: String, enabled: Boolean, onClick: () -> Unit) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(server.name, Modifier.weight(1f))
            TextButton(onClick, enabled = enabled) { Text(action) }
        }
    }
}

/**
 * The group's details (kind 0): its name, saved by a rename, and its removal, which asks first
 * (onRemove holds whether the question is open). onSave holds whether an edit is running.
 */
class GroupDetailsContent(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var group: RoutingGroup? = null
    @JvmField var navigator: TunnelController? = null
    @JvmField var groupName: String? = null
    @JvmField var onRemove: MutableState<Boolean>? = null
    @JvmField var onSave: MutableState<Boolean>? = null

    private val content: @Composable () -> Unit = {
        val group = group!!
        val controller = navigator!!
        val id = groupName!!
        val saving = onSave!!
        val removing = onRemove!!
        val name = remember(group.name) { mutableStateOf(group.name) }
        TextFields.textField(name.value, { name.value = it }, !saving.value, null, controller.state.collectAsState().value.errorMessage)
        Arrays2.actionButton(stringResource(R.string.save), enabled = !saving.value && name.value != group.name) {
            GroupScreens.edit(controller, controller.scope, saving, id) { it.renameGroup(id, name.value) }
        }
        Arrays2.actionButton(stringResource(R.string.remove_group), enabled = !saving.value) { removing.value = true }
        if (removing.value) {
            AlertDialog(
                onDismissRequest = { removing.value = false },
                confirmButton = {
                    TextButton({
                        removing.value = false
                        // Rules that sent traffic to the group lose that target.
                        GroupScreens.edit(controller, controller.scope, saving, id) { rules ->
                            val kept = rules.removeRuleTarget(SavedGroupTarget(id), null)
                            ManualRoutingRules(kept.rules, kept.groups.filter { it.id != id })
                        }
                    }) { Text(stringResource(R.string.confirm)) }
                },
                dismissButton = { TextButton({ removing.value = false }) { Text(stringResource(R.string.cancel)) } },
                title = { Text(stringResource(R.string.remove_group)) },
            )
        }
    }

    override fun invoke(composer: Composer, changed: Int) = ComposeInterop.fn<(Composer, Int) -> Unit>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}

/**
 * The group's servers (kind 0), each with its removal, or the servers to add (kind 1, already
 * sorted by the caller), each with its addition; the edits run on actions.
 */
class GroupMembersContent(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var group: RoutingGroup? = null
    @JvmField var servers: List<*>? = null
    @JvmField var actions: CoroutineScope? = null
    @JvmField var navigator: TunnelController? = null
    @JvmField var groupName: String? = null
    @JvmField var onSave: MutableState<Boolean>? = null

    private val content: @Composable () -> Unit = {
        val group = group!!
        val controller = navigator!!
        val id = groupName!!
        val saving = onSave!!
        val all = servers.orEmpty().filterIsInstance<SubscriptionServer>()
        if (kind.toInt() == 0) {
            val members = group.serverIds.mapNotNull { member -> all.firstOrNull { it.id == member } }
            for (server in members) {
                GroupScreens.serverRow(server, stringResource(R.string.remove), !saving.value) {
                    GroupScreens.edit(controller, actions!!, saving, id) { it.setGroupMembers(id, ArrayList(group.serverIds - server.id)) }
                }
            }
        } else {
            for (server in all) {
                GroupScreens.serverRow(server, stringResource(R.string.add), !saving.value) {
                    GroupScreens.edit(controller, actions!!, saving, id) { it.setGroupMembers(id, ArrayList(group.serverIds + server.id)) }
                }
            }
        }
    }

    override fun invoke(composer: Composer, changed: Int) = ComposeInterop.fn<(Composer, Int) -> Unit>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}

/** The group screen's footer (kind 2): Done, which closes it once no edit is running. */
class GroupFooterContent(@JvmField val kind: Byte) : Function2<Composer, Int, Unit> {
    @JvmField var onSave: MutableState<Boolean>? = null
    @JvmField var onDone: MutableState<Boolean>? = null

    private val content: @Composable () -> Unit = {
        Arrays2.actionButton(stringResource(R.string.done), enabled = !onSave!!.value) { onDone!!.value = true }
    }

    override fun invoke(composer: Composer, changed: Int) = ComposeInterop.fn<(Composer, Int) -> Unit>(content)(composer, ComposeInterop.bodyFlags(composer, changed))
}
