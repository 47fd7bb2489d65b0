/*
 * Lays out a connection status screen as an outer column holding a padded inner column, then fills
 * the inner column in a fixed order. The order is a poster, an optional subscription banner, a
 * notice when the selected server differs from the requested one, a server-replacement notice,
 * server details, a status card and a connect button. Inputs arrive through the public fields,
 * which f copies to locals on entry, and each section re-reads uiState's current SessionState.
 * Each callback aimed at viewModel is built once and reused until composer.h(viewModel) is true or
 * composer.L() yields NullSlot.empty.
 */
package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * All inputs are public fields with no constructor checks, so callers must assign them before f
 * runs; f reads each field exactly once, at its start.
 */
public final class ConnectionStatusPanel implements y11 {
    public MeasurementController modifier;
    /**
     * When null, the server details section is skipped entirely; otherwise it is compared with the
     * serverId inside serverInfoState's value.
     */
    public String serverId;
    public TunnelController viewModel;
    /**
     * Passed unchanged, together with secondLabel, to StatusRenderer.statusCard.
     */
    public String firstLabel;
    public String secondLabel;
    /**
     * Only tested for null: any non-null session forces showPreChip to false.
     */
    public ActiveSession session;
    /**
     * onOpenSettings, onRetry and onDismiss go straight to the status card and are not cached
     * through the composer like the viewModel callbacks.
     */
    public Task onOpenSettings;
    public Task onRetry;
    public Task onDismiss;
    /**
     * Its value is cast to SessionState on every read, so a value of another type throws
     * ClassCastException.
     */
    public c22 uiState;
    /**
     * Handed to the subscription banner only, so it has no effect when the subscription is null.
     */
    public Task onServerClick;
    /**
     * Its value is cast to ServerInfo and may be null, which the server details section treats as
     * still loading.
     */
    public c22 serverInfoState;
    public c22 subscriptionState;
    /**
     * Unboxed to boolean, so a null value throws NullPointerException.
     */
    public c22 autoConnectState;
    /**
     * Its value is cast to String and passed to the status card as is.
     */
    public c22 statusTextState;

