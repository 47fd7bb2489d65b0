package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Composable body for the rules card. Kind 0 emits the content directly; any other kind forwards
 * the captured fields to RulesScreenContentRenderer.render.
 */
public final class RulesScreenContent implements SuspendFunction {
    public CacheEntry3 ruleState;

    public boolean isUpdating;

    public boolean inUse;

    public boolean enabled;

    public ScrollState topContent;

    public ScrollState middleContent;

    public ScrollState bottomContent;

    public final byte kind;

    public RulesScreenContent(byte kind) {
        this.kind = kind;
    }

    /**
     * arg must be the Composer and changedArg a boxed int of changed flags. The casts throw on
     * anything else.
     */
    @Override
    public final Object invoke(Object arg, Object changedArg) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    CacheEntry3 ruleState = this.ruleState;
                    boolean isUpdating = this.isUpdating;
                    boolean inUse = this.inUse;
                    ScrollState topContent = this.topContent;
                    boolean enabled = this.enabled;
                    ScrollState middleContent = this.middleContent;
                    ScrollState bottomContent = this.bottomContent;
                    Composer composer = (Composer) arg;
                    int changed = (Integer) changedArg;
                    AxisAlignment centerVertically = Alignments.centerVertically;
                    // When the low two bits of changed equal 2, the second argument is false. If
                    // shouldExecute declines, skipToGroupEnd keeps the group's earlier output.
                    if (composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                        EmptyModifier modifier = EmptyModifier.INSTANCE;
                        UiModifier paddedModifier = Paddings.symmetric(modifier, 16.0F, 12.0F);
                        ColumnPolicy columnPolicy = ColumnPolicies.measurePolicy(Arrangements.spacedBy(6.0F), Alignments.start, composer, 6);
                        int compoundHash = Long.hashCode(composer.compoundKeyHash);
                        LocalMap localMap = composer.currentLocalMap();
                        UiModifier columnModifier = CoreUtils.materialize(composer, paddedModifier);
                        NodeConstructor constructor = NodeOps.constructor;
                        // The node sequence is start reusable node, create when inserting or reuse
                        // otherwise, then set policy, local map, compound hash and modifier, in
                        // that order. This column node stays open until the end(true) after the
                        // name text.
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        NodeSetter setMeasurePolicy = NodeOps.setMeasurePolicy;
                        NodeUpdates.set(setMeasurePolicy, composer, columnPolicy);
                        NodeSetter setLocalMap = NodeOps.setLocalMap;
                        NodeUpdates.set(setLocalMap, composer, localMap);
                        Integer hashValue = compoundHash;
                        NodeSetter setCompoundHash = NodeOps.setCompoundHash;
                        NodeUpdates.set(setCompoundHash, composer, hashValue);
                        NodeInitializer updateKeyHash = NodeOps.updateKeyHash;
                        NodeUpdates.apply(composer, updateKeyHash);
                        NodeSetter setModifier = NodeOps.setModifier;
                        NodeUpdates.set(setModifier, composer, columnModifier);
                        // Both branches open a replace group with its own key and close it, even
                        // when empty. This keeps the group structure consistent when inUse changes
                        // between compositions.
                        if (inUse) {
                            composer.startReplaceGroup(1215571487);
                            RowPolicy rowPolicy = RowPolicies.measurePolicy(Arrangements.spacedBy(4.0F), centerVertically, composer, 54);
                            int rowHash = Long.hashCode(composer.compoundKeyHash);
                            LocalMap rowLocalMap = composer.currentLocalMap();
                            UiModifier rowModifier = CoreUtils.materialize(composer, modifier);
                            composer.startReusableNode();
                            if (composer.inserting) {
                                composer.createNode(constructor);
                            } else {
                                composer.useNode();
                            }
                            NodeUpdates.set(setMeasurePolicy, composer, rowPolicy);
                            NodeUpdates.set(setLocalMap, composer, rowLocalMap);
                            Hashing.applyCompoundHash(rowHash, composer, setCompoundHash, composer, updateKeyHash);
                            NodeUpdates.set(setModifier, composer, rowModifier);
                            IconComposable.icon(CommonHelpers.getCheckCircleIcon(), null, null, RulesScreenContentRenderer.accentColor(composer), composer, 48, 4);
                            TextComposable.text(StringResources.get(R.string.in_use, composer), null, RulesScreenContentRenderer.accentColor(composer), null, 0L, null, null, 0L, null, 0L, 0,
                                    false, 0, 0, ((Typography) composer.consume(TypographyLocals.current)).labelStyle, composer, 0, 0, 131066);
                            // The first end closes the row node and the second closes the replace
                            // group.
                            composer.end(true);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(1215920764);
                            composer.end(false);
                        }

                        String name = ruleState.name;
                        List staleLists = ruleState.staleLists;
                        Map ignoredEntries = ruleState.ignoredEntries;
                        Key bodyStyle = ((Typography) composer.consume(TypographyLocals.current)).bodyStyle;
                        TextComposable.text(name, null, ((ColorPalette) composer.consume(ColorLocals.current)).mutedText, null, 0L, null, FontFamilySpec.preset, 0L, null, 0L, 0, false, 0, 0, bodyStyle, composer,
                                0, 0, 130938);
                        // Closes the column node opened at the top. The rows below sit outside it.
                        composer.end(true);

                        Widgets.divider(null, 0.0F, 0L, composer, 0, 7);
                        Arrays2.infoRow(StringResources.get(R.string.tunnel_rules, composer), String.valueOf(ruleState.tunnelRuleCount), false, composer, 0, 4);
                        Arrays2.infoRow(StringResources.get(R.string.direct_rules, composer), String.valueOf(ruleState.directRuleCount), false, composer, 0, 4);
                        Arrays2.infoRow(StringResources.get(R.string.blocked_rules, composer), String.valueOf(ruleState.blockedRuleCount), false, composer, 0, 4);
                        Arrays2.infoRow(StringResources.get(R.string.rule_lists, composer), String.valueOf(ruleState.ruleListCount), false, composer, 0, 4);

                        String fallbackLabel = StringResources.get(R.string.fallback, composer);
                        FallbackAction fallback = ruleState.fallback;
                        // A null fallback is shown as TUNNEL. Ordinals 0, 1 and 2 pick a label,
                        // each read inside a group keyed per branch. Any other ordinal closes its
                        // group and goes to Errors.noWhenBranchMatched.
                        int ordinal = (fallback == null ? FallbackAction.TUNNEL : fallback).ordinal();
                        int groupKey;
                        int resId;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    composer.startReplaceGroup(-1562025940);
                                    composer.end(false);
                                    Errors.noWhenBranchMatched();
                                    return null;
                                }
                                groupKey = -1562017522;
                                resId = R.string.block;
                            } else {
                                groupKey = -1562020230;
                                resId = R.string.normal_connection;
                            }
                        } else {
                            groupKey = -1562023012;
                            resId = R.string.selected_location_2;
                        }
                        Arrays2.infoRow(fallbackLabel, Hashing.groupedString(composer, groupKey, resId, composer, false), false, composer, 0, 4);

                        String dnsLabel = StringResources.get(R.string.dns, composer);
                        DnsSettings dnsConfig = ruleState.dnsConfig;
                        DnsServer server;
                        String dnsValue;
                        // A host containing ':' is wrapped in brackets so the port suffix stays
                        // separable. For example, host "a:b" with port 53 shows "[a:b]:53", and a
                        // host with no port shows alone.
                        if (dnsConfig != null && (server = dnsConfig.server) != null) {
                            dnsValue = server.host;
                            if (CharSearch.contains(dnsValue, ':')) {
                                dnsValue = Strings.join3("[", dnsValue, "]");
                            }
                            Number port = server.port;
                            if (port != null) {
                                int portValue = port.intValue();
                                dnsValue = new StringBuilder(dnsValue).append(":").append(portValue).toString();
                            }
                        } else {
                            // With no resolved server, the text depends only on whether a DNS was
                            // requested.
                            int dnsGroupKey;
                            int dnsResId;
                            if (ruleState.requestedDns != null) {
                                dnsGroupKey = -1562004626;
                                dnsResId = R.string.secure_path_requested_dns_unavailable;
                            } else {
                                dnsGroupKey = -1562002476;
                                dnsResId = R.string.secure_path;
                            }
                            dnsValue = Hashing.groupedString(composer, dnsGroupKey, dnsResId, composer, false);
                        }
                        Arrays2.infoRow(dnsLabel, dnsValue, false, composer, 0, 4);

                        Arrays2.infoRow(StringResources.get(R.string.lists_not_refreshed, composer), String.valueOf(staleLists.size()), false, composer, 0, 4);
                        Arrays2.infoRow(StringResources.get(R.string.unreadable_lines, composer), String.valueOf(ruleState.unreadableLineCount), false, composer, 0, 4);

                        // The row shows the sum of the counts, not the number of keys: {x: 2, y:
                        // 3} shows 5. Both branches share the end(false) that follows.
                        if (!ignoredEntries.isEmpty()) {
                            composer.startReplaceGroup(-1561992395);
                            String ignoredLabel = StringResources.get(R.string.ignored_entries, composer);
                            Iterable counts = (Iterable) ignoredEntries.values();
                            int total = 0;
                            for (Number count : (Iterable<Number>) counts) {
                                total += count.intValue();
                            }
                            Arrays2.infoRow(ignoredLabel, String.valueOf(total), false, composer, 0, 4);
                        } else {
                            composer.startReplaceGroup(-1177026926);
                        }
                        composer.end(false);

                        // The warning shows when any ignored key starts with "dns-server (". An
                        // empty key set, or no match, takes the empty group. Each outcome opens
                        // and closes its own group.
                        Iterable keys = (Iterable) ignoredEntries.keySet();
                        dnsWarning: {
                            noDnsWarning: {
                                if (!(keys instanceof Collection) || !((Collection) keys).isEmpty()) {
                                    Iterator iterator = keys.iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break noDnsWarning;
                                        }
                                    } while (!PrefixMatch.startsWith((String) iterator.next(), "dns-server (", false));
                                    composer.startReplaceGroup(-1176927106);
                                    String warning = StringResources.get(R.string.a_dns_setting_in_this_configuration_couldnt_be_used, composer);
                                    Key warningStyle = ((Typography) composer.consume(TypographyLocals.current)).bodyStyle;
                                    long warningColor = ((ColorPalette) composer.consume(ColorLocals.current)).mutedText;
                                    TextComposable.text(warning, Paddings.symmetric(modifier, 16.0F, 4.0F), warningColor, null, 0L, null, null, 0L, null, 0L, 0, false,
                                            0, 0, warningStyle, composer, 48, 0, 131064);
                                    composer.end(false);
                                    break dnsWarning;
                                }
                            }
                            composer.startReplaceGroup(-1176682702);
                            composer.end(false);
                        }

                        // The hint appears only when some lists were not refreshed. Otherwise an
                        // empty group with its own key keeps the structure stable.
                        if (!staleLists.isEmpty()) {
                            composer.startReplaceGroup(-1176602443);
                            String hint = StringResources.get(R.string.saved_copies_stay_active_when_available_missing_lists_add_no, composer);
                            Key hintStyle = ((Typography) composer.consume(TypographyLocals.current)).bodyStyle;
                            long hintColor = ((ColorPalette) composer.consume(ColorLocals.current)).mutedText;
                            TextComposable.text(hint, Paddings.symmetric(modifier, 16.0F, 4.0F), hintColor, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                                    hintStyle, composer, 48, 0, 131064);
                            composer.end(false);
                        } else {
                            composer.startReplaceGroup(-1176349390);
                            composer.end(false);
                        }

                        Widgets.divider(null, 0.0F, 0L, composer, 0, 7);
                        // Button row node. All three buttons share enabled. Only the top one gets
                        // the aspect-ratio spec and a remembered content lambda carrying inUse.
                        UiModifier buttonRowModifier = Paddings.all(FillModifiers.fillWidth, 12.0F);
                        RowPolicy buttonRowPolicy = RowPolicies.measurePolicy(Arrangements.spacedBy(12.0F), centerVertically, composer, 54);
                        int buttonRowHash = Long.hashCode(composer.compoundKeyHash);
                        LocalMap buttonRowLocalMap = composer.currentLocalMap();
                        UiModifier materializedButtonRow = CoreUtils.materialize(composer, buttonRowModifier);
                        NodeConstructor buttonRowConstructor = NodeOps.constructor;
                        composer.startReusableNode();
                        if (composer.inserting) {
                            composer.createNode(buttonRowConstructor);
                        } else {
                            composer.useNode();
                        }
                        NodeUpdates.set(NodeOps.setMeasurePolicy, composer, buttonRowPolicy);
                        NodeUpdates.set(NodeOps.setLocalMap, composer, buttonRowLocalMap);
                        Integer buttonRowHashValue = buttonRowHash;
                        NodeUpdates.set(NodeOps.setCompoundHash, composer, buttonRowHashValue);
                        NodeUpdates.apply(composer, NodeOps.updateKeyHash);
                        NodeUpdates.set(NodeOps.setModifier, composer, materializedButtonRow);

                        FixedAspectRatioSpec fixedAspectRatioSpec = new FixedAspectRatioSpec(1.0F, true);
                        ButtonBody buttonBody = new ButtonBody((byte) 1);
                        buttonBody.active = inUse;
                        // The fence orders the active write before buttonBody is handed to
                        // rememberLambda.
                        VarHandle.storeStoreFence();
                        Widgets.button(topContent, fixedAspectRatioSpec, enabled, null, null, null, null,
                                ComposeUtils.rememberLambda(-859032698, buttonBody, composer), composer, 805306368, 504);
                        Widgets.button(middleContent, null, enabled, null, null, null, null, Log2.middleButtonContent, composer, 805306368, 506);
                        Widgets.button(bottomContent, null, enabled, null, null, null, null, Log2.bottomButtonContent, composer, 805306368, 506);
                        // Closes the button row node. The updating row below is outside it.
                        composer.end(true);

                        // The status row appears only while isUpdating. Both branches close
                        // through the shared end(false).
                        if (isUpdating) {
                            composer.startReplaceGroup(-1561942394);
                            Arrays2.statusRow(StringResources.get(R.string.updating_routing, composer), composer, 0);
                        } else {
                            composer.startReplaceGroup(-1175522062);
                        }
                        composer.end(false);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }

            default:
                {
                    Composer composer = (Composer) arg;
                    // Passes ChangedFlags.update(1) as the changed flags instead of the incoming
                    // changedArg.
                    RulesScreenContentRenderer.render(this.ruleState, this.isUpdating, this.inUse, this.enabled, this.topContent, this.middleContent, this.bottomContent, composer, ChangedFlags.update(1));
                    return unit;
                }
        }
    }
}
