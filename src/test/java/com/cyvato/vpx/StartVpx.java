package com.cyvato.vpx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command's launcher: does the host's part only. Robolectric creates the application
 * named in the manifest, then the launcher starts MainActivity with the intent given as
 * -Dvpx.intent (a URI, delivered as ACTION_VIEW, or an intent: URI read by Intent.parseUri), opens
 * the route given as -Dvpx.route (e.g. locations/root, support, logs) if any, prints
 * what the app shows and logs (the shown screen's texts) and writes a PNG of the window to
 * target/vpx-screen.png. -Dvpx.tap=A,B taps the shown texts A, then B, before that.
 * Run by `mvn test -Dtest=StartVpx`; the ordinary test run leaves it out.
 */
@RunWith(StartVpx.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartVpx {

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
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("vpx.intent", "");
        if (uri.startsWith("intent:")) intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        else if (!uri.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Activity activity = Robolectric.buildActivity(
                Class.forName("com.cyvato.vpx.MainActivity").asSubclass(Activity.class), intent).setup().get();
        ComposeScreen.settle(2000);
        // -Dvpx.tap=Settings,About taps through the shown texts, one after the other.
        for (String text : System.getProperty("vpx.tap", "").split(",")) {
            if (!text.isEmpty()) ComposeScreen.click(activity, text);
        }
        String route = System.getProperty("vpx.route", "");
        if (!route.isEmpty()) ComposeScreen.open(activity, route);
        print(activity.getWindow().getDecorView(), "");
        System.out.println("vpx: screen:");
        for (String line : ComposeScreen.lines(activity)) System.out.println("vpx:   " + line);
        ComposeScreen.png(activity, "target/vpx-screen.png");
        System.out.println("vpx: window drawn to target/vpx-screen.png");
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