    /**
     * Returns EmptyResult.INSTANCE on every path except an unrecognised LimitError subtype, where
     * it calls ParserFailure.fail() and returns null before the later sections run.
     */
    @Override
    public final Object f(Object scopeArg, Object composerArg, Object flagsArg) {
        MeasurementController modifier = this.modifier;
        String serverId = this.serverId;
        TunnelController viewModel = this.viewModel;
        String firstLabel = this.firstLabel;
        String secondLabel = this.secondLabel;
        ActiveSession session = this.session;
        Task onOpenSettings = this.onOpenSettings;
        Task onRetry = this.onRetry;
        Task onDismiss = this.onDismiss;
        ne3 uiState = this.uiState;
        Task onServerClick = this.onServerClick;
        ne3 serverInfoState = this.serverInfoState;
        ne3 subscriptionState = this.subscriptionState;
        ne3 autoConnectState = this.autoConnectState;
        ne3 statusTextState = this.statusTextState;
        // A wrong argument type throws ClassCastException, and a null flagsArg throws
        // NullPointerException on unboxing.
        sp scope = (sp) scopeArg;
        z21 composer = (z21) composerArg;
        int flags = (Integer) flagsArg;
        // When bits 2 and 4 are both clear, one of them is set from composer.f(scope); for example
        // flags 0 becomes 4 if f returns true and 2 otherwise, while flags already holding 2 or 4
        // are left alone.
        if ((flags & 6) == 0) {
            flags |= composer.f(scope) ? 4 : 2;
        }
        // The second argument is false only when flags masked by 0x13 equals 18; for flags 2 the
        // masked value is 2, so it is true, while for flags 18 it is false.
        if (composer.O(flags & 1, (flags & 0x13) != 18)) {
            bv0 base = AnimateUtils.baseModifier;
            // The outer column modifier is the base modifier keyed for this composer and then
            // aligned with scope.b().
            yy1 columnModifier = AnimateUtils.alignIn(KeyUtils.applyKey(base, KeyUtils.keyFor(composer), true),
                    scope.b(), 0.0F, 2);
            ContentSource source = Theme.defaultSource;
            t60 policy = LayoutUtils.policyFor(Dimens.defaultSpacing, source, composer, 54);
            // Long.hashCode folds the high and low 32 bits of composer.T with XOR, giving an int.
            int hash = Long.hashCode(composer.T);
            ContentPadding locals = composer.l();
            yy1 materialized = ModifierChain.resolve(composer, columnModifier);
            SemanticKey factory = SemanticKeys.factory;
            composer.a0();
            // composer.S decides whether k(factory) or k0() runs; the inner column repeats this
            // same a0, then S-dependent call, then property updates sequence.
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.k0();
            }
            SemanticProperty measureKey = SemanticKeys.measureKey;
            // Policy, locals, hash and modifier are written in this order, with updateHash placed
            // between the hash and modifier writes; the inner column keeps the same order.
            LanSubnetParser.update(measureKey, composer, policy);
            SemanticProperty localsKey = SemanticKeys.localsKey;
            LanSubnetParser.update(localsKey, composer, locals);
            Integer hashValue = hash;
            SemanticProperty hashKey = SemanticKeys.hashKey;
            LanSubnetParser.update(hashKey, composer, hashValue);
            Semantics hashUpdate = SemanticKeys.hashUpdate;
            LanSubnetParser.updateHash(composer, hashUpdate);
            SemanticProperty modifierKey = SemanticKeys.modifierKey;
            LanSubnetParser.update(modifierKey, composer, materialized);
            CollectionUtils.header(0, composer);

            // Inner column with top padding and 16dp spacing
            yy1 innerModifier = ModifierUtils.padding(base, 0.0F, 32.0F, 0.0F, 0.0F, 13);
            t60 innerPolicy = LayoutUtils.policyFor(Dimens.spacing(16.0F), source, composer, 54);
            int innerHash = Long.hashCode(composer.T);
            ContentPadding innerLocals = composer.l();
            yy1 innerMaterialized = ModifierChain.resolve(composer, innerModifier);
            composer.a0();
            if (composer.S) {
                composer.k(factory);
            } else {
                composer.k0();
            }
            LanSubnetParser.update(measureKey, composer, innerPolicy);
            LanSubnetParser.update(localsKey, composer, innerLocals);
            // This single call does the work of the separate hash-key update and updateHash calls
            // made for the outer column.
            NodeUpdates.updateHash(innerHash, composer, hashKey, composer, hashUpdate);
            LanSubnetParser.update(modifierKey, composer, innerMaterialized);
            // The modifier field goes only to drawPoster; neither column uses it.
            ModifierUtils.drawPoster(modifier, null, true, composer, 392, 2);

            SubscriptionState subscription = ((SessionState) uiState.getValue()).subscription;
            c94 empty = NullSlot.empty;
            // Each optional section pairs an X call, with a constant unique to that branch, with
            // p(false) on both branches; keep that pairing when adding a section or a branch.
            if (subscription == null) {
                composer.X(1010617797);
                composer.p(false);
            } else {
                composer.X(1010617798);
                // Loading and stale flags are read from fresh uiState values rather than from the
                // value that supplied subscription.
                boolean subscriptionLoading = ((SessionState) uiState.getValue()).isSubscriptionLoading();
                boolean subscriptionStale = ((SessionState) uiState.getValue()).isSubscriptionStale();
                boolean changed = composer.h(viewModel);
                Object refresh = composer.L();
                // The held callback is replaced only when viewModel changed or the slot read is
                // NullSlot.empty; otherwise the object from composer.L() is reused as is.
                if (changed || refresh == empty) {
                    // Every DispatchRunner here names a no-argument void method of
                    // TunnelController, per the "()V" descriptor, and carries its own byte tag, 10
                    // through 14.
                    refresh = new DispatchRunner(0, viewModel, TunnelController.class, "refreshSubscriptionFromUI",
                            "refreshSubscriptionFromUI()V", 0, (byte) 10);
                    composer.h0(refresh);
                }
                ButtonUtils.subscriptionBanner(subscription, subscriptionLoading, subscriptionStale, onServerClick,
                        (Task) (ContinuationBase) refresh, null, composer, 0);
                composer.p(false);
            }

            // Stand-in notice: shown when the selected server replaces the requested one due to a limit
            SessionState sessionState = (SessionState) uiState.getValue();
            ServerEntry selected = sessionState.selectedServer();
            StandInNotice standIn = null;
            // A notice is built only when a server is selected, the notice was not dismissed, an
            // active limit error exists and a requested name is found; pendingServerName wins, so
            // with pendingServerName null and pendingServer named A the requested name is A.
            if (selected != null && !sessionState.standInNoticeDismissed) {
                LimitError limitError = sessionState.limitError();
                if (limitError != null && limitError.isActive()) {
                    String requestedName = sessionState.pendingServerName;
                    if (requestedName == null) {
                        SubscriptionInfo pending = sessionState.pendingServer;
                        requestedName = pending != null ? pending.name : null;
                    }
                    if (requestedName != null) {
                        String standInName = selected.name;
                        standIn = new StandInNotice();
                        standIn.requestedName = requestedName;
                        standIn.standInName = standInName;
                        standIn.limitError = limitError;
                        // The fence keeps the three field stores from being reordered after later
                        // stores that could make standIn visible; the DispatchLambda setup below
                        // ends with the same fence.
                        VarHandle.storeStoreFence();
                    }
                }
            }
            if (standIn == null) {
                composer.X(1011093802);
                composer.p(false);
            } else {
                composer.X(1011093803);
                LimitError limitError = standIn.limitError;
                int messageId;
                // Only EliteUsedUpError and ConnectionLimitError map to a message id; any other
                // subtype leaves f early, skipping every later section and both closing p(true)
                // calls.
                if (limitError instanceof EliteUsedUpError) {
                    messageId = R.string.server_stand_in_elite;
                } else {
                    if (!(limitError instanceof ConnectionLimitError)) {
                        ParserFailure.fail();
                        return null;
                    }
                    messageId = R.string.server_stand_in_limited;
                }
                // The requested name fills the first format argument and the name of the server
                // actually selected fills the second.
                String message = ResultHelper.format(messageId,
                        new Object[]{standIn.requestedName, standIn.standInName}, composer);
                boolean changed = composer.h(viewModel);
                Object dismiss = composer.L();
                if (changed || dismiss == empty) {
                    DispatchRunner runner = new DispatchRunner(0, viewModel, TunnelController.class,
                            "dismissStandInNotice", "dismissStandInNotice()V", 0, (byte) 11);
                    composer.h0(runner);
                    dismiss = runner;
                }
                CollectionUtils.noticeBanner(message, (Task) (ContinuationBase) dismiss, null, composer, 0);
                composer.p(false);
            }

            ServerReplacement replacement = ((SessionState) uiState.getValue()).serverReplacement;
            if (replacement == null) {
                composer.X(1011451914);
                composer.p(false);
            } else {
                composer.X(1011451915);
                // The previous server name comes first and the replacement name second in the
                // formatted message.
                String message = ResultHelper.format(R.string.server_replaced_message,
                        new Object[]{replacement.previousName, replacement.replacementName}, composer);
                boolean changed = composer.h(viewModel);
                Object dismiss = composer.L();
                if (changed || dismiss == empty) {
                    DispatchRunner runner = new DispatchRunner(0, viewModel, TunnelController.class,
                            "dismissServerReplacementNotice", "dismissServerReplacementNotice()V", 0, (byte) 12);
                    composer.h0(runner);
                    dismiss = runner;
                }
                CollectionUtils.noticeBanner(message, (Task) (ContinuationBase) dismiss, null, composer, 0);
                composer.p(false);
            }

            if (serverId != null) {
                composer.X(1011817839);
                ServerInfo info = (ServerInfo) serverInfoState.getValue();
                // Info for a different server is discarded, so detail becomes null and loading
                // true; for example, info for server B while serverId is A renders as loading.
                if (info == null || !CollectionUtils.isEqual(info.serverId, serverId)) {
                    info = null;
                }
                ServerDetail detail = info != null ? info.detail : null;
                boolean loading = info != null ? info.loading : true;
                TrafficStats stats = ((SessionState) uiState.getValue()).trafficStats;
                // The non-short-circuit | makes both composer.h and composer.f run on every pass,
                // and a change in either rebuilds the lambda.
                boolean changed = composer.h(viewModel) | composer.f(serverId);
                Object onSelect = composer.L();
                if (changed || onSelect == empty) {
                    // Unlike the runners, this callback captures both the controller and serverId,
                    // so it must be rebuilt when serverId changes.
                    DispatchLambda dispatchLambda = new DispatchLambda((byte) 21);
                    onSelect = dispatchLambda;
                    dispatchLambda.controller = viewModel;
                    dispatchLambda.serverId = serverId;
                    VarHandle.storeStoreFence();
                    composer.h0(onSelect);
                }
                StatusRenderer.serverDetails(detail, loading, stats, (Task) onSelect, composer, 0);
                composer.p(false);
            } else {
                composer.X(1012356960);
                composer.p(false);
            }

            Translator translator = OutputUtils.translator(composer);
            SessionState state = (SessionState) uiState.getValue();
            SubscriptionStatus subscriptionStatus = (SubscriptionStatus) subscriptionState.getValue();
            SessionState current = (SessionState) uiState.getValue();
            ServerEntry currentServer = current.selectedServer();
            // A new SubscriptionInfo is never null, so any selected server counts; without one,
            // pendingServer decides, and a non-null session always yields false.
            boolean showPreChip = (currentServer != null ? new SubscriptionInfo(currentServer) : current.pendingServer) != null
                    && session == null;
            boolean autoConnect = (Boolean) autoConnectState.getValue();
            String statusText = (String) statusTextState.getValue();
            VpnState vpnState = ((SessionState) uiState.getValue()).vpnState;
            VpnState connected = VpnState.CONNECTED;
            // Holds the known servers first, then the rule notices passed to the status card
            List list = EmptyIterable.EMPTY;
            // Rule notices are built only while vpnState is CONNECTED or REASSERTING; in any other
            // state list stays EmptyIterable.EMPTY and the card receives no notices.
            if (vpnState == connected || ((SessionState) uiState.getValue()).vpnState == VpnState.REASSERTING) {
                Set ruleDefaults = RuleLabels.defaults;
                ProfileInfo profile = ((SessionState) uiState.getValue()).profileInfo;
                ConnectRequest request = ((SessionState) uiState.getValue()).connectRequest;
                // Until the loop ends, list holds the connect request's servers, used both for
                // rule labels and for resolving server names.
                if (request != null) {
                    List servers = request.servers;
                    if (servers != null) {
                        list = servers;
                    }
                }
                List rules = ((SessionState) uiState.getValue()).rulesConfig.rules;
                Iterable outboundStatuses = ((SessionState) uiState.getValue()).outboundStatuses;
                Iterable ruleEntries = profile.rules;
                ArrayList notices = new ArrayList<>();
                for (RuleEntry rule : (Iterable<RuleEntry>) ruleEntries) {
                    String label = RuleLabels.label(translator, rule, list, rules);
                    String notice;
                    // Fallback rules always get the main-connection notice and rules with no
                    // assigned server get the no-server notice. Rules with a server get a notice
                    // only when a cluster tag exists, some outbound tag starts with that tag plus
                    // a hyphen, and every such member is in state cooldown.
                    if (profile.fallbackRules.contains(rule)) {
                        notice = translator.translate(
                                R.string.rules_via_are_using_your_main_connection_up_to_3_other_serve,
                                new Object[]{label});
                    } else {
                        String serverName = (String) profile.assignedServers.get(rule);
                        if (serverName == null) {
                            notice = translator.translate(
                                    R.string.rules_via_are_using_your_main_connection_it_has_no_server_to,
                                    new Object[]{label});
                        } else {
                            String clusterTag = (String) profile.clusterIndex.tags.get(rule);
                            if (clusterTag != null) {
                                ArrayList clusterMembers = new ArrayList<>();
                                // For example, cluster tag eu matches outbound tags eu-1 and eu-2
                                // but not eu2, because the hyphen is part of the prefix.
                                for (Object member : outboundStatuses) {
                                    if (StringPredicates.startsWith(((OutboundStatus) member).tag,
                                            clusterTag.concat("-"), false)) {
                                        clusterMembers.add(member);
                                    }
                                }
                                if (!clusterMembers.isEmpty()) {
                                    boolean allCooldown = true;
                                    // One member in any state other than cooldown is enough to
                                    // suppress the notice for this rule.
                                    for (Object member : clusterMembers) {
                                        if (!CollectionUtils.isEqual(((OutboundStatus) member).state, "cooldown")) {
                                            allCooldown = false;
                                            break;
                                        }
                                    }
                                    if (allCooldown) {
                                        ServerEntry match = null;
                                        // The assigned value is matched against server ids in list
                                        // so that the notice can show a readable name; with no
                                        // match or a null name, the raw id is shown instead.
                                        for (Object entry : list) {
                                            if (CollectionUtils.isEqual(((ServerEntry) entry).id, serverName)) {
                                                match = (ServerEntry) entry;
                                                break;
                                            }
                                        }
                                        if (match != null) {
                                            String name = match.name;
                                            if (name != null) {
                                                serverName = name;
                                            }
                                        }
                                        notice = translator.translate(
                                                R.string.rules_via_are_using_your_main_connection_is_not_answering,
                                                new Object[]{label, serverName});
                                    } else {
                                        notice = null;
                                    }
                                } else {
                                    notice = null;
                                }
                            } else {
                                notice = null;
                            }
                        }
                    }
                    // Rules that end with a null notice are simply left out, so the card may get
                    // fewer notices than there are rules.
                    if (notice != null) {
                        notices.add(notice);
                    }
                }
                // From here on list holds translated notice strings rather than servers, and it is
                // passed to the card in that form.
                list = notices;
            }
            int stableFlags = SessionState.STABLE_FLAGS;
            // The card receives stableFlags with 0x40 added, whereas the connect button below
            // receives stableFlags alone.
            StatusRenderer.statusCard(state, subscriptionStatus, firstLabel, secondLabel, showPreChip, autoConnect,
                    statusText, list, onOpenSettings, onRetry, onDismiss, composer, stableFlags | 0x40);
            SessionState latest = (SessionState) uiState.getValue();
            // Connect and disconnect follow the same rebuild rule as the other runners, keyed only
            // on viewModel.
            boolean connectChanged = composer.h(viewModel);
            Object connect = composer.L();
            if (connectChanged || connect == empty) {
                DispatchRunner runner = new DispatchRunner(0, viewModel, TunnelController.class, "connect",
                        "connect()V", 0, (byte) 13);
                composer.h0(runner);
                connect = runner;
            }
            Task onConnect = (Task) (ContinuationBase) connect;
            boolean disconnectChanged = composer.h(viewModel);
            Object disconnect = composer.L();
            if (disconnectChanged || disconnect == empty) {
                DispatchRunner runner = new DispatchRunner(0, viewModel, TunnelController.class, "disconnect",
                        "disconnect()V", 0, (byte) 14);
                composer.h0(runner);
                disconnect = runner;
            }
            StatusRenderer.connectButton(latest, onConnect, (Task) (ContinuationBase) disconnect, composer,
                    stableFlags);
            // These two p(true) calls correspond to the two columns opened above with a0; keep
            // their counts equal when adding or removing a column.
            composer.p(true);
            composer.p(true);
        } else {
            // When composer.O returns false, no layout work is done and only composer.R() runs
            // before the common return.
            composer.R();
        }
        return EmptyResult.INSTANCE;
    }
}
