package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ConnectionScreen implements ComposableLambda {
   public MeasurementController navigator;
   public RefreshParams viewModelHolder;
   public String serverName;
   public String serverAddress;
   public ResultSupplier onConnect;
   public ResultSupplier onDisconnect;
   public ResultSupplier onBack;
   public TunnelController viewModel;
   public MutableStateValue stateFlow;
   public ResultSupplier onRefresh;
   public MutableStateValue subscriptionFlow;
   public MutableStateValue selectedFlow;
   public MutableStateValue loadingFlow;
   public MutableStateValue errorFlow;

   @Override
   public final Object invoke(Object insetsArg, Object composerArg, Object changedArg) {
      MeasurementController navigator = this.navigator;
      RefreshParams viewModelHolder = this.viewModelHolder;
      String serverName = this.serverName;
      String serverAddress = this.serverAddress;
      ResultSupplier onConnect = this.onConnect;
      ResultSupplier onDisconnect = this.onDisconnect;
      ResultSupplier onBack = this.onBack;
      TunnelController viewModel = this.viewModel;
      StateValue stateFlow = this.stateFlow;
      ResultSupplier onRefresh = this.onRefresh;
      StateValue subscriptionFlow = this.subscriptionFlow;
      StateValue selectedFlow = this.selectedFlow;
      StateValue loadingFlow = this.loadingFlow;
      StateValue errorFlow = this.errorFlow;
      ContentInsets insets = (ContentInsets) insetsArg;
      Composer composer = (Composer) composerArg;
      int changed = (Integer) changedArg;
      // If the insets' change state is unknown, ask the composer: 4 means changed, 2 means
      // unchanged.
      if ((changed & 6) == 0) {
         changed |= composer.changed(insets) ? 4 : 2;
      }

      // When (changed & 0x13) is 18 the body may be skipped, and the else branch skips to the
      // group end.
      if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
         BaseModifier base = Paddings.BASE;
         UiModifier scrolled = Paddings.symmetric(Layouts.verticalScroll(base, Layouts.rememberScrollState(composer), true), insets.top(), 0.0F, 2);
         VerticalBias centerVertical = IpAddressParser.VERTICAL_CENTER;
         Placement outerPlacement = ModifierMemo.rememberPlacement(ScrollOffsets.END, centerVertical, composer, 54);
         int outerHash = Long.hashCode(composer.compoundKeyHash);
         LocalScope outerScope = composer.currentLocalScope();
         UiModifier outerModifier = UiNodes.materialize(composer, scrolled);
         NodeConstructor constructor = NodeSetters.CONSTRUCTOR;
         // Create the node on first insertion and reuse it afterwards. The setters below run in
         // the same order each pass.
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }

         NodeSetter placementSetter = NodeSetters.PLACEMENT;
         LayoutBase.setUpdate(placementSetter, composer, outerPlacement);
         NodeSetter scopeSetter = NodeSetters.LOCAL_SCOPE;
         LayoutBase.setUpdate(scopeSetter, composer, outerScope);
         Integer outerHashValue = outerHash;
         NodeSetter hashSetter = NodeSetters.COMPOUND_HASH;
         LayoutBase.setUpdate(hashSetter, composer, outerHashValue);
         NodeUpdater hashUpdater = NodeSetters.HASH_UPDATER;
         LayoutBase.applyHash(composer, hashUpdater);
         NodeSetter modifierSetter = NodeSetters.MODIFIER;
         LayoutBase.setUpdate(modifierSetter, composer, outerModifier);
         ComposeUtils2.SpinnerIndicator(0, composer);
         UiModifier columnPadding = SizeUtils.padding(base, 0.0F, 32.0F, 0.0F, 0.0F, 13);
         Placement columnPlacement = ModifierMemo.rememberPlacement(ScrollOffsets.fixed(16.0F), centerVertical, composer, 54);
         int columnHash = Long.hashCode(composer.compoundKeyHash);
         LocalScope columnScope = composer.currentLocalScope();
         UiModifier columnModifier = UiNodes.materialize(composer, columnPadding);
         composer.startNode();
         if (composer.inserting) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }

         LayoutBase.setUpdate(placementSetter, composer, columnPlacement);
         LayoutBase.setUpdate(scopeSetter, composer, columnScope);
         Compositions.setHash(columnHash, composer, hashSetter, composer, hashUpdater);
         LayoutBase.setUpdate(modifierSetter, composer, columnModifier);
         UiNodes.Header(navigator, null, true, composer, 392, 2);
         SubscriptionRenewal suspension = ((VpnUiState) stateFlow.getValue()).subscriptionSuspension;
         Object empty = EmptyMarker2.EMPTY;
         // The null case still opens its own empty replace group, so the slot layout stays
         // distinct between the two branches.
         if (suspension == null) {
            composer.startReplaceGroup(1010617797);
            composer.endReplaceGroup(false);
         } else {
            composer.startReplaceGroup(1010617798);
            boolean refreshing = ((VpnUiState) stateFlow.getValue()).isRefreshingSubscription();
            boolean quiescent = ((VpnUiState) stateFlow.getValue()).isQuiescent();
            boolean viewModelChanged = composer.changedInstance(viewModel);
            Object refresh = composer.rememberedValue();
            // The refresh action is rebuilt only when the view-model instance changes or the slot
            // is empty.
            if (viewModelChanged || refresh == empty) {
               refresh = new ActionRunner2(0, viewModel, TunnelController.class, "refreshSubscriptionFromUI", "refreshSubscriptionFromUI()V", 0, (byte) 10);
               composer.updateRememberedValue(refresh);
            }

            SizeUtils.SubscriptionNotice(suspension, refreshing, quiescent, onRefresh, (ResultSupplier) refresh, null, composer, 0);
            composer.endReplaceGroup(false);
         }

         ConnectionState connectionState = ((VpnUiState) stateFlow.getValue()).connectionState;
         ConnectionState connected = ConnectionState.CONNECTED;
         // The country card shows only when connected and the connection is verified.
         if (connectionState == connected && ((VpnUiState) stateFlow.getValue()).isConnectionVerified()) {
            composer.startReplaceGroup(1011143093);
            PageState pageState = (PageState) viewModelHolder.pageState.getValue();
            boolean flag = (Boolean) viewModelHolder.flagState.getValue();
            Stats stats = ((VpnUiState) stateFlow.getValue()).stats;
            Object handler = composer.rememberedValue();
            // The handler is created once, and the fence publishes its owner before it is stored.
            if (handler == empty) {
               HandlerLambda handlerLambda = new HandlerLambda((byte) 19);
               handler = handlerLambda;
               handlerLambda.owner = viewModelHolder;
               VarHandle.storeStoreFence();
               composer.updateRememberedValue(handler);
            }

            ComposeUtils3.CountryIcon(pageState, flag, stats, (ResultSupplier) handler, composer, 3072);
            composer.endReplaceGroup(false);
         } else {
            composer.startReplaceGroup(1011338176);
            composer.endReplaceGroup(false);
         }

         StringResolver strings = Arrays2.rememberStrings(composer);
         VpnUiState uiState = (VpnUiState) stateFlow.getValue();
         TrafficStats traffic = (TrafficStats) subscriptionFlow.getValue();
         // The location shows only when a server location is known and nothing is selected.
         boolean showLocation = ((VpnUiState) stateFlow.getValue()).serverLocation != null && (Selection) selectedFlow.getValue() == null;
         boolean loading = (Boolean) loadingFlow.getValue();
         String error = (String) errorFlow.getValue();
         ConnectionState currentState = ((VpnUiState) stateFlow.getValue()).connectionState;
         List list = EmptyList.INSTANCE;
         // Rule messages are built only while connected or reasserting. Otherwise list stays
         // empty.
         if (currentState == connected || ((VpnUiState) stateFlow.getValue()).connectionState == ConnectionState.REASSERTING) {
            Set emptySet = RegionLabels.EMPTY_SET;
            RuleTargetPlan plan = ((VpnUiState) stateFlow.getValue()).ruleTargetPlan;
            SubscriptionCatalog catalog = ((VpnUiState) stateFlow.getValue()).subscriptionCatalog;
            if (catalog != null) {
               // list holds the catalog servers only for name lookup. It is replaced by the
               // messages below, and those are what LocationCard receives.
               List catalogServers = catalog.servers;
               if (catalogServers != null) {
                  list = catalogServers;
               }
            }

            List overrideServers = ((VpnUiState) stateFlow.getValue()).routingOverrides.servers;
            Iterable statuses = ((VpnUiState) stateFlow.getValue()).outboundStatuses;
            ArrayList messages = new ArrayList<>();
            // Each rule yields at most one message: main connection, no via server, or a via
            // server that is not answering.
            for (RoutingRule rule : (Iterable<RoutingRule>) plan.rules) {
               String label = RegionLabels.label(strings, rule, list, overrideServers);
               String message;
               if (plan.mainServers.contains(rule)) {
                  message = strings.format(
                     R.string.rules_via_are_using_your_main_connection_up_to_3_other_serve,
                     new Object[]{label}
                  );
               } else {
                  String serverId = (String) plan.viaServerNames.get(rule);
                  if (serverId == null) {
                     message = strings.format(
                        R.string.rules_via_are_using_your_main_connection_it_has_no_server_to,
                        new Object[]{label}
                     );
                  } else {
                     message = null;
                     String prefix = (String) plan.routing.overrides.get(rule);
                     if (prefix != null) {
                        ArrayList group = new ArrayList<>();
                        for (Object status : statuses) {
                           // Group membership needs prefix plus "-", so prefix "eu" matches "eu-1"
                           // but not "europe".
                           if (StringSearch.startsWith(((OutboundStatus) status).id, prefix.concat("-"), false)) {
                              group.add(status);
                           }
                        }

                        // An empty group produces no message.
                        if (!group.isEmpty()) {
                           // The rule is only reported when every outbound of its group is cooling down
                           boolean allCoolingDown = true;
                           for (int i = 0; i < group.size(); i++) {
                              if (!Intrinsics.areEqual(((OutboundStatus) group.get(i)).state, "cooldown")) {
                                 allCoolingDown = false;
                                 break;
                              }
                           }

                           if (allCoolingDown) {
                              ServerEntry server = null;
                              Iterator iterator = list.iterator();
                              while (iterator.hasNext()) {
                                 Object candidate = iterator.next();
                                 if (Intrinsics.areEqual(((ServerEntry) candidate).id, serverId)) {
                                    server = (ServerEntry) candidate;
                                    break;
                                 }
                              }

                              // Falls back to the raw server id when the catalog has no entry or
                              // the entry has no name.
                              String srvName = serverId;
                              if (server != null) {
                                 String name = server.name;
                                 if (name != null) {
                                    srvName = name;
                                 }
                              }

                              message = strings.format(R.string.rules_via_are_using_your_main_connection_is_not_answering, new Object[]{label, srvName});
                           }
                        }
                     }
                  }
               }

               if (message != null) {
                  messages.add(message);
               }
            }

            list = messages;
         }

         int flags = VpnUiState.LOG_LIMIT;
         ComposeUtils3.LocationCard(uiState, traffic, serverName, serverAddress, showLocation, loading, error, list, onConnect, onDisconnect, onBack, composer, flags | 0x40);
         VpnUiState buttonState = (VpnUiState) stateFlow.getValue();
         // connect and disconnect are remembered in consecutive calls. Keep their order stable
         // between compositions.
         boolean connectChanged = composer.changedInstance(viewModel);
         Object connect = composer.rememberedValue();
         if (connectChanged || connect == empty) {
            connect = new ActionRunner2(0, viewModel, TunnelController.class, "connect", "connect()V", 0, (byte) 11);
            composer.updateRememberedValue(connect);
         }

         ResultSupplier connectAction = (ResultSupplier) connect;
         boolean disconnectChanged = composer.changedInstance(viewModel);
         Object disconnect = composer.rememberedValue();
         if (disconnectChanged || disconnect == empty) {
            disconnect = new ActionRunner2(0, viewModel, TunnelController.class, "disconnect", "disconnect()V", 0, (byte) 12);
            composer.updateRememberedValue(disconnect);
         }

         ComposeUtils3.ConnectionActionButton(buttonState, connectAction, (ResultSupplier) disconnect, composer, flags);
         // Closes the column node and then the outer node, in reverse order of opening.
         composer.endReplaceGroup(true);
         composer.endReplaceGroup(true);
      } else {
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
