package com.cyvato.vpx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyvato.vpx.tunnel.ShadowTunnelBuilder;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;
import unnamed.AppRestart;
import unnamed.LoopbackServer;
import unnamed.Nip44;
import unnamed.PathVerifier;
import unnamed.SafeUrlFetcher;
import unnamed.SupportManager;
import unnamed.TunnelController;

/**
 * The start command's launcher: does the host's part only. Robolectric creates the application
 * named in the manifest, then the launcher starts MainActivity with the intent given as
 * -Dvpx.intent (a URI, delivered as ACTION_VIEW, or an intent: URI read by Intent.parseUri), opens
 * the route given as -Dvpx.route (e.g. locations/root, support, logs) if any, prints
 * what the app shows and logs (the shown screen's texts) and writes a PNG of the window to
 * target/vpx-screen.png. -Dvpx.tap=A,B taps the shown texts A, then B, before that.
 * -Dvpx.subscription=FILE starts as a user with a service: FILE is served by the loopback stand-in
 * and its URL added as the setup form adds it, before MainActivity starts (see serve).
 * The launcher also runs the services the app starts, as Android would (see runServices), on the
 * tests' tun device (ShadowTunnelBuilder), and answers Android's VPN consent dialog as a user who
 * allows it. Run by `mvn test -Dtest=StartVpx`; the ordinary test run leaves it out.
 */
@RunWith(StartVpx.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTunnelBuilder.class)
public class StartVpx {
    /** The dialog Android's VpnService.prepare hands out while the user has not allowed the VPN. */
    private static final ComponentName CONSENT = new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

