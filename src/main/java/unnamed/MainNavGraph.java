/*
 * Builds the app's navigation graph on the NavGraphBuilder passed to build: a home route, two
 * nested graphs for locations and settings, and top-level support and logs routes. The public
 * fields must be set before build runs; each screen object gets a subset of them, is published
 * behind a store-store fence, and is wrapped with composableLambdaInstance under a fixed key
 * before being registered on a route. Nested graphs are built and added to the outer graph only
 * after all their routes are registered.
 */
package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavigatorProvider;

import java.lang.invoke.VarHandle;

import kotlin.Unit;

public final class MainNavGraph {
   public float scale;
   public Navigator actions;
   public TunnelController repository;
   public MeasurementController navigator;
   public PreferencesStore settingsStore;
   public ResultSupplier preferences;
   public ConnectionHolder config;
   public UpdateManager appSettings;

   /**
    * arg must be a NavGraphBuilder; the cast and getClass reject other types and null before any
    * route is added. Returns Unit.
    */
   public final Object build(Object arg) {
      float scale = this.scale;
      // Fields are copied to locals once, so every screen built below receives the same
      // references.
      Navigator actions = this.actions;
      TunnelController repository = this.repository;
      MeasurementController navigator = this.navigator;
      PreferencesStore settingsStore = this.settingsStore;
      ResultSupplier preferences = this.preferences;
      ConnectionHolder config = this.config;
      UpdateManager appSettings = this.appSettings;
      NavGraphBuilder graph = (NavGraphBuilder) arg;
      graph.getClass();
      HomeScreen home = new HomeScreen();
      home.first = actions;
      home.second = repository;
      home.third = navigator;
      home.fourth = settingsStore;
      // Each fence orders the screen's field writes before the screen object is passed on.
      VarHandle.storeStoreFence();
      // Only home is registered without the scale argument; every other route passes scale.
      ComposeInterop.composable(
         graph,
         "home",
         ComposableLambdaKt.composableLambdaInstance(46382547, true, home)
      );
      NavigatorProvider provider = graph.getProvider();
      // locations/root is the start destination of this nested graph, whose own route is
      // locations.
      NavGraphBuilder locations = new NavGraphBuilder(provider, "locations/root", "locations");
      RouteScreen locationsRoot = new RouteScreen((byte) 3);
      locationsRoot.first = repository;
      locationsRoot.second = actions;
      locationsRoot.third = settingsStore;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(locations, "locations/root", scale, ComposableLambdaKt.composableLambdaInstance(-90058672, true, locationsRoot));
      ListScreen groups = new ListScreen((byte) 1);
      groups.first = repository;
      groups.second = preferences;
      // The groups list opens a group's route, so it takes the navigator.
      groups.third = actions;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(locations, "locations/groups", scale, ComposableLambdaKt.composableLambdaInstance(-1037862343, true, groups));
      DetailScreen group = new DetailScreen((byte) 6);
      group.first = repository;
      group.second = preferences;
      VarHandle.storeStoreFence();
      // {groupId} is a path argument filled in from the navigated route.
      ComposeInterop.composable(locations, "locations/groups/{groupId}", scale, ComposableLambdaKt.composableLambdaInstance(-1696928424, true, group));
      // locations.build() must follow its last composable call, since the built graph takes only
      // the destinations registered so far.
      graph.addDestination(locations.build());
      SimpleScreen support = new SimpleScreen((byte) 13);
      support.first = config;
      VarHandle.storeStoreFence();
      // support and logs sit on the top-level graph, not inside a nested one.
      ComposeInterop.composable(graph, "support", scale, ComposableLambdaKt.composableLambdaInstance(-43334955, true, support));
      SimpleScreen logs = new SimpleScreen((byte) 14);
      logs.first = repository;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(graph, "logs", scale, ComposableLambdaKt.composableLambdaInstance(-1067247554, true, logs));
      // Same pattern as locations: settings/root is the start destination of the settings graph.
      NavGraphBuilder settings = new NavGraphBuilder(provider, "settings/root", "settings");
      RouteScreen settingsRoot = new RouteScreen((byte) 4);
      settingsRoot.first = settingsStore;
      settingsRoot.second = appSettings;
      settingsRoot.third = actions;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/root", scale, ComposableLambdaKt.composableLambdaInstance(1275900665, true, settingsRoot));
      ListScreen account = new ListScreen((byte) 2);
      account.first = repository;
      account.second = preferences;
      account.third = settingsStore;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/account", scale, ComposableLambdaKt.composableLambdaInstance(969639586, true, account));
      RouteScreen network = new RouteScreen((byte) 5);
      network.first = repository;
      network.second = navigator;
      network.third = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/network", scale, ComposableLambdaKt.composableLambdaInstance(-1032671743, true, network));
      ListScreen routing = new ListScreen((byte) 3);
      routing.first = repository;
      routing.second = preferences;
      routing.third = settingsStore;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/routing", scale, ComposableLambdaKt.composableLambdaInstance(1259984224, true, routing));
      DetailScreen adBlocking = new DetailScreen((byte) 0);
      adBlocking.first = repository;
      adBlocking.second = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/ad-blocking", scale, ComposableLambdaKt.composableLambdaInstance(-742327105, true, adBlocking));
      ListScreen rules = new ListScreen((byte) 0);
      rules.first = repository;
      rules.second = preferences;
      rules.third = settingsStore;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/routing/rules", scale, ComposableLambdaKt.composableLambdaInstance(1550328862, true, rules));
      DetailScreen rule = new DetailScreen((byte) 1);
      rule.first = repository;
      rule.second = preferences;
      VarHandle.storeStoreFence();
      // {ruleId} is a path argument under the rules list route settings/routing/rules.
      ComposeInterop.composable(settings, "settings/routing/rules/{ruleId}", scale, ComposableLambdaKt.composableLambdaInstance(-451982467, true, rule));
      DetailScreen apps = new DetailScreen((byte) 2);
      apps.first = repository;
      apps.second = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/apps", scale, ComposableLambdaKt.composableLambdaInstance(1840673500, true, apps));
      DetailScreen settingsLogs = new DetailScreen((byte) 3);
      settingsLogs.first = repository;
      settingsLogs.second = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/logs", scale, ComposableLambdaKt.composableLambdaInstance(-161637829, true, settingsLogs));
      DetailScreen subscriptionLogs = new DetailScreen((byte) 4);
      subscriptionLogs.first = repository;
      subscriptionLogs.second = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/subscription-logs", scale, ComposableLambdaKt.composableLambdaInstance(2131018138, true, subscriptionLogs));
      // about takes four dependencies, with settingsStore in first and repository, appSettings and
      // preferences in second to fourth.
      AboutScreen about = new AboutScreen((byte) 6);
      about.second = repository;
      about.third = appSettings;
      about.fourth = preferences;
      about.first = settingsStore;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/about", scale, ComposableLambdaKt.composableLambdaInstance(-1384266646, true, about));
      DetailScreen scan = new DetailScreen((byte) 5);
      scan.first = repository;
      scan.second = preferences;
      VarHandle.storeStoreFence();
      ComposeInterop.composable(settings, "settings/scan", scale, ComposableLambdaKt.composableLambdaInstance(908389321, true, scan));
      // The settings graph is added last, after all its routes, so the outer graph ends up with
      // home, locations, support, logs and settings.
      graph.addDestination(settings.build());
      return Unit.INSTANCE;
   }
}
