/*
 * Composable body for an announcements indicator, where the variant byte chooses between two
 * drawings. Variant 0 reads payload as a String description and draws one of three things: a badge
 * with the count, an empty placeholder badge, or nothing. Any other variant reads payload as a
 * ScreenTab and draws the tab's icon, which gets the unread-announcements description only in the
 * zero-count placeholder case. Callers set unreadCount, showPlaceholder and payload before invoke,
 * and payload must have the type its variant expects or the cast fails.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class AnnouncementsBanner implements Function3 {
    public int unreadCount;
    public boolean showPlaceholder;
    public Object payload;
    // Selects which of the merged composable bodies runs.
    public final byte variant;

    public AnnouncementsBanner(byte variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object o, Object o1, Object o2) {
        byte variant = this.variant;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0:
                {
                    int count = unreadCount;
                    String message = (String) payload;
                    boolean show = showPlaceholder;
                    Composer composer = (Composer) o1;
                    int changed = (Integer) o2;
                    // Only o1, the Composer, and o2, the changed bits, are read; o is ignored. The
                    // first argument is false only when bit 16 is set and bit 1 is clear. For
                    // example, changed = 16 gives 0x10, which equals 16, so the composer may skip
                    // to the group end.
                    if (composer.shouldExecute((changed & 0x11) != 16, 1 & changed)) {
                        // A count of zero or below falls through to the placeholder branch.
                        if (count > 0) {
                            composer.startReplaceGroup(1914943516);
                            boolean messageChanged = composer.changed(message);
                            Object block = composer.rememberedValue();
                            // The semantics block is rebuilt only when the description string
                            // changed or nothing was remembered yet, so recompositions with the
                            // same text reuse one instance.
                            if (messageChanged || block == Composer.Companion.getEmpty()) {
                                ContentDescriptionBlock descriptionBlock = new ContentDescriptionBlock((byte) 0);
                                block = descriptionBlock;
                                descriptionBlock.description = message;
                                // Orders the description write before the block is stored in the
                                // composer.
                                VarHandle.storeStoreFence();
                                composer.updateRememberedValue(block);
                            }
                            Function1 semanticsBlock = (Function1) block;
                            Modifier badgeModifier = SemanticsModifierKt.semantics(Modifier.Companion, false, semanticsBlock);
                            BadgeContent content = new BadgeContent((byte) 0);
                            content.count = count;
                            VarHandle.storeStoreFence();
                            ComposeInterop.badge(badgeModifier, ComposeInterop.lambda(-286454727, content, composer), composer);
                            composer.endReplaceGroup();
                        } else {
                            if (show) {
                                composer.startReplaceGroup(1914949320);
                                ComposeInterop.badge(null, null, composer);
                            } else {
                                // An empty group is still opened and closed when nothing is drawn,
                                // so each branch of the count check leaves exactly one group.
                                composer.startReplaceGroup(-766106495);
                            }
                            composer.endReplaceGroup();
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    ScreenTab tab = (ScreenTab) payload;
                    int count = unreadCount;
                    boolean show = showPlaceholder;
                    Composer composer = (Composer) o1;
                    int changed = (Integer) o2;
                    if (composer.shouldExecute((changed & 0x11) != 16, 1 & changed)) {
                        Painter painter = ComposeInterop.painterResource(tab.getIconRes(), composer);
                        String description;
                        // Example: count 0 with show true loads the string resource, while count
                        // 3, or show false, leaves the description null.
                        if (count == 0 && show) {
                            description = ComposeInterop.stringResourceInGroup(192943216, R.string.unread_announcements, composer);
                        } else {
                            composer.startReplaceGroup(1686321722);
                            composer.endReplaceGroup();
                            description = null;
                        }
                        ComposeInterop.icon(painter, description, null, composer);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
