package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

/**
 * Kind 0 draws the scrolling tab column and the status card. The default kind wraps a kind 0
 * lambda in a weighted column, copying the captured fields across.
 */
public final class EnumTabsLambda implements Function3 {
    public VpnUiState scope;
    public TabItem selectedTab;
    public TabList tabList;
    public boolean enabled;
    public int tabIndex;
    public final byte kind;

    public EnumTabsLambda(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object arg1, Object arg2, Object arg3) {
        byte b = kind;
        Unit result = Unit.a;
        int two = 2;
        int four = 4;
        switch (b) {
            case 0: {
                VpnUiState uiState = scope;
                TabItem tab = selectedTab;
                TabList tabs = tabList;
                int index = tabIndex;
                boolean isEnabled = enabled;
                ConstraintsScope constraints = (ConstraintsScope) arg1;
                Composer composer = (Composer) arg2;
                int changedFlags = (Integer) arg3;
                constraints.getClass();
                // Bits 1 and 2 are filled in only when the caller supplied neither; the result of
                // composer.f picks 4 or 2.
                if ((changedFlags & 6) == 0) {
                    changedFlags |= !composer.f(constraints) ? 2 : four;
                }

                // 0x13 keeps bits 0, 1 and 4. Only the value 18 (bits 1 and 4 set, bit 0 clear)
                // makes the second argument false.
                if (composer.O(changedFlags & 1, (changedFlags & 0x13) != 18)) {
                    ScrollPosition scrollPosition = ScrollModifiers.rememberScrollPosition(composer);
                    EmptyModifier baseModifier = EmptyModifier.INSTANCE;
                    Scope columnModifier = SizeModifiers.heightIn(ScrollModifiers.verticalScroll(baseModifier, scrollPosition, true), constraints.maxHeight(), 0.0F, 2);
                    AlignmentSpec alignment = IpAddressParser.VERTICAL_CENTER;
                    ColumnMeasurePolicy outerPolicy = ModifierMemo.rememberPlacement$default(Arrangements.CENTER, alignment, composer, 54);
                    int keyHash = Long.hashCode(composer.T);
                    LocalValuesMap locals = composer.l();
                    Scope outerModifier = CloseHelper.materialize(composer, columnModifier);
                    UiNodeCompanion.INSTANCE.getClass();
                    NodeConstructor constructor = UiNodeSetters.CONSTRUCTOR;
                    composer.a0();
                    // Both branches are followed by the same setter calls, so the policy, locals,
                    // key hash and modifier are applied either way.
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.k0();
                    }

                    NodeSetter setPolicy = UiNodeSetters.SET_MEASURE_POLICY;
                    UpdaterOps.set(setPolicy, composer, outerPolicy);
                    NodeSetter setLocals = UiNodeSetters.SET_LOCALS;
                    UpdaterOps.set(setLocals, composer, locals);
                    Integer boxedKeyHash = keyHash;
                    NodeSetter setKeyHash = UiNodeSetters.SET_KEY_HASH;
                    UpdaterOps.set(setKeyHash, composer, boxedKeyHash);
                    NodeCallback onAttach = UiNodeSetters.ON_ATTACH;
                    UpdaterOps.apply(composer, onAttach);
                    NodeSetter setModifier = UiNodeSetters.SET_MODIFIER;
                    UpdaterOps.set(setModifier, composer, outerModifier);
                    // The inner column spaces its children 4 units apart, while the outer one
                    // centres them and scrolls.
                    ColumnMeasurePolicy innerPolicy = ModifierMemo.rememberPlacement$default(Arrangements.spacedBy(4.0F), alignment, composer, 54);
                    int innerKeyHash = Long.hashCode(composer.T);
                    LocalValuesMap innerLocals = composer.l();
                    Scope innerModifier = CloseHelper.materialize(composer, baseModifier);
                    composer.a0();
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.k0();
                    }

                    UpdaterOps.set(setPolicy, composer, innerPolicy);
                    UpdaterOps.set(setLocals, composer, innerLocals);
                    Hashing.updateKeyHash(innerKeyHash, composer, setKeyHash, composer, onAttach);
                    UpdaterOps.set(setModifier, composer, innerModifier);
                    composer.X(1329064042);
                    TabType.Companion.getClass();
                    Iterator iterator = TabType.ENTRIES.iterator();
                    ByteStrings empty;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // This is read on every pass, so the marker is set even when ENTRIES is
                        // empty and the loop exits at once.
                        empty = EmptyMarker2.EMPTY;
                        if (!hasNext) {
                            break;
                        }

                        TabType type = (TabType) iterator.next();
                        boolean selected = SharedHelpers.containsKeyInTree(tabs, type);
                        Scope itemModifier = PaddingModifiers.paddingDefault(baseModifier, 0.0F, 4.0F, 1);
                        // The single | evaluates both calls on every pass, even when the first is
                        // already true.
                        boolean invalid = composer.h(tab) | composer.d(type.ordinal());
                        Object remembered = composer.L();
                        // The click handler is rebuilt only when the tab or the entry's ordinal
                        // changed, or when the value read back is the EMPTY marker.
                        if (invalid || remembered == empty) {
                            ForwardingTask onClick = new ForwardingTask((byte) 1);
                            remembered = onClick;
                            onClick.tab = tab;
                            onClick.type = type;
                            VarHandle.storeStoreFence();
                            composer.h0(remembered);
                        }

                        ScrollState clickAction = (ScrollState) remembered;
                        // The label and item lambdas are new objects on every pass; only the click
                        // handler is reused.
                        SlotLambda label = new SlotLambda((byte) 3);
                        label.type = type;
                        label.index = index;
                        label.enabled = isEnabled;
                        VarHandle.storeStoreFence();
                        Session labelContent = ComposeUtils.composableLambda(-313841784, label, composer);
                        ItemLambda itemContent = new ItemLambda((byte) 1);
                        itemContent.type = type;
                        VarHandle.storeStoreFence();
                        TabRowCore.tab(selected, clickAction, labelContent, itemModifier, false, ComposeUtils.composableLambda(1908413605, itemContent, composer), false, null, composer, 200064);
                    }

                    composer.p(false);
                    composer.p(true);
                    boolean tabChanged = composer.h(tab);
                    Object remembered = composer.L();
                    // Same reuse rule as the tab click handler, but keyed on the selected tab
                    // alone.
                    if (tabChanged || remembered == empty) {
                        NavigateAction action = new NavigateAction((byte) 0);
                        remembered = action;
                        action.tab = tab;
                        VarHandle.storeStoreFence();
                        composer.h0(remembered);
                    }

                    SharedHelpers.ConnectionStatusCard(uiState, (ScrollState) remembered, composer, VpnUiState.CHANGED_FLAGS);
                    composer.p(true);
                    return result;
                }

                composer.R();
                return result;
            }
            default: {
                VpnUiState uiState = scope;
                TabItem tab = selectedTab;
                TabList tabs = tabList;
                int index = tabIndex;
                boolean isEnabled = enabled;
                LayoutScope layoutScope = (LayoutScope) arg1;
                Composer composer = (Composer) arg2;
                int changedFlags = (Integer) arg3;
                layoutScope.getClass();
                if ((changedFlags & 6) == 0) {
                    // Same flag rule as kind 0, with the two branches written the other way round.
                    changedFlags |= composer.f(layoutScope) ? 4 : two;
                }

                if (composer.O(changedFlags & 1, (changedFlags & 0x13) != 18)) {
                    FixedAspectRatioSpec weight = new FixedAspectRatioSpec(1.0F, true);
                    EnumTabsLambda content = new EnumTabsLambda((byte) 0);
                    content.scope = uiState;
                    content.selectedTab = tab;
                    content.tabList = tabs;
                    content.tabIndex = index;
                    content.enabled = isEnabled;
                    VarHandle.storeStoreFence();
                    CloseHelper.column(weight, null, ComposeUtils.composableLambda(-363845346, content, composer), composer, 3072);
                } else {
                    composer.R();
                }

                return result;
            }
        }
    }
}
