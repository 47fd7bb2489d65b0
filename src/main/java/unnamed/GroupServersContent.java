/*
 * Builds the body of a group editing screen as Compose content: a full-size, vertically scrolling
 * column placed inside the given padding. When group is non-null, the column holds, in order, a
 * name section, a members section, an "add servers" section listing servers not yet in the group
 * sorted by name ignoring case, and a footer. The captured fields are copied into child content
 * objects, and each section renders one of them through ComposeInterop.lambda. Every start of a
 * node or replace group is matched by an end on each path, which Compose needs to keep its slot
 * table aligned.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;

public final class GroupServersContent implements Function3<PaddingValues, Composer, Integer, Unit> {
    /**
     * May be null; the column is then emitted with no sections.
     */
    public RoutingGroup group;
    /**
     * All known servers; the members section gets the full list, and the add section gets the ones
     * not yet in the group.
     */
    public List servers;
    public TunnelController navigator;
    public String groupName;
    public MutableState onRemove;
    public MutableState onSave;
    public CoroutineScope actions;
    public MutableState onDone;

    @Override
    public final Unit invoke(PaddingValues paddingArg, Composer composerArg, Integer changedArg) {
        RoutingGroup group = this.group;
        List servers = this.servers;
        TunnelController navigator = this.navigator;
        String groupName = this.groupName;
        MutableState onRemove = this.onRemove;
        MutableState onSave = this.onSave;
        CoroutineScope actions = this.actions;
        MutableState onDone = this.onDone;
        PaddingValues padding = paddingArg;
        Composer composer = composerArg;
        int changed = (Integer) changedArg;
        padding.getClass();
        // If the caller left padding's change state unknown, the composer is asked, and 4
        // (changed) or 2 (same) is recorded in changed.
        if ((changed & 6) == 0) {
            changed |= composer.changed(padding) ? 4 : 2;
        }
        // The body runs unless changed shows the inputs unchanged and the call skippable;
        // otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
            // Applies the padding first, then fills the size, then makes the result scroll
            // vertically.
            Modifier modifier = ComposeInterop.verticalScroll(
                    PaddingKt.padding(Modifier.Companion, padding).then(SizeKt.fillMaxSize(Modifier.Companion, 1.0F)),
                    composer);
            MeasurePolicy measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getTop(),
                    Alignment.Companion.getStart(), composer, 0);
            int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.materializeModifier(composer, modifier);
            Function0<ComposeUiNode> factory = ComposeUiNode.Companion.getConstructor();
            // While inserting, a new node is built from the factory; otherwise the existing node
            // is reused. The matching endNode() is at the bottom.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            // Pushes the measure policy, composition locals, key hash and modifier onto the node,
            // whether it was just created or reused.
            ComposeInterop.set(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
            ComposeInterop.set(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
            ComposeInterop.set(composer, Integer.valueOf(keyHash), ComposeUiNode.Companion.getSetCompositeKeyHash());
            ComposeInterop.set(composer, materialized, ComposeUiNode.Companion.getSetModifier());
            // This replace group is closed in both branches, by endReplaceGroup() for a null group and
            // after the footer otherwise, so the group stays balanced.
            composer.startReplaceGroup(-1967650866);
            if (group == null) {
                composer.endReplaceGroup();
            } else {
                String nameTitle = ComposeInterop.stringResource(R.string.name, composer);
                GroupDetailsContent details = new GroupDetailsContent((byte) 0);
                details.group = group;
                details.navigator = navigator;
                details.groupName = groupName;
                details.onRemove = onRemove;
                details.onSave = onSave;
                // Orders the field stores above before any later store, so the filled object is
                // published complete when it is handed on.
                VarHandle.storeStoreFence();
                // The title string and the content lambda form one section; the remaining int
                // arguments are constants passed unchanged.
                Arrays2.section(nameTitle, null, (Function2) ComposeInterop.lambda(-1436160283, details, composer),
                        composer, 384, 2);
                String membersTitle = ComposeInterop.stringResource(R.string.in_this_group, composer);
                GroupMembersContent members = new GroupMembersContent((byte) 0);
                members.group = group;
                members.servers = servers;
                members.actions = actions;
                members.navigator = navigator;
                members.groupName = groupName;
                members.onSave = onSave;
                VarHandle.storeStoreFence();
                Arrays2.section(membersTitle, null, (Function2) ComposeInterop.lambda(-2024616740, members, composer),
                        composer, 384, 2);
                // Servers that are not yet members of the group
                ArrayList candidates = new ArrayList<>();
                Iterator iterator = servers.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    SubscriptionServer server = (SubscriptionServer) next;
                    // Membership is tested by server id against the group's serverIds, not by
                    // object identity.
                    if (!group.serverIds.contains(server.id)) {
                        candidates.add(next);
                    }
                }
                String.CASE_INSENSITIVE_ORDER.getClass();
                // OrderingComparator 17's order (names, ignoring case); that merged class is not built.
                Comparator<SubscriptionServer> comparator = Comparator.comparing(server -> server.name, String.CASE_INSENSITIVE_ORDER);
                VarHandle.storeStoreFence();
                // Produces a new sorted list and leaves candidates untouched. For example, "beta",
                // "Alpha" and "gamma" come out as Alpha, beta, gamma.
                List sortedCandidates = kotlin.collections.CollectionsKt.sortedWith(candidates, comparator);
                if (!sortedCandidates.isEmpty()) {
                    // The present and absent cases use different group keys, so Compose treats a
                    // section appearing or disappearing as a change of group.
                    composer.startReplaceGroup(1737705616);
                    String addTitle = ComposeInterop.stringResource(R.string.add_servers, composer);
                    GroupMembersContent additions = new GroupMembersContent((byte) 1);
                    additions.servers = sortedCandidates;
                    additions.actions = actions;
                    additions.navigator = navigator;
                    additions.groupName = groupName;
                    additions.group = group;
                    additions.onSave = onSave;
                    VarHandle.storeStoreFence();
                    Arrays2.section(addTitle, null, (Function2) ComposeInterop.lambda(-132570825, additions, composer),
                            composer, 384, 2);
                    composer.endReplaceGroup();
                } else {
                    // An empty group is still started and ended, so the slot layout stays the same
                    // shape when there is nothing to add.
                    composer.startReplaceGroup(-1965036699);
                    composer.endReplaceGroup();
                }
                // The footer gets only the save and done states.
                GroupFooterContent footer = new GroupFooterContent((byte) 2);
                footer.onSave = onSave;
                footer.onDone = onDone;
                VarHandle.storeStoreFence();
                Arrays2.section(null, null, (Function2) ComposeInterop.lambda(-471529379, footer, composer),
                        composer, 384, 3);
                // Closes the replace group opened before the null check, on the non-null path.
                composer.endReplaceGroup();
            }
            // Ends the column node started above, on every path that runs the body.
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
