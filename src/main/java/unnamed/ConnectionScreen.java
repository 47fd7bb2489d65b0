/*
 * Composable content for the connection screen. Given content insets, it lays out a scrolling
 * column holding a spinner and an inner column with a header, an optional subscription notice, an
 * optional country card, a location card and a connect/disconnect button. Every value comes from
 * fields set before invoke, and the UI state is read through State objects during composition.
 * While the tunnel is connected or reasserting, one message is built per qualifying routing target
 * and passed to the location card, while otherwise an empty list is passed. Callbacks into the
 * view model are remembered and rebuilt only when the view model instance changes.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConnectionScreen implements Function3<Object, Object, Object, Object> {
   /**
    * invoke copies every field into a local and never writes the fields back.
    */
   public MeasurementController navigator;
   public RefreshParams viewModelHolder;
   public String serverName;
   public String serverAddress;
   public ResultSupplier onConnect;
   public ResultSupplier onDisconnect;
   public ResultSupplier onBack;
   public TunnelController viewModel;
   /**
    * Holds the VpnUiState. It is read again with getValue() at each use, and every read happens
    * during composition.
    */
   public State stateFlow;
   public ResultSupplier onRefresh;
   public MutableState subscriptionFlow;
   public MutableState selectedFlow;
   public MutableState loadingFlow;
   public MutableState errorFlow;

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
      State stateFlow = this.stateFlow;
      ResultSupplier onRefresh = this.onRefresh;
      State subscriptionFlow = this.subscriptionFlow;
      State selectedFlow = this.selectedFlow;
      State loadingFlow = this.loadingFlow;
      State errorFlow = this.errorFlow;
      ContentInsets insets = (ContentInsets) insetsArg;
      Composer composer = (Composer) composerArg;
      int changed = (Integer) changedArg;
      // Change bits for the insets argument. If the caller left them unknown (bits 0b110 clear),
      // the composer is asked, and 4 (changed) or 2 (same) is recorded.
      if ((changed & 6) == 0) {
         changed |= composer.changed(insets) ? 4 : 2;
      }

      // The body runs unless the masked bits equal 18 (insets known unchanged, no force bit) and
      // the composer agrees to skip.
      if (composer.shouldExecute((changed & 0x13) != 18, changed & 1)) {
         Modifier base = Modifier.Companion;
         // Makes the outer column scroll vertically and pads it by the top inset.
         Modifier scrolled = ComposeInterop.padding(ComposeInterop.verticalScroll(base, composer), 0.0F, insets.top(), 0.0F, insets.top());
         Alignment.Horizontal centerVertical = Alignment.Companion.getCenterHorizontally();
         // The outer column stacks children from the bottom and centres them horizontally.
         MeasurePolicy outerPlacement = ColumnKt.columnMeasurePolicy(Arrangement.INSTANCE.getBottom(), centerVertical, composer, 54);
         int outerHash = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap outerScope = composer.getCurrentCompositionLocalMap();
         Modifier outerModifier = ComposedModifierKt.materializeModifier(composer, scrolled);
         Function0<ComposeUiNode> constructor = ComposeUiNode.Companion.getConstructor();
         // Inline Column layout: a reusable node is opened and created or reused depending on
         // whether the composer is inserting. Measure policy, composition locals, key hash and
         // modifier are then set on it. The two endNode calls at the end close both columns, so
         // the start/end calls must stay balanced.
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }

         Function2 placementSetter = ComposeUiNode.Companion.getSetMeasurePolicy();
         ComposeInterop.set(composer, outerPlacement, placementSetter);
         Function2 scopeSetter = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
         ComposeInterop.set(composer, outerScope, scopeSetter);
         Integer outerHashValue = outerHash;
         Function2 hashSetter = ComposeUiNode.Companion.getSetCompositeKeyHash();
         ComposeInterop.set(composer, outerHashValue, hashSetter);
         Function2 modifierSetter = ComposeUiNode.Companion.getSetModifier();
         ComposeInterop.set(composer, outerModifier, modifierSetter);
         // The spinner is the outer column's first child, placed before the inner column.
         ComposeUtils2.SpinnerIndicator(0, composer);
         Modifier columnPadding = ComposeInterop.padding(base, 0.0F, 32.0F, 0.0F, 0.0F);
         // The inner column has 32 of top padding and 16 of spacing between its children.
         MeasurePolicy columnPlacement = ColumnKt.columnMeasurePolicy(ComposeInterop.spacedBy(16.0F), centerVertical, composer, 54);
         int columnHash = Long.hashCode(composer.getCompositeKeyHashCode());
         CompositionLocalMap columnScope = composer.getCurrentCompositionLocalMap();
         Modifier columnModifier = ComposedModifierKt.materializeModifier(composer, columnPadding);
         // The inner node is opened inside the outer one and closed by the first of the two
         // endNode calls.
         composer.startReusableNode();
         if (composer.getInserting()) {
            composer.createNode(constructor);
         } else {
            composer.useNode();
         }

         ComposeInterop.set(composer, columnPlacement, placementSetter);
         ComposeInterop.set(composer, columnScope, scopeSetter);
         ComposeInterop.set(composer, columnHash, hashSetter);
         ComposeInterop.set(composer, columnModifier, modifierSetter);
         UiNodes.Header(navigator, null, true, composer, 392, 2);
         SubscriptionSuspension suspension = ((VpnUiState) stateFlow.getValue()).subscriptionSuspension;
         Object empty = Composer.Companion.getEmpty();
         // Distinct replace-group keys keep the slot table consistent when the notice appears or
         // disappears. The empty branch still opens and closes its group.
         if (suspension == null) {
            composer.startReplaceGroup(1010617797);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(1010617798);
            boolean refreshing = ((VpnUiState) stateFlow.getValue()).isRefreshingSubscription;
            boolean quiescent = ((VpnUiState) stateFlow.getValue()).isQuiescent();
            boolean viewModelChanged = composer.changedInstance(viewModel);
            Object refresh = composer.rememberedValue();
            // The refresh action is cached in the slot table and rebuilt only when the view model
            // instance changes or nothing was stored yet.
            if (viewModelChanged || refresh == empty) {
               refresh = new ActionRunner2(0, viewModel, TunnelController.class, "refreshSubscriptionFromUI", "refreshSubscriptionFromUI()V", 0, (byte) 10);
               composer.updateRememberedValue(refresh);
            }

            SizeUtils.SubscriptionNotice(suspension, refreshing, quiescent, onRefresh, (Function0) refresh, null, composer, 0);
            composer.endReplaceGroup();
         }

         ConnectionState connectionState = ((VpnUiState) stateFlow.getValue()).status;
         ConnectionState connected = ConnectionState.CONNECTED;
         // The country card needs a CONNECTED status and a verified connection. Otherwise an empty
         // group keeps the group structure stable.
         if (connectionState == connected && ((VpnUiState) stateFlow.getValue()).isConnectionVerified()) {
            composer.startReplaceGroup(1011143093);
            Object pageState = viewModelHolder.pageState.getValue();
            boolean flag = viewModelHolder.flagState.getValue();
            ConnectionStats stats = ((VpnUiState) stateFlow.getValue()).stats;
            Object handler = composer.rememberedValue();
            // The toggle captures only viewModelHolder, so it is created once and kept. Each call
            // flips flagState. The store fence orders its construction before it is handed to the
            // composer.
            if (handler == empty) {
               handler = (ResultSupplier) () -> {
                  viewModelHolder.flagState.setValue(!viewModelHolder.flagState.getValue());
                  return Unit.INSTANCE;
               };
               VarHandle.storeStoreFence();
               composer.updateRememberedValue(handler);
            }

            ComposeUtils3.CountryIcon(pageState, flag, stats, (ResultSupplier) handler, composer, 3072);
            composer.endReplaceGroup();
         } else {
            composer.startReplaceGroup(1011338176);
            composer.endReplaceGroup();
         }

         Context strings = ComposeInterop.context(composer);
         VpnUiState uiState = (VpnUiState) stateFlow.getValue();
         Object traffic = subscriptionFlow.getValue();
         // The location is shown only when the state has a selected server location and
         // selectedFlow holds no value.
         boolean showLocation = ((VpnUiState) stateFlow.getValue()).selectedServerLocation != null && selectedFlow.getValue() == null;
         boolean loading = (Boolean) loadingFlow.getValue();
         String error = (String) errorFlow.getValue();
         ConnectionState currentState = ((VpnUiState) stateFlow.getValue()).status;
         // This list holds the server list used for labels, stays empty unless the tunnel is
         // CONNECTED or REASSERTING, and is later replaced by the messages.
         List list = CollectionsKt.emptyList();
         if (currentState == connected || ((VpnUiState) stateFlow.getValue()).status == ConnectionState.REASSERTING) {
            RuleTargetPlan plan = ((VpnUiState) stateFlow.getValue()).ruleTargetPlan;
            SubscriptionCatalog catalog = ((VpnUiState) stateFlow.getValue()).subscriptionCatalog;
            // Falls back to the empty list when there is no catalog or it has no server list.
            if (catalog != null) {
               List catalogServers = catalog.servers;
               if (catalogServers != null) {
                  list = catalogServers;
               }
            }

            List overrideServers = ((VpnUiState) stateFlow.getValue()).routingOverrides.groups;
            Iterable statuses = ((VpnUiState) stateFlow.getValue()).outboundStatuses;
            ArrayList messages = new ArrayList<>();
            // One pass per rule target, and each target yields at most one message.
            for (GroupTarget rule : plan.getTargets()) {
               String label = RegionLabels.labelFor(strings, rule, list, overrideServers);
               String message;
               // A target with no alias tag that is not listed as unresolved gets the first
               // message, with its label.
               if (plan.getAliases().tagFor(rule) == null && !plan.getUnresolved().contains(rule)) {
                  message = strings.getString(
                     R.string.rules_via_are_using_your_main_connection_up_to_3_other_serve,
                     new Object[]{label}
                  );
               } else {
                  String serverId = plan.getAssignments().get(rule);
                  // A target that has an alias or is unresolved, but has no assigned server, gets
                  // the no-server message.
                  if (serverId == null) {
                     message = strings.getString(
                        R.string.rules_via_are_using_your_main_connection_it_has_no_server_to,
                        new Object[]{label}
                     );
                  } else {
                     message = null;
                     String prefix = plan.getAliases().tagFor(rule);
                     if (prefix != null) {
                        ArrayList group = new ArrayList<>();
                        for (Object status : statuses) {
                           // Statuses belong to the group when their tag starts with the alias
                           // plus '-'. Alias "eu" matches "eu-1" but not "europe".
                           if (StringsKt.startsWith(((TunnelOutboundStatus) status).getTag(), prefix.concat("-"), false)) {
                              group.add(status);
                           }
                        }

                        // An empty group produces no message.
                        if (!group.isEmpty()) {
                           // The rule is only reported when every outbound of its group is cooling down
                           boolean allCoolingDown = true;
                           for (int i = 0; i < group.size(); i++) {
                              // One status other than "cooldown" stops the scan and suppresses the
                              // message.
                              if (!Intrinsics.areEqual(((TunnelOutboundStatus) group.get(i)).getStatus(), "cooldown")) {
                                 allCoolingDown = false;
                                 break;
                              }
                           }

                           if (allCoolingDown) {
                              // Finds the assigned server by id in the catalog list so its name
                              // can be shown. The raw id is used when the server is missing or
                              // unnamed.
                              SubscriptionServer server = null;
                              Iterator iterator = list.iterator();
                              while (iterator.hasNext()) {
                                 Object candidate = iterator.next();
                                 if (Intrinsics.areEqual(((SubscriptionServer) candidate).id, serverId)) {
                                    server = (SubscriptionServer) candidate;
                                    break;
                                 }
                              }

                              String srvName = serverId;
                              if (server != null) {
                                 String name = server.name;
                                 if (name != null) {
                                    srvName = name;
                                 }
                              }

                              message = strings.getString(R.string.rules_via_are_using_your_main_connection_is_not_answering, new Object[]{label, srvName});
                           }
                        }
                     }
                  }
               }

               // Targets that ended with null, such as a group that is still answering, are left
               // out.
               if (message != null) {
                  messages.add(message);
               }
            }

            // From here the list carries messages, not servers, into the location card.
            list = messages;
         }

         int flags = VpnUiState.LOG_LIMIT;
         // The same flags value goes to the location card with 0x40 added and to the action
         // button.
         ComposeUtils3.LocationCard(uiState, traffic, serverName, serverAddress, showLocation, loading, error, list, onConnect, onDisconnect, onBack, composer, flags | 0x40, 0);
         VpnUiState buttonState = (VpnUiState) stateFlow.getValue();
         boolean connectChanged = composer.changedInstance(viewModel);
         Object connect = composer.rememberedValue();
         // Connect and disconnect are remembered in consecutive slots and rebuilt when the view
         // model instance changes. The order of these rememberedValue calls must stay the same
         // between compositions.
         if (connectChanged || connect == empty) {
            connect = new ActionRunner2(0, viewModel, TunnelController.class, "connect", "connect()V", 0, (byte) 11);
            composer.updateRememberedValue(connect);
         }

         Function0 connectAction = (Function0) connect;
         boolean disconnectChanged = composer.changedInstance(viewModel);
         Object disconnect = composer.rememberedValue();
         if (disconnectChanged || disconnect == empty) {
            disconnect = new ActionRunner2(0, viewModel, TunnelController.class, "disconnect", "disconnect()V", 0, (byte) 12);
            composer.updateRememberedValue(disconnect);
         }

         ComposeUtils3.ConnectionActionButton(buttonState, connectAction, (Function0) disconnect, composer, flags);
         // Closes the inner column, then the outer one.
         composer.endNode();
         composer.endNode();
      } else {
         // Nothing relevant changed, so the previous composition's output is reused.
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
