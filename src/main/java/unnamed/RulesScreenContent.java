/*
 * Composable body for a rule configuration card, run as a Function2 of a Composer and changed
 * flags. With kind 0 it emits everything itself: a padded column with an optional in-use row and
 * the configuration name, a divider, labeled rows for rule counts, fallback, DNS, stale lists,
 * unreadable lines and ignored entries, optional DNS and stale-list notes, a second divider, a row
 * of three action buttons and an optional progress row. Any other kind hands the same seven fields
 * to RulesScreenContentRenderer.render. Each optional piece opens a replace group in both
 * branches, keeping the group structure stable across recompositions.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import com.cyvato.vpx.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class RulesScreenContent implements Function2<Composer, Integer, Unit> {
    /**
     * Source of every value shown: the name, the four rule counts, the fallback, the DNS settings,
     * the stale lists, the unreadable line count and the ignored entries. It is read without a
     * null check, so it must be set before kind 0 runs.
     */
    public CacheEntry3 ruleState;

    /**
     * When true, a progress row with the updating_routing text is added at the bottom of the card.
     */
    public boolean isUpdating;

    /**
     * Adds the check icon row above the name and switches the first button's label from use to in
     * use.
     */
    public boolean inUse;

    /**
     * Passed to all three buttons, so they are enabled or disabled together.
     */
    public boolean enabled;

    /**
     * Click action of the first button, the one labeled use or in use.
     */
    public Function0 topContent;

    /**
     * Click action of the refresh button.
     */
    public Function0 middleContent;

    /**
     * Click action of the remove button.
     */
    public Function0 bottomContent;

    /**
     * Chooses the branch in invoke: 0 renders inline, and any other value delegates to the
     * renderer.
     */
    public final byte kind;

    public RulesScreenContent(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Composer arg, Integer changedArg) {
        byte kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    CacheEntry3 ruleState = this.ruleState;
                    boolean isUpdating = this.isUpdating;
                    boolean inUse = this.inUse;
                    Function0 topContent = this.topContent;
                    boolean enabled = this.enabled;
                    Function0 middleContent = this.middleContent;
                    Function0 bottomContent = this.bottomContent;
                    Composer composer = (Composer) arg;
                    int changed = (Integer) changedArg;
                    Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
                    // Skipping happens only when the low two bits of changed equal 2 and the
                    // composer allows it. A changed value of 2 may skip to the group end, while 0,
                    // 1 or 3 always run the body.
                    if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                        Modifier modifier = Modifier.Companion;
                        Modifier paddedModifier = ComposeInterop.padding(modifier, 16.0F, 12.0F, 16.0F, 12.0F);
                        // Children of the column are spaced 6 apart and aligned to the start edge.
                        MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(ComposeInterop.spacedBy(6.0F), Alignment.Companion.getStart(), composer, 6);
                        // The 64-bit composite key hash is folded to an int before it is set on
                        // the node.
                        int compoundHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                        Modifier columnModifier = ComposedModifierKt.materializeModifier(composer, paddedModifier);
                        Function0 constructor = ComposeUiNode.Companion.getConstructor();
                        // The node sequence is start reusable node, create when inserting or reuse
                        // otherwise, then set policy, local map, compound hash and modifier, in
                        // that order. This column node stays open until the endNode() after the
                        // name text.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
                        ComposeInterop.set(composer, columnPolicy, setMeasurePolicy);
                        Function2 setLocalMap = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
                        ComposeInterop.set(composer, localMap, setLocalMap);
                        Integer hashValue = compoundHash;
                        Function2 setCompoundHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                        ComposeInterop.set(composer, hashValue, setCompoundHash);
                        Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
                        ComposeInterop.set(composer, columnModifier, setModifier);
                        // Each branch opens a replace group with its own key, so toggling inUse
                        // replaces the group instead of matching stale slots.
                        if (inUse) {
                            composer.startReplaceGroup(1215571487);
                            // Nested row node for the icon and text. It reuses the column's
                            // constructor and setter functions and is closed by its own endNode
                            // before the group ends.
                            MeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(ComposeInterop.spacedBy(4.0F), centerVertically, composer, 54);
                            int rowHash = Long.hashCode(composer.getCompositeKeyHashCode());
                            CompositionLocalMap rowLocalMap = composer.getCurrentCompositionLocalMap();
                            Modifier rowModifier = ComposedModifierKt.materializeModifier(composer, modifier);
                            composer.startReusableNode();
                            if (composer.getInserting()) {
                                composer.createNode(constructor);
                            } else {
                                composer.useNode();
                            }
                            ComposeInterop.set(composer, rowPolicy, setMeasurePolicy);
                            ComposeInterop.set(composer, rowLocalMap, setLocalMap);
                            ComposeInterop.set(composer, rowHash, setCompoundHash);
                            ComposeInterop.set(composer, rowModifier, setModifier);
                            ComposeInterop.icon(ComposeInterop.painterResource(R.drawable.check_circle, composer), null, null, composer);
                            Arrays2.text(ComposeInterop.stringResource(R.string.in_use, composer), RulesScreenContentRenderer.accentColor(composer, 0), composer, 0, 0);
                            composer.endNode();
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(1215920764);
                            composer.endReplaceGroup();
                        }

                        // staleLists and ignoredEntries are read once here and reused by the rows
                        // and notes further down; neither is null-checked.
                        String name = ruleState.name;
                        List staleLists = ruleState.staleLists;
                        Map ignoredEntries = ruleState.ignoredEntries;
                        Arrays2.text(name, ((Colors) composer.consume(ColorLocals.LOCAL_COLORS)).mutedText, composer, 0, 0);
                        composer.endNode();

                        // Each count row shows its number through String.valueOf, so a count of 0
                        // is shown as "0" rather than hidden.
                        Arrays2.divider(composer, 0);
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.tunnel_rules, composer), String.valueOf(ruleState.tunnelRuleCount), false, composer, 0, 4);
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.direct_rules, composer), String.valueOf(ruleState.directRuleCount), false, composer, 0, 4);
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.blocked_rules, composer), String.valueOf(ruleState.blockedRuleCount), false, composer, 0, 4);
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.rule_lists, composer), String.valueOf(ruleState.ruleListCount), false, composer, 0, 4);

                        String fallbackLabel = ComposeInterop.stringResource(R.string.fallback, composer);
                        RuleOutcome fallback = ruleState.fallback;
                        // A null fallback is shown as TUNNEL. Ordinal 0 shows selected_location_2,
                        // 1 shows normal_connection and 2 shows block, each read inside a group
                        // keyed for that branch.
                        int ordinal = (fallback == null ? RuleOutcome.TUNNEL : fallback).ordinal();
                        int groupKey;
                        int resId;
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    // Any other ordinal still opens and closes an empty group
                                    // before throwing NoWhenBranchMatchedException.
                                    composer.startReplaceGroup(-1562025940);
                                    composer.endReplaceGroup();
                                    throw new NoWhenBranchMatchedException();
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
                        Arrays2.labeledRow(fallbackLabel, ComposeInterop.stringResourceInGroup(groupKey, resId, composer), false, composer, 0, 4);

                        String dnsLabel = ComposeInterop.stringResource(R.string.dns, composer);
                        ResolvedProxy dnsConfig = ruleState.dnsConfig;
                        ProxySource server;
                        String dnsValue;
                        // The DNS value comes from the resolved source when one exists; otherwise
                        // it is one of two fixed strings.
                        if (dnsConfig != null && (server = dnsConfig.source) != null) {
                            dnsValue = server.host;
                            if (StringsKt.contains(dnsValue, ':', false)) {
                                dnsValue = "[" + dnsValue + "]";
                            }
                            Number port = server.port;
                            if (port != null) {
                                int portValue = port.intValue();
                                dnsValue = new StringBuilder(dnsValue).append(":").append(portValue).toString();
                            }
                        } else {
                            int dnsGroupKey;
                            int dnsResId;
                            // With no resolved source, a non-null requestedDns shows the
                            // requested-DNS-unavailable text; with neither, the plain secure_path
                            // text is shown.
                            if (ruleState.requestedDns != null) {
                                dnsGroupKey = -1562004626;
                                dnsResId = R.string.secure_path_requested_dns_unavailable;
                            } else {
                                dnsGroupKey = -1562002476;
                                dnsResId = R.string.secure_path;
                            }
                            dnsValue = ComposeInterop.stringResourceInGroup(dnsGroupKey, dnsResId, composer);
                        }
                        Arrays2.labeledRow(dnsLabel, dnsValue, false, composer, 0, 4);

                        // Shows how many lists are stale, not their names.
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.lists_not_refreshed, composer), String.valueOf(staleLists.size()), false, composer, 0, 4);
                        Arrays2.labeledRow(ComposeInterop.stringResource(R.string.unreadable_lines, composer), String.valueOf(ruleState.unreadableLineCount), false, composer, 0, 4);

                        // The row shows the sum of the counts, not the number of keys: {x: 2, y:
                        // 3} shows 5. Both branches share the endReplaceGroup() that follows.
                        if (!ignoredEntries.isEmpty()) {
                            composer.startReplaceGroup(-1561992395);
                            String ignoredLabel = ComposeInterop.stringResource(R.string.ignored_entries, composer);
                            // Values are cast to Number and summed with intValue, so a very large
                            // total wraps around as int addition does.
                            Iterable counts = (Iterable) ignoredEntries.values();
                            int total = 0;
                            for (Number count : (Iterable<Number>) counts) {
                                total += count.intValue();
                            }
                            Arrays2.labeledRow(ignoredLabel, String.valueOf(total), false, composer, 0, 4);
                        } else {
                            composer.startReplaceGroup(-1177026926);
                        }
                        composer.endReplaceGroup();

                        // The warning appears when any ignored-entry key starts with "dns-server
                        // (". An empty key set goes straight to the empty group. Otherwise the
                        // loop stops at the first matching key and breaks to dnsWarning after
                        // emitting the text, or breaks to noDnsWarning when no key matches.
                        Iterable keys = (Iterable) ignoredEntries.keySet();
                        dnsWarning: {
                            noDnsWarning: {
                                if (!(keys instanceof Collection) || !((Collection) keys).isEmpty()) {
                                    // Keys are cast to String, so a key of another type would
                                    // throw ClassCastException here.
                                    Iterator iterator = keys.iterator();
                                    do {
                                        if (!iterator.hasNext()) {
                                            break noDnsWarning;
                                        }
                                    } while (!StringsKt.startsWith((String) iterator.next(), "dns-server (", false));
                                    composer.startReplaceGroup(-1176927106);
                                    String warning = ComposeInterop.stringResource(R.string.a_dns_setting_in_this_configuration_couldnt_be_used, composer);
                                    long warningColor = ((Colors) composer.consume(ColorLocals.LOCAL_COLORS)).mutedText;
                                    Arrays2.text(warning, warningColor, composer, 0, 0);
                                    composer.endReplaceGroup();
                                    break dnsWarning;
                                }
                            }
                            composer.startReplaceGroup(-1176682702);
                            composer.endReplaceGroup();
                        }

                        // The hint about saved copies appears only when at least one list is
                        // stale; the else branch keeps a matching empty group.
                        if (!staleLists.isEmpty()) {
                            composer.startReplaceGroup(-1176602443);
                            String hint = ComposeInterop.stringResource(R.string.saved_copies_stay_active_when_available_missing_lists_add_no, composer);
                            long hintColor = ((Colors) composer.consume(ColorLocals.LOCAL_COLORS)).mutedText;
                            Arrays2.text(hint, hintColor, composer, 0, 0);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(-1176349390);
                            composer.endReplaceGroup();
                        }

                        Arrays2.divider(composer, 0);
                        // Button row node. All three buttons share enabled and the row's width; the
                        // top one's label says whether the configuration is in use.
                        Modifier buttonRowModifier = ComposeInterop.padding(modifier, 0.0F, 12.0F, 0.0F, 12.0F);
                        // Buttons in this row are spaced 12 apart and centered vertically.
                        MeasurePolicy buttonRowPolicy = RowKt.rowMeasurePolicy(ComposeInterop.spacedBy(12.0F), centerVertically, composer, 54);
                        int buttonRowHash = Long.hashCode(composer.getCompositeKeyHashCode());
                        CompositionLocalMap buttonRowLocalMap = composer.getCurrentCompositionLocalMap();
                        Modifier materializedButtonRow = ComposedModifierKt.materializeModifier(composer, buttonRowModifier);
                        Function0 buttonRowConstructor = ComposeUiNode.Companion.getConstructor();
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(buttonRowConstructor);
                        } else {
                            composer.useNode();
                        }
                        ComposeInterop.set(composer, buttonRowPolicy, setMeasurePolicy);
                        ComposeInterop.set(composer, buttonRowLocalMap, setLocalMap);
                        Integer buttonRowHashValue = buttonRowHash;
                        ComposeInterop.set(composer, buttonRowHashValue, setCompoundHash);
                        ComposeInterop.set(composer, materializedButtonRow, setModifier);

                        // The same weight modifier, 1 with fill true, goes on each button, so the
                        // three split the row's width equally.
                        Modifier weight = RowScopeInstance.INSTANCE.weight(modifier, 1.0F, true);
                        // Reflects inUse: the in_use label while the configuration is in use,
                        // otherwise use.
                        String topLabel = ComposeInterop.stringResource(inUse ? R.string.in_use : R.string.use, composer);
                        Arrays2.actionButton(topLabel, weight, null, null, enabled, topContent, composer, 0, 12);
                        Arrays2.actionButton(ComposeInterop.stringResource(R.string.refresh, composer), weight, null, null, enabled, middleContent, composer, 0, 12);
                        Arrays2.actionButton(ComposeInterop.stringResource(R.string.remove, composer), weight, null, null, enabled, bottomContent, composer, 0, 12);
                        // Closes the button row node opened above; the progress row that follows
                        // sits back in the column.
                        composer.endNode();

                        // The status row appears only while isUpdating. Both branches close
                        // through the shared endReplaceGroup().
                        if (isUpdating) {
                            // Progress row with the updating_routing text.
                            composer.startReplaceGroup(-1561942394);
                            Arrays2.progressRow(ComposeInterop.stringResource(R.string.updating_routing, composer), composer, 0);
                        } else {
                            composer.startReplaceGroup(-1175522062);
                        }
                        composer.endReplaceGroup();
                    } else {
                        // Skips the whole card, leaving the previously composed content in place.
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }

            // Reached for any kind other than 0.
            default:
                {
                    Composer composer = (Composer) arg;
                    // Passes 1 (updateChangedFlags(1)) as the changed flags instead of the incoming
                    // changedArg.
                    RulesScreenContentRenderer.render(this.ruleState, this.isUpdating, this.inUse, this.enabled, this.topContent, this.middleContent, this.bottomContent, composer, 1);
                    return unit;
                }
        }
    }
}