    /** The running instance of each service class, as Android keeps one. */
    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    /** Runs the manifest's application, or the plain Application while that class is not built. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, Host::globalConfig).build());
        }

        private static Config globalConfig() {
            Config config = Config.Builder.defaults().build();
            if (loadable("com.cyvato.vpx.VpxApplication")) return config;
            System.out.println("vpx: com.cyvato.vpx.VpxApplication is not in the build; the host runs android.app.Application");
            return new Config.Builder(config).setApplication(Application.class).build();
        }
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("vpx: application " + app.getClass().getName() + " \"" + app.getString(R.string.app_name) + "\"");
        if (!loadable("com.cyvato.vpx.MainActivity")) {
            System.out.println("vpx: com.cyvato.vpx.MainActivity is not in the build; nothing is shown");
            return;
        }
        String subscription = System.getProperty("vpx.subscription", "");
        if (!subscription.isEmpty()) serve((VpxApplication) app, subscription);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("vpx.intent", "");
        if (uri.startsWith("intent:")) intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        else if (!uri.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ShadowTunnelBuilder.setTunFile(File.createTempFile("tun", ".bin", app.getCacheDir()));
        ShadowVpnService.setPrepareResult(new Intent().setComponent(CONSENT));
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.cyvato.vpx.MainActivity").asSubclass(Activity.class), intent).setup().get();
        ComposeScreen.settle(2000);
        runServices(app, activity);
        // -Dvpx.tap=Settings,About taps through the shown texts, one after the other.
        for (String text : System.getProperty("vpx.tap", "").split(",")) {
            if (text.isEmpty()) continue;
            ComposeScreen.click(activity, text);
            runServices(app, activity);
        }
        String route = System.getProperty("vpx.route", "");
        if (!route.isEmpty()) ComposeScreen.open(activity, route);
        print(activity.getWindow().getDecorView(), "");
        System.out.println("vpx: screen:");
        for (String line : ComposeScreen.lines(activity)) System.out.println("vpx:   " + line);
        ComposeScreen.png(activity, "target/vpx-screen.png");
        System.out.println("vpx: window drawn to target/vpx-screen.png");
    }

    /**
     * Serves the subscription document FILE on loopback with the stand-in (the support's key and
     * relay appended as the tests do: [support.nostr] naming a key made for this run and the
     * stand-in's relay, which holds the support's inbox relay list and one announcement), trusts
     * its certificate as the tests do, points the path check at it, adds its URL
     * through the setup form's call, and has the support reply once to the device's key.
     */
    private static void serve(VpxApplication app, String file) throws Exception {
        LoopbackServer server = new LoopbackServer();
        HttpsURLConnection.setDefaultSSLSocketFactory(server.getTrust().sslSocketFactory());
        SafeUrlFetcher.INSTANCE.setTestTls(new Pair<>(server.getTrust().sslSocketFactory(), server.getTrust().trustManager()));
        BigInteger secret = Nip44.INSTANCE.secretKey();
        String key = Nip44.INSTANCE.publicKey(secret);
        String relay = server.getRelayUrl();
        server.put("/neo/toml/start", Files.readString(Path.of(file))
                + "\n[support.nostr]\nnpub = \"" + key + "\"\nrelays = [\"" + relay + "\"]\n", 200, Map.of());
        long now = System.currentTimeMillis() / 1000L;
        server.store(Nip44.INSTANCE.event(key, 10050, List.of(List.of("relay", relay)), "", now - 60));
        server.store(Nip44.INSTANCE.event(key, 30023, List.of(List.of("t", "vpx-announcement"),
                List.of("title", "Maintenance")), "Servers restart at noon.", now - 30));
        // The Internet the tunnel reaches: the path check's address answers 204 on the stand-in.
        server.put("/generate_204", "", 204, Map.of());
        PathVerifier.INSTANCE.setTargets(List.of(server.url("/generate_204")));
        TunnelController controller = app.getVpnManager();
        AppRestart.INSTANCE.idleUntil(() -> controller.getReady());
        String url = server.url("/neo/toml/start");
        Object added = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> controller.addServiceUrl(url, continuation));
        System.out.println("vpx: service " + url + (Boolean.TRUE.equals(added) ? " added" : " not added"));
        // Once the device has its key, the support replies to it: one unread message.
        SupportManager support = app.supportManager;
        AppRestart.INSTANCE.idleUntil(() -> !support.getState().getValue().getClient().isEmpty());
        server.store(Nip44.INSTANCE.reply(secret, support.getState().getValue().getClient(), "Hello! How can we help?", now));
    }

    /**
     * The host's part after each step, until the app is idle (at most 30 s): the VPN consent dialog
     * is allowed (prepare answers null from then on and the activity gets RESULT_OK); each service
     * the app started runs as Android runs it (the first start creates it, later starts go to the
     * running instance, one stopped by stopService or by itself is destroyed); the screen settles.
     */
    private void runServices(Application app, Activity activity) throws Exception {
        ShadowApplication host = shadowOf(app);
        ShadowActivity screen = shadowOf(activity);
        TunnelController controller = ((VpxApplication) app).getVpnManager();
        long end = System.currentTimeMillis() + 30_000L;
        do {
            ShadowActivity.IntentForResult dialog = screen.peekNextStartedActivityForResult();
            if (dialog != null && CONSENT.equals(dialog.intent.getComponent())) {
                screen.getNextStartedActivityForResult();
                ShadowVpnService.setPrepareResult(null);
                screen.receiveResult(dialog.intent, Activity.RESULT_OK, null);
            }
            for (Intent started; (started = host.getNextStartedService()) != null; ) {
                String name = started.getComponent().getClassName();
                ServiceController<? extends Service> service = running.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                    running.put(name, service);
                }
                service.withIntent(started).startCommand(0, ++startId);
            }
            for (Intent stopped; (stopped = host.getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> service = running.remove(stopped.getComponent().getClassName());
                if (service != null) service.destroy();
            }
            for (Iterator<ServiceController<? extends Service>> it = running.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> service = it.next();
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                    it.remove();
                }
            }
            ComposeScreen.settle(100);
        } while ((host.peekNextStartedService() != null || !controller.currentState().isIdle())
                && System.currentTimeMillis() < end);
    }

    private static void print(View view, String indent) {
        String text = view instanceof TextView textView ? " \"" + textView.getText() + "\"" : "";
        System.out.println("vpx: " + indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    private static boolean loadable(String name) {
        try {
            Class.forName(name, false, StartVpx.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
