/*
 * Draws a tab rail as a Compose three-argument lambda whose kind selects its role. Any kind other
 * than 0 receives a ColumnScope, takes the remaining height with a weight and places a
 * box-with-constraints. That box's content is a kind 0 instance carrying the same captured fields.
 * Kind 0 receives the box's constraints scope and builds an outer centered column. It holds an
 * inner column with one rail item per ScreenTab entry, then a connection status card. Click and
 * navigate actions live in remembered composer slots and are rebuilt only when their inputs
 * change.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.navigation.NavDestination;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class EnumTabsLambda implements Function3<Object, Object, Object, Object> {
    public VpnUiState scope;
    public Navigator selectedTab;
    public NavDestination tabList;
    public boolean enabled;
    public int tabIndex;
    /**
     * 0 selects the box content body. Any other value selects the ColumnScope wrapper, which
     * creates a kind 0 instance.
     */
    public final byte kind;

    public EnumTabsLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2, Object arg3) {
        byte b = kind;
        Unit result = Unit.INSTANCE;
        int two = 2;
        int four = 4;
        switch (b) {
            case 0: {
                VpnUiState uiState = scope;
                Navigator tab = selectedTab;
                NavDestination tabs = tabList;
                int index = tabIndex;
                boolean isEnabled = enabled;
                BoxWithConstraintsScope constraints = (BoxWithConstraintsScope) arg1;
                Composer composer = (Composer) arg2;
                int changedFlags = (Integer) arg3;
                constraints.getClass();
                // Bits 1 and 2 are filled in only when the caller supplied neither; the result of
                // composer.changed picks 4 or 2.
                if ((changedFlags & 6) == 0) {
                    changedFlags |= !composer.changed(constraints) ? 2 : four;
                }

                // 0x13 keeps bits 0, 1 and 4. Only the value 18 (bits 1 and 4 set, bit 0 clear)
                // makes the first argument false.
                if (composer.shouldExecute((changedFlags & 0x13) != 18, changedFlags & 1)) {
                    Modifier baseModifier = Modifier.Companion;
                    // verticalScroll is applied before heightAtLeastMax, which receives the box
                    // constraints. The column centers its children with a center arrangement and
                    // horizontal center alignment.
                    Modifier columnModifier = SharedHelpers.INSTANCE.heightAtLeastMax(ComposeInterop.verticalScroll(baseModifier, composer), constraints);
                    Alignment.Horizontal alignment = Alignment.Companion.getCenterHorizontally();
                    MeasurePolicy outerPolicy = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getCenter(), alignment, composer, 54);
                    int keyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap locals = composer.getCurrentCompositionLocalMap();
                    Modifier outerModifier = ComposedModifierKt.materializeModifier(composer, columnModifier);
                    Function0 constructor = ComposeUiNode.Companion.getConstructor();
                    // Each startReusableNode opens a layout node. The node is created with the
                    // ComposeUiNode constructor while inserting and reused otherwise. The four set
                    // calls then push the measure policy, composition locals, key hash and
                    // modifier. The outer node is closed by the last endNode, after the status
                    // card.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    Function2 setPolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
                    ComposeInterop.set(composer, outerPolicy, setPolicy);
                    Function2 setLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
                    ComposeInterop.set(composer, locals, setLocals);
                    Integer boxedKeyHash = keyHash;
                    Function2 setKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
                    ComposeInterop.set(composer, boxedKeyHash, setKeyHash);
                    Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
                    ComposeInterop.set(composer, outerModifier, setModifier);
                    // The inner column spaces its items 4 apart and shares the outer alignment. It
                    // reuses the same setter functions.
                    MeasurePolicy innerPolicy = ColumnKt.columnMeasurePolicy(ComposeInterop.spacedBy(4.0F), alignment, composer, 54);
                    int innerKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap innerLocals = composer.getCurrentCompositionLocalMap();
                    Modifier innerModifier = ComposedModifierKt.materializeModifier(composer, baseModifier);
                    // Opens the inner node, which is closed by the endNode right after the tab
                    // loop.
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }

                    ComposeInterop.set(composer, innerPolicy, setPolicy);
                    ComposeInterop.set(composer, innerLocals, setLocals);
                    ComposeInterop.set(composer, innerKeyHash, setKeyHash);
                    ComposeInterop.set(composer, innerModifier, setModifier);
                    // The replace group brackets the loop so the number of rail items can change
                    // between passes.
                    composer.startReplaceGroup(1329064042);
                    Iterator iterator = ScreenTab.getEntries().iterator();
                    Object empty;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // The empty sentinel is read on every iteration, including the last. That
                        // keeps it set for the remembered check after the loop.
                        empty = Composer.Companion.getEmpty();
                        if (!hasNext) {
                            break;
                        }

                        ScreenTab type = (ScreenTab) iterator.next();
                        // An item counts as selected when containsKeyInTree finds this tab type in
                        // the current destination.
                        boolean selected = SharedHelpers.INSTANCE.containsKeyInTree(tabs, type);
                        Modifier itemModifier = ComposeInterop.padding(baseModifier, 0.0F, 4.0F, 0.0F, 4.0F);
                        // The non-short-circuit | makes both changed calls run on every pass, so
                        // each records its value. A new click handler is built only when the
                        // navigator or the tab ordinal changes, or when nothing is remembered yet.
                        boolean invalid = composer.changed(tab) | composer.changed(type.ordinal());
                        Object remembered = composer.rememberedValue();
                        if (invalid || remembered == empty) {
                            ForwardingTask onClick = new ForwardingTask((byte) 1);
                            remembered = onClick;
                            onClick.endpoint = tab;
                            onClick.payload = type;
                            // The fence orders the handler's field writes before the handler is
                            // stored in the composer.
                            VarHandle.storeStoreFence();
                            composer.updateRememberedValue(remembered);
                        }

                        ResultSupplier clickAction = (ResultSupplier) remembered;
                        // The icon lambda is a new object on every pass; only the click handler
                        // is reused.
                        Function2<Composer, Integer, Unit> icon = (c, i) -> {
                            SharedHelpers.INSTANCE.TabIcon(type, index, isEnabled, c, 0);
                            return Unit.INSTANCE;
                        };
                        // The icon is wrapped as a keyed composable lambda. TabIcon receives the
                        // captured tab index and enabled flag.
                        Object iconContent = ComposeInterop.lambda(-313841784, icon, composer);
                        SharedHelpers.INSTANCE.railItem(selected, clickAction, iconContent, itemModifier, type, composer);
                    }

                    composer.endReplaceGroup();
                    composer.endNode();
                    // A second remembered slot holds the NavigateAction for the status card. It is
                    // rebuilt only when the navigator changes.
                    boolean tabChanged = composer.changed(tab);
                    Object remembered = composer.rememberedValue();
                    if (tabChanged || remembered == empty) {
                        NavigateAction action = new NavigateAction((byte) 0);
                        remembered = action;
                        action.navigator = tab;
                        VarHandle.storeStoreFence();
                        composer.updateRememberedValue(remembered);
                    }

                    // The card sits in the outer column below the inner column of rail items.
                    SharedHelpers.INSTANCE.ConnectionStatusCard(uiState, (NavigateAction) remembered, composer, 0);
                    composer.endNode();
                    return result;
                }

                // No change was reported, so the whole body is skipped.
                composer.skipToGroupEnd();
                return result;
            }
            default: {
                VpnUiState uiState = scope;
                Navigator tab = selectedTab;
                NavDestination tabs = tabList;
                int index = tabIndex;
                boolean isEnabled = enabled;
                ColumnScope layoutScope = (ColumnScope) arg1;
                Composer composer = (Composer) arg2;
                int changedFlags = (Integer) arg3;
                layoutScope.getClass();
                if ((changedFlags & 6) == 0) {
                    // Same flag filling as the box case: a changed scope adds 4 and an unchanged
                    // one adds 2.
                    changedFlags |= composer.changed(layoutScope) ? 4 : two;
                }

                if (composer.shouldExecute((changedFlags & 0x13) != 18, changedFlags & 1)) {
                    // Weight 1 with fill true gives the box the column's remaining space.
                    Modifier weight = layoutScope.weight(Modifier.Companion, 1.0F, true);
                    // A fresh kind 0 instance carries the same captured state into the box
                    // content. The fence publishes its fields before it is used.
                    EnumTabsLambda content = new EnumTabsLambda((byte) 0);
                    content.scope = uiState;
                    content.selectedTab = tab;
                    content.tabList = tabs;
                    content.tabIndex = index;
                    content.enabled = isEnabled;
                    VarHandle.storeStoreFence();
                    SharedHelpers.INSTANCE.boxWithConstraints(weight, ComposeInterop.lambda(-363845346, content, composer), composer);
                } else {
                    composer.skipToGroupEnd();
                }

                return result;
            }
        }
    }
}
