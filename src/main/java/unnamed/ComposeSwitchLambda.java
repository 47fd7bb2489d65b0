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
public final class ComposeSwitchLambda implements f11 {
    public final byte kind;
    public Object captured1;
    public Object captured2;
    public Object captured3;
    public Object captured4;

    public ComposeSwitchLambda(byte kind) {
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
            case 0: {
                String message = (String) this.captured2;
                RetryCounter imageState = (MutableStateValue) this.captured1;
                MutableStateValue messageState = (MutableStateValue) this.captured3;
                RetryCounter errorState = (MutableStateValue) this.captured4;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                // The second argument is false only when the low two bits of changed equal 2. For
                // example, changed 2 or 6 gives false, while 0, 1 or 3 gives true. The first
                // argument is just bit 0.
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    c60 measurePolicy = ModifierMemo.rememberPlacement(DimenUtils.dp(12.0f), IpAddressParser.VERTICAL_TOP, composer, 6);
                    int compositeKeyHash = Long.hashCode(composer.T);
                    LocalMap localMap = composer.l();
                    ModifierCompanion modifier = ModifierCompanion.INSTANCE;
                    Scope scope = CloseHelper.rememberScope(composer, modifier);
                    NodeHolder.INSTANCE.getClass();
                    LayoutNodeConstructor constructor = NodeSetters.constructor;
                    // Whichever of the two branches below runs, it must come before the setters
                    // that follow. Those setters apply to the node that results. The matching
                    // composer.p(true) comes after all children are emitted.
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
                    // A null value shows no image and no confirmation text; only an empty group is
                    // emitted.
                    AddressPrefix addressPrefix = (AddressPrefix) imageState.getValue();
                    if (addressPrefix == null) {
                        // Every path through this if/else calls composer.X once with its own
                        // constant and composer.p(false) once. Keep that pairing when adding
                        // branches. The two constants here differ only in the last digit and must
                        // stay distinct.
                        composer.X(-554841681);
                        composer.p(false);
                    } else {
                        composer.X(-554841680);
                        Bitmap bitmap = (Bitmap) addressPrefix.bitmap;
                        // The image has a fixed size of 240 in the second dimension passed to
                        // Sizing.fixedSize.
                        Arrays2.image(new z9(bitmap), null, Sizing.fixedSize(Sizing.INSTANCE, 0.0f, 240.0f, 1), composer, 432);
                        ModifierUtils.text(StringResources.stringResource(R.string.support_image_confirmation, composer), null, 0L, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                        composer.p(false);
                    }
                    // The composer.p(false) after this if/else closes whichever group was opened,
                    // so both branches call composer.X and neither closes its own group.
                    if (CodeValidator.isValid(messageState)) {
                        composer.X(813394856);
                        Object remembered = composer.L();
                        // Built only on an empty slot, with no keys. Later passes reuse the same
                        // handler.
                        if (remembered == empty) {
                            ClickHandler clickHandler = new ClickHandler((byte) 17);
                            remembered = clickHandler;
                            composer.h0(clickHandler);
                        }
                        ModifierUtils.text(message, Clickables.clickable(modifier, false, (Callback) remembered), 0L, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262140);
                    } else {
                        composer.X(-554482514);
                    }
                    composer.p(false);
                    if (((Boolean) errorState.getValue()).booleanValue()) {
                        composer.X(-554448135);
                        String errorText = StringResources.stringResource(R.string.support_image_error, composer);
                        // The error text takes the current LocalContentColor instead of the
                        // default 0L used by the other texts.
                        long color = ((ContentColor) composer.j(Locals.LocalContentColor)).value;
                        Object remembered = composer.L();
                        if (remembered == empty) {
                            ClickHandler clickHandler = new ClickHandler((byte) 18);
                            remembered = clickHandler;
                            composer.h0(clickHandler);
                        }
                        ModifierUtils.text(errorText, Clickables.clickable(modifier, false, (Callback) remembered), color, null, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262136);
                        composer.p(false);
                    } else {
                        composer.X(-554274194);
                        composer.p(false);
                    }
                    composer.p(true);
                } else {
                    com.cyvato.vpx.R();
                }
                return unit;
            }
            case 1: {
                UpdateManager updateManager = (UpdateManager) this.captured2;
                SoftwareUpdateInfo updateInfo = (SoftwareUpdateInfo) this.captured3;
                LauncherBridge launcher = (LauncherBridge) this.captured4;
                RetryCounter updateState = (MutableStateValue) this.captured1;
                h21 composer = (h21) p1;
                int changed = (Integer) p2;
                if (composer.O(changed & 1, (changed & 3) != 2)) {
                    // Only ordinals 0 to 4 have a body. Reordering or adding UpdateState phases
                    // changes which row is shown.
                    int phase = ((UpdateState) updateState.getValue()).phase.ordinal();
                    if (phase == 0) {
                        composer.X(-557011184);
                        // A non-null updateInfo means a version is available, so the row offers
                        // download. A null one offers a manual check instead.
                        if (updateInfo != null) {
                            composer.X(-87479347);
                            String title = StringResources.stringResourceWithArgs(R.string.version_available, new Object[]{ComposeUtils2.formatVersion(updateInfo.version)}, composer);
                            String subtitle = StringResources.stringResource(R.string.download_and_install, composer);
                            Session icon = Radix.CACHED_LAMBDA_10;
                            boolean invalid = composer.h(updateManager);
                            Object remembered = composer.L();
                            // The download action is rebuilt when updateManager reports a change
                            // or the slot is empty, so it never holds a stale manager.
                            if (invalid || remembered == empty) {
                                ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "download", "download()V", 0, (byte) 1);
                                remembered = action;
                                composer.h0(action);
                            }
                            Arrays2.actionRow(title, subtitle, icon, null, false, (ResultSupplier) (q11) remembered, composer, 384, 24);
                            composer.p(false);
                        } else {
                            composer.X(-87048912);
                            String title = StringResources.stringResource(R.string.check_for_updates, composer);
                            String subtitle;
                            // The subtitle is picked in priority order. While checking, it shows
                            // the channel wait text. Otherwise a non-null upToDate shows
                            // up_to_date. Otherwise the subtitle is null and actionRow gets no
                            // subtitle.
                            if (((UpdateState) updateState.getValue()).checking) {
                                composer.X(-556991869);
                                // Only UpdateChannel.BETA selects the beta label. Every other
                                // channel shows the stable label.
                                subtitle = StringResources.stringResourceWithArgs(R.string.update_channel_waiting, new Object[]{StringResources.stringResource(((UpdateState) updateState.getValue()).channel == UpdateChannel.BETA ? R.string.update_channel_beta : R.string.update_channel_stable, composer)}, composer);
                                composer.p(false);
                            } else if (((UpdateState) updateState.getValue()).upToDate != null) {
                                subtitle = HashUtils.resolveString(composer, -556983465, R.string.up_to_date, composer, false);
                            } else {
                                composer.X(-86551735);
                                composer.p(false);
                                subtitle = null;
                            }
                            Session icon = Radix.CACHED_LAMBDA_11;
                            boolean invalid = composer.h(updateManager);
                            Object remembered = composer.L();
                            if (invalid || remembered == empty) {
                                ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "checkNow", "checkNow()V", 0, (byte) 2);
                                remembered = action;
                                composer.h0(action);
                            }
                            Arrays2.actionRow(title, subtitle, icon, null, false, (ResultSupplier) (q11) remembered, composer, 384, 24);
                            composer.p(false);
                        }
                        composer.p(false);
                    } else if (phase == 1) {
                        composer.X(-557036402);
                        Arrays2.progressRow(StringResources.stringResource(R.string.checking_for_updates, composer), composer, 0);
                        composer.p(false);
                    } else if (phase == 2) {
                        composer.X(-557033015);
                        UpdateState state = (UpdateState) updateState.getValue();
                        boolean invalid = composer.h(updateManager);
                        Object remembered = composer.L();
                        if (invalid || remembered == empty) {
                            ActionRunner2 action = new ActionRunner2(0, updateManager, UpdateManager.class, "cancelDownload", "cancelDownload()V", 0, (byte) 0);
                            composer.h0(action);
                            remembered = action;
                        }
                        CloseHelper.UpdateProgress(state, (ResultSupplier) (q11) remembered, composer, 0);
                        composer.p(false);
                    } else if (phase == 3) {
                        composer.X(-557026356);
                        // With a null updateInfo the version argument is an empty string, so the
                        // title still formats without a number.
                        String title = StringResources.stringResourceWithArgs(R.string.install_version, new Object[]{updateInfo != null ? ComposeUtils2.formatVersion(updateInfo.version) : ""}, composer);
                        String subtitle = StringResources.stringResource(R.string.update_ready_to_install, composer);
                        Session icon = Radix.CACHED_LAMBDA_9;
                        // Uses | rather than ||, so both checks always run on every pass. With ||
                        // the launcher check would be skipped whenever the first one returns true.
                        boolean invalid = composer.h(updateManager) | composer.h(launcher);
                        Object remembered = composer.L();
                        if (invalid || remembered == empty) {
                            // Captures both updateManager and launcher, which is why either one
                            // changing forces a rebuild.
                            InstallCallback installCallback = new InstallCallback((byte) 0);
                            remembered = installCallback;
                            installCallback.captured1 = updateManager;
                            installCallback.captured2 = launcher;
                            composer.h0(remembered);
                        }
                        Arrays2.actionRow(title, subtitle, icon, null, false, (ResultSupplier) remembered, composer, 384, 24);
                        composer.p(false);
                    } else if (phase == 4) {
                        composer.X(-557029813);
                        Arrays2.progressRow(StringResources.stringResource(R.string.installing_update, composer), composer, 0);
                        composer.p(false);
                    } else {
                        composer.X(-557036532);
                        composer.p(false);
                        // If Assertions.fail returns rather than throws, this case returns null
                        // instead of unit.
                        Assertions.fail();
                        unit = null;
                    }
                } else {
                    com.cyvato.vpx.R();
                }
                return unit;
            }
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
                    com.cyvato.vpx.R();
                }
                return unit;
            }
            case 3: {
                TunnelController tunnelController = (TunnelController) this.captured2;
                UpdateManager updateManager = (UpdateManager) this.captured1;
                ResultSupplier firstAction = (ResultSupplier) this.captured3;
                ResultSupplier secondAction = (ResultSupplier) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                CloseHelper.UpdateScreen(tunnelController, updateManager, firstAction, secondAction, composer, Coroutines.changedKey(73));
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
                    com.cyvato.vpx.R();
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
            case 7: {
                TunnelController tunnelController = (TunnelController) this.captured2;
                ResultSupplier firstAction = (ResultSupplier) this.captured1;
                ResultSupplier secondAction = (ResultSupplier) this.captured3;
                ResultSupplier thirdAction = (ResultSupplier) this.captured4;
                h21 composer = (h21) p1;
                ((Integer) p2).getClass();
                Radix.LocationsPanel(tunnelController, firstAction, secondAction, thirdAction, composer, Coroutines.changedKey(9));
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
                    com.cyvato.vpx.R();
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
                    com.cyvato.vpx.R();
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
                    com.cyvato.vpx.R();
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
