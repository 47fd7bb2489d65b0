package com.cyvato.vpx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.compose.runtime.snapshots.Snapshot;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.robolectric.Shadows;

/** Reads and taps an activity's Compose screen through its semantics tree (no ui-test is served). */
public final class ComposeScreen {
    private ComposeScreen() {}

    /** Lets state changes recompose and frames, effects and animations run for the given time. */
    public static void settle(long millis) {
        for (long t = 0; t <= millis; t += 50) {
            Snapshot.Companion.sendApplyNotifications();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static SemanticsNode root(Activity activity) {
        ViewRootForTest owner = find(activity.getWindow().getDecorView());
        if (owner == null) throw new AssertionError("no Compose content in the window");
        return owner.getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    private static ViewRootForTest find(View view) {
        if (view instanceof ViewRootForTest owner) return owner;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewRootForTest owner = find(group.getChildAt(i));
                if (owner != null) return owner;
            }
        }
        return null;
    }

    /** A node's texts and content descriptions, joined. */
    public static String label(SemanticsNode node) {
        List<String> parts = new ArrayList<>();
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) for (AnnotatedString text : texts) parts.add(text.getText());
        List<String> descriptions = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (descriptions != null) parts.addAll(descriptions);
        return String.join(" ", parts);
    }

    /** The shown texts in tree order, one line per node, indented by depth. */
    public static List<String> lines(Activity activity) {
        List<String> out = new ArrayList<>();
        walk(root(activity), "", out);
        return out;
    }

    private static void walk(SemanticsNode node, String indent, List<String> out) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            out.add(indent + "[" + all(node) + "]");
            return;
        }
        String label = label(node);
        if (!label.isEmpty()) out.add(indent + label);
        for (SemanticsNode child : node.getChildren()) walk(child, label.isEmpty() ? indent : indent + "  ", out);
    }

    /** A node's label and its descendants' labels, joined: what a tap target shows. */
    private static String all(SemanticsNode node) {
        List<String> parts = new ArrayList<>();
        if (!label(node).isEmpty()) parts.add(label(node));
        for (SemanticsNode child : node.getChildren()) if (!all(child).isEmpty()) parts.add(all(child));
        return String.join(" ", parts);
    }

    /** Whether any node shows exactly this text or description. */
    public static boolean shows(Activity activity, String text) {
        return node(root(activity), text, false) != null;
    }

    /** Taps the clickable node that shows the text, or holds a node that does. */
    public static void click(Activity activity, String text) {
        SemanticsNode node = node(root(activity), text, true);
        if (node == null) throw new AssertionError("nothing clickable shows \"" + text + "\": " + lines(activity));
        AccessibilityAction<Function0<Boolean>> action = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
        action.getAction().invoke();
        settle(1000);
    }

    /** Replaces the text of the first editable field with the given text. */
    static void type(Activity activity, String text) {
        SemanticsNode node = editable(root(activity));
        if (node == null) throw new AssertionError("no text field: " + lines(activity));
        AccessibilityAction<Function1<AnnotatedString, Boolean>> action = node.getConfig().get(SemanticsActions.INSTANCE.getSetText());
        action.getAction().invoke(new AnnotatedString(text, List.of(), List.of()));
        settle(500);
    }

    private static SemanticsNode editable(SemanticsNode node) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = editable(child);
            if (found != null) return found;
        }
        return null;
    }

    private static SemanticsNode node(SemanticsNode node, String text, boolean clickable) {
        if ((!clickable || node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) && holds(node, text)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = node(child, text, clickable);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean holds(SemanticsNode node, String text) {
        if (label(node).equals(text)) return true;
        for (SemanticsNode child : node.getChildren()) if (holds(child, text)) return true;
        return false;
    }

    /** Draws the window into a PNG. */
    public static void png(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
