package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

/**
 * Builds the navigation graph. "home", "support" and "logs" sit at the top level. Nested
 * "locations" and "settings" graphs hold the rest.
 */
public final class MainNavGraph implements Callback {
   public float scale;
   public ActionRegistry actions;
   public TunnelController repository;
   public MeasurementController navigator;
   public SettingsStore settingsStore;
   public ResultSupplier preferences;
   public ConnectionHolder config;
   public UpdateManager appSettings;

   @Override
   public final Object build(Object arg) {
      float scale = this.scale;
      ActionRegistry actions = this.actions;
      TunnelController repository = this.repository;
      MeasurementController navigator = this.navigator;
      SettingsStore settingsStore = this.settingsStore;
      ResultSupplier preferences = this.preferences;
      ConnectionHolder config = this.config;
      UpdateManager appSettings = this.appSettings;
      RouteBuilder graph = (RouteBuilder) arg;
      // getClass() is a null check on the graph argument.
      graph.getClass();
      HomeScreen home = new HomeScreen();
      home.first = actions;
      home.second = repository;
      home.third = navigator;
      home.fourth = settingsStore;
      // Each fence publishes a screen's fields before the lambda that wraps it can be read on
      // another thread.
      VarHandle.storeStoreFence();
      Flags.route(
         graph,
         "home",
         new ComposeLambda(46382547, true, home)
      );
      DestinationProvider provider = graph.controller;
      // Destinations added to locations are not in the graph until locations is built into routes
      // below.
      RouteBuilder locations = new RouteBuilder(provider, "locations/root", "locations");
      // The byte passed to each screen class selects its content. Per class, each byte is used
      // only once in this graph, so reusing one would show the same screen on two routes.
      RouteScreen locationsRoot = new RouteScreen((byte) 3);
      locationsRoot.first = repository;
      locationsRoot.second = actions;
      locationsRoot.third = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(locations, "locations/root", scale, new ComposeLambda(-90058672, true, locationsRoot));
      ListScreen groups = new ListScreen((byte) 1);
      groups.first = repository;
      groups.second = preferences;
      groups.third = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(locations, "locations/groups", scale, new ComposeLambda(-1037862343, true, groups));
      DetailScreen group = new DetailScreen((byte) 6);
      group.first = repository;
      group.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(locations, "locations/groups/{groupId}", scale, new ComposeLambda(-1696928424, true, group));
      ArrayList routes = graph.routes;
      // This is built only after all three locations destinations are registered.
      routes.add(((RouteEntry) locations).build());
      SimpleScreen support = new SimpleScreen((byte) 13);
      support.first = config;
      VarHandle.storeStoreFence();
      // "support" and "logs" are registered on graph itself, apart from "settings/logs" inside the
      // settings graph.
      StoreFactory.composable(graph, "support", scale, new ComposeLambda(-43334955, true, support));
      SimpleScreen logs = new SimpleScreen((byte) 14);
      logs.first = repository;
      VarHandle.storeStoreFence();
      StoreFactory.composable(graph, "logs", scale, new ComposeLambda(-1067247554, true, logs));
      // The settings graph is created from the same provider as locations.
      RouteBuilder settings = new RouteBuilder(provider, "settings/root", "settings");
      RouteScreen settingsRoot = new RouteScreen((byte) 4);
      settingsRoot.first = settingsStore;
      settingsRoot.second = appSettings;
      settingsRoot.third = actions;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/root", scale, new ComposeLambda(1275900665, true, settingsRoot));
      ListScreen account = new ListScreen((byte) 2);
      account.first = repository;
      account.second = preferences;
      account.third = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/account", scale, new ComposeLambda(969639586, true, account));
      RouteScreen network = new RouteScreen((byte) 5);
      network.first = repository;
      network.second = navigator;
      network.third = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/network", scale, new ComposeLambda(-1032671743, true, network));
      ListScreen routing = new ListScreen((byte) 3);
      routing.first = repository;
      routing.second = preferences;
      routing.third = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/routing", scale, new ComposeLambda(1259984224, true, routing));
      DetailScreen adBlocking = new DetailScreen((byte) 0);
      adBlocking.first = repository;
      adBlocking.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/ad-blocking", scale, new ComposeLambda(-742327105, true, adBlocking));
      ListScreen rules = new ListScreen((byte) 0);
      rules.first = repository;
      rules.second = preferences;
      rules.third = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/routing/rules", scale, new ComposeLambda(1550328862, true, rules));
      DetailScreen rule = new DetailScreen((byte) 1);
      rule.first = repository;
      rule.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/routing/rules/{ruleId}", scale, new ComposeLambda(-451982467, true, rule));
      DetailScreen apps = new DetailScreen((byte) 2);
      apps.first = repository;
      apps.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/apps", scale, new ComposeLambda(1840673500, true, apps));
      DetailScreen settingsLogs = new DetailScreen((byte) 3);
      settingsLogs.first = repository;
      settingsLogs.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/logs", scale, new ComposeLambda(-161637829, true, settingsLogs));
      DetailScreen subscriptionLogs = new DetailScreen((byte) 4);
      subscriptionLogs.first = repository;
      subscriptionLogs.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/subscription-logs", scale, new ComposeLambda(2131018138, true, subscriptionLogs));
      // AboutScreen's fields are assigned out of order; first holds settingsStore.
      AboutScreen about = new AboutScreen((byte) 6);
      about.second = repository;
      about.third = appSettings;
      about.fourth = preferences;
      about.first = settingsStore;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/about", scale, new ComposeLambda(-1384266646, true, about));
      DetailScreen scan = new DetailScreen((byte) 5);
      scan.first = repository;
      scan.second = preferences;
      VarHandle.storeStoreFence();
      StoreFactory.composable(settings, "settings/scan", scale, new ComposeLambda(908389321, true, scan));
      // The settings graph is appended last, after every settings destination is registered.
      routes.add(((RouteEntry) settings).build());
      return Unit.INSTANCE;
   }
}
