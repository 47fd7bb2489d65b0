package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Compose content for one group's screen: a scrolling column with a details section, a
 * current-members section, an optional add-servers section and a footer. The fields must be set
 * before the composer invokes this.
 */
public final class GroupServersContent implements ContentLambda {
    public ServerGroup group;
    public List servers;
    public TunnelController navigator;
    public String groupName;
    public MutableStateValue onRemove;
    public MutableStateValue onSave;
    public TaskScope actions;
    public MutableStateValue onDone;

    @Override
    public final Object invoke(Object paddingArg, Object composerArg, Object changedArg) {
        ServerGroup group = this.group;
        List servers = this.servers;
        TunnelController navigator = this.navigator;
        String groupName = this.groupName;
        MutableStateValue onRemove = this.onRemove;
        MutableStateValue onSave = this.onSave;
        TaskScope actions = this.actions;
        MutableStateValue onDone = this.onDone;
        PaddingSpec padding = (PaddingSpec) paddingArg;
        UiComposer composer = (UiComposer) composerArg;
        int changed = (Integer) changedArg;
        padding.getClass();
        // Bits 1–2 (mask 6) record whether padding changed. If neither is set, ask the composer: 4
        // means changed, 2 means unchanged.
        if ((changed & 6) == 0) {
            changed |= composer.changed(padding) ? 4 : 2;
        }
        // The body is skipped only when the masked bits equal 18 (0x12): padding is reported
        // unchanged (2) and bit 0x10 is set. For example, changed = 0x12 skips, and 0x14
        // recomposes.
        if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
            Scope modifier = ScrollSupport.verticalScroll(
                    SizeUtils.padding(ModifierBase.EMPTY, padding).then(SizeModifiers.FILL_MAX_SIZE),
                    ScrollSupport.rememberScrollState(composer), true);
            ColumnLayoutPolicy measurePolicy = ModifierMemo.rememberPlacement(ArrangementSpecs.TOP,
                    IpAddressParser.VERTICAL_TOP, composer, 0);
            int keyHash = Long.hashCode(composer.compoundKeyHash);
            LocalValueMap localMap = composer.currentLocalMap();
            Scope materialized = CloseHelper.materializeModifier(composer, modifier);
            UiNodeCompanion.INSTANCE.getClass();
            NodeFactory factory = UiNodeProperties.constructor;
            // While inserting, a new node is built from the factory; otherwise the existing node
            // is reused. The matching end(true) is at the bottom.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            LayoutBase.set(UiNodeProperties.setMeasurePolicy, composer, measurePolicy);
            LayoutBase.set(UiNodeProperties.setLocalMap, composer, localMap);
            LayoutBase.set(UiNodeProperties.setKeyHash, composer, Integer.valueOf(keyHash));
            LayoutBase.reconcile(composer, UiNodeProperties.keyHashCheck);
            LayoutBase.set(UiNodeProperties.setModifier, composer, materialized);
            // This replace group is closed in both branches, by end(false) for a null group and
            // after the footer otherwise, so the group stays balanced.
            composer.startReplaceGroup(-1967650866);
            if (group == null) {
                composer.end(false);
            } else {
                String nameTitle = StringResources.stringResource(R.string.name, composer);
                GroupDetailsContent details = new GroupDetailsContent((byte) 0);
                details.group = group;
                details.navigator = navigator;
                details.groupName = groupName;
                details.onRemove = onRemove;
                details.onSave = onSave;
                // Orders the stores into the lambda's fields before the lambda is handed to the
                // composer.
                VarHandle.storeStoreFence();
                Arrays2.section(nameTitle, null, ComposeUtils.composableLambda(-1436160283, details, composer),
                        composer, 384, 2);
                String membersTitle = StringResources.stringResource(R.string.in_this_group, composer);
                GroupMembersContent members = new GroupMembersContent((byte) 0);
                members.group = group;
                members.servers = servers;
                members.actions = actions;
                members.navigator = navigator;
                members.groupName = groupName;
                members.onSave = onSave;
                VarHandle.storeStoreFence();
                Arrays2.section(membersTitle, null, ComposeUtils.composableLambda(-2024616740, members, composer),
                        composer, 384, 2);
                // Servers that are not yet members of the group
                ArrayList candidates = new ArrayList<>();
                Iterator iterator = servers.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    SubscriptionServer server = (SubscriptionServer) next;
                    // Membership is tested by server id. An empty server list gives no candidates,
                    // and the add-servers section is left out.
                    if (!group.memberIds.contains(server.id)) {
                        candidates.add(next);
                    }
                }
                String.CASE_INSENSITIVE_ORDER.getClass();
                OrderingComparator comparator = new OrderingComparator((byte) 17);
                VarHandle.storeStoreFence();
                List sortedCandidates = CollectionUtils.sortedWith(candidates, comparator);
                // The two branches use different group keys, so gaining or losing candidates is
                // recorded as a replacement. Both branches open and close a group to keep the slot
                // structure balanced.
                if (!sortedCandidates.isEmpty()) {
                    composer.startReplaceGroup(1737705616);
                    String addTitle = StringResources.stringResource(R.string.add_servers, composer);
                    GroupMembersContent additions = new GroupMembersContent((byte) 1);
                    additions.servers = sortedCandidates;
                    additions.actions = actions;
                    additions.navigator = navigator;
                    additions.groupName = groupName;
                    additions.group = group;
                    additions.onSave = onSave;
                    VarHandle.storeStoreFence();
                    Arrays2.section(addTitle, null, ComposeUtils.composableLambda(-132570825, additions, composer),
                            composer, 384, 2);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(-1965036699);
                    composer.end(false);
                }
                GroupFooterContent footer = new GroupFooterContent((byte) 2);
                footer.onSave = onSave;
                footer.onDone = onDone;
                VarHandle.storeStoreFence();
                Arrays2.section(null, null, ComposeUtils.composableLambda(-471529379, footer, composer),
                        composer, 384, 3);
                composer.end(false);
            }
            composer.end(true);
        } else {
            composer.skipToGroupEnd();
        }
        return UnitValue.INSTANCE;
    }
}
