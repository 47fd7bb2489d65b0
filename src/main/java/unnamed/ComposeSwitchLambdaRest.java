package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvato.vpx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of fourteen composable bodies picked by kind. Cases 0 to 12 are matched exactly; every
 * other byte value, including negatives, runs the default body. Each case casts captured1 to
 * captured4 to its own types, so a kind paired with captures meant for another kind throws
 * ClassCastException.
 */
/*
 * The cases of the first-commit ComposeSwitchLambda that are not built yet (2, 4-6, 8-12 and the
 * default), kept as they were; ComposeSwitchLambda.java holds the built cases 0, 1, 3 and 7.
 */
public final class ComposeSwitchLambdaRest implements f11 {
    public final byte kind;
    public Object captured1;
    public Object captured2;
    public Object captured3;
    public Object captured4;

    public ComposeSwitchLambdaRest(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object g(Object p1, Object p2) {
        byte mode = this.kind;
        // Slots read back into remembered are compared with this marker by reference. A match is
        // taken to mean nothing has been stored yet, and a new handler is then built and passed to
        // composer.h0.
        ByteStrings empty = EmptyMarker2.EMPTY;
        // This stays false throughout, so the "? true : fallback" form in later cases means the
        // same as the bare comparison.
        boolean fallback = false;
        z04 unit = z04.a;
        switch (mode) {
            case 2: {
                df0 scope = (df0) this.captured2;
                TunnelController tunnelController = (TunnelController) this.captured3;
                ResultSupplier onDone = (ResultSupplier) this.captured4;
                MutableStateValue state = (MutableStateValue) this.captured1;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(1 & changed, (changed & 3) != 2)) {
                    // Non-short-circuit |, so all three checks run on every pass, whatever the
                    // earlier results.
                    boolean invalid = composer.h(scope) | composer.h(tunnelController) | composer.f(onDone);
                    Object remembered = composer.L();
                    if (invalid || remembered == empty) {
                        ContentLambda content = new ContentLambda((byte) 0);
                        remembered = content;
                        content.captured1 = scope;
                        content.captured2 = state;
                        content.captured3 = tunnelController;
                        content.captured4 = onDone;
                        composer.h0(remembered);
                    }
                    NodeUtils.Sheet((ResultSupplier) remembered, null, false, null, null, null, Radix.CACHED_LAMBDA_5, composer, 805306368, 510);
                } else {
                    composer.R();
                }
                return unit;
            }
            case 4: {
                Scope modifier = (Scope) this.captured2;
                MutableStateValue state = (MutableStateValue) this.captured1;
                Session content = (Session) this.captured3;
                ButtonSlot buttonSlot = (ButtonSlot) this.captured4;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    Object remembered = composer.L();
                    // Built only when the slot is empty, with no keys, so later passes keep the
                    // first instance and the state it captured.
                    if (remembered == empty) {
                        ScopeLambda scopeLambda = new ScopeLambda((byte) 4);
                        remembered = scopeLambda;
                        scopeLambda.captured1 = state;
                        composer.h0(remembered);
                    }
                    Scope scopedModifier = Subscriber.withScope(modifier, (Callback) remembered);
                    rv1 measurePolicy = AlignmentHelper.rememberAlignment(IpAddressParser.TOP_START, true);
                    int compositeKeyHash = Long.hashCode(composer.T);
                    LocalMap localMap = composer.l();
                    Scope scope = CloseHelper.rememberScope(composer, scopedModifier);
                    NodeHolder.INSTANCE.getClass();
                    LayoutNodeConstructor constructor = NodeSetters.constructor;
                    composer.a0();
                    if (composer.S) {
                        composer.k(constructor);
                    } else {
                        composer.k0();
                    }
                    LayoutBase.set(NodeSetters.setMeasurePolicy, composer, measurePolicy);
                    LayoutBase.set(NodeSetters.setResolvedCompositionLocals, composer, localMap);
                    LayoutBase.set(NodeSetters.setCompositeKeyHash, composer, (Integer) compositeKeyHash);
                    LayoutBase.init(composer, NodeSetters.setAttributes);
                    LayoutBase.set(NodeSetters.setModifier, composer, scope);
                    // The content is emitted inside this node before the button slot, which sets
                    // their child order.
                    content.g(composer, 0);
                    Object rememberedRetry = composer.L();
                    // Same rule as above: created once and tied to the first state instance seen.
                    if (rememberedRetry == empty) {
                        RetryLambda retryLambda = new RetryLambda((byte) 11);
                        rememberedRetry = retryLambda;
                        retryLambda.captured1 = state;
                        composer.h0(rememberedRetry);
                    }
                    buttonSlot.Content((ResultSupplier) rememberedRetry, composer, 6);
                    composer.p(true);
                } else {
                    composer.R();
                }
                return unit;
            }
            case 5: {
                String label = (String) this.captured2;
                aa1 icon = (aa1) this.captured1;
                String value = (String) this.captured3;
                Scope modifier = (Scope) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                Radix.InfoRow(label, icon, value, modifier, composer, Coroutines.changedKey(1));
                return unit;
            }
            case 6: {
                ResultSupplier action = (ResultSupplier) this.captured2;
                Scope modifier = (Scope) this.captured1;
                ViewportState viewportState = (ViewportState) this.captured3;
                PlacementConfig placementConfig = (PlacementConfig) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                PlacementHelper.placement(action, modifier, viewportState, placementConfig, composer, Coroutines.changedKey(1));
                return unit;
            }
            case 8: {
                String firstText = (String) this.captured2;
                MutableStateValue uiState = (MutableStateValue) this.captured1;
                String secondText = (String) this.captured3;
                Context context = (Context) this.captured4;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(changed & 1, (changed & 3) != 2 ? true : fallback)) {
                    // The drawer is enabled only when the current logs list is not empty.
                    boolean hasLogs = !((VpnUiState) uiState.getValue()).logs.isEmpty();
                    // All four checks run on every pass, because | does not stop at the first true
                    // result.
                    boolean invalid = composer.f(firstText) | composer.f(uiState) | composer.f(secondText) | composer.h(context);
                    Object remembered = composer.L();
                    if (invalid || remembered == empty) {
                        ContentLambda content = new ContentLambda((byte) 4);
                        remembered = content;
                        content.captured1 = firstText;
                        content.captured3 = secondText;
                        content.captured4 = context;
                        content.captured2 = uiState;
                        composer.h0(remembered);
                    }
                    // The content lambda is rebuilt when either text, uiState or context reports a
                    // change, so it never shows outdated strings.
                    Drawers.Drawer((ResultSupplier) remembered, null, hasLogs, null, null, DefaultSize.buttonContent, composer, 1572864, 58);
                } else {
                    composer.R();
                }
                return unit;
            }
            case 9: {
                BySource source = (BySource) this.captured2;
                Placement placement = (Placement) this.captured1;
                List firstList = (List) this.captured3;
                List secondList = (List) this.captured4;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(changed & 1, (changed & 3) != 2 ? true : fallback)) {
                    // The label is recomputed on every pass that is not skipped. Nothing is stored
                    // between passes.
                    ModifierUtils.text(NodeUtils.formatLabel(placement, source, firstList, secondList), null, 0L, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    composer.R();
                }
                return unit;
            }
            case 10: {
                ArrayList items = (ArrayList) this.captured2;
                ListStateHolder listState = (ListStateHolder) this.captured1;
                Callback callback = (Callback) this.captured3;
                Scope modifier = (Scope) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                CoroutineScopeFactory.collectList(items, listState, callback, modifier, composer, Coroutines.changedKey(1));
                return unit;
            }
            case 11: {
                String status = (String) this.captured2;
                Callback callback = (Callback) this.captured1;
                ResultSupplier action = (ResultSupplier) this.captured3;
                Session content = (Session) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                Subscriber.StatusScreen(status, callback, action, content, composer, Coroutines.changedKey(3073));
                return unit;
            }
            case 12: {
                MutableStateValue firstState = (MutableStateValue) this.captured1;
                df0 scope = (df0) this.captured2;
                ConnectionHolder connectionHolder = (ConnectionHolder) this.captured4;
                MutableStateValue secondState = (MutableStateValue) this.captured3;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(changed & 1, (changed & 3) != 2 ? true : fallback)) {
                    // All four checks always run. The lambda is rebuilt when any of them reports
                    // true, or when the slot is still empty.
                    boolean invalid = composer.f(firstState) | composer.h(scope) | composer.h(connectionHolder) | composer.f(secondState);
                    Object remembered = composer.L();
                    if (invalid || remembered == empty) {
                        LayoutLambda layoutLambda = new LayoutLambda((byte) 1);
                        remembered = layoutLambda;
                        layoutLambda.captured1 = scope;
                        layoutLambda.captured2 = firstState;
                        layoutLambda.captured3 = connectionHolder;
                        layoutLambda.captured4 = secondState;
                        composer.h0(remembered);
                    }
                    // The sheet's content lambda captures both states, scope and connectionHolder.
                    // A change in any one of them replaces it.
                    NodeUtils.Sheet((ResultSupplier) remembered, null, false, null, null, null, CoroutineScopeFactory.sheetContent, composer, 805306368, 510);
                } else {
                    composer.R();
                }
                return unit;
            }
            default: {
                Palette palette = (Palette) this.captured2;
                Session firstContent = (Session) this.captured1;
                Scope modifier = (Scope) this.captured3;
                Session secondContent = (Session) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                StoreFactory.create(palette, firstContent, modifier, secondContent, composer, Coroutines.changedKey(3121));
                return unit;
            }
        }
    }
}
