package unnamed;

import com.cyvato.vpx.R;

import java.lang.invoke.VarHandle;

/**
 * Composable body for the announcements badge or the tab icon; the variant byte picks which one
 * runs.
 */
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
                    // When shouldExecute returns false, the whole group is skipped through
                    // skipToGroupEnd.
                    if (composer.shouldExecute(1 & changed, (changed & 0x11) != 16)) {
                        // A positive count shows a badge with the number. Otherwise a badge
                        // without content appears only when showPlaceholder is set.
                        if (count > 0) {
                            composer.startReplaceGroup(1914943516);
                            boolean messageChanged = composer.changed(message);
                            Object block = composer.rememberedValue();
                            // The semantics block is rebuilt only when message changed or nothing
                            // has been remembered yet.
                            if (messageChanged || block == ComposerCompanion.Empty) {
                                ContentDescriptionBlock descriptionBlock = new ContentDescriptionBlock((byte) 0);
                                block = descriptionBlock;
                                descriptionBlock.description = message;
                                // The fence publishes description before the block is remembered
                                // and shared.
                                VarHandle.storeStoreFence();
                                composer.updateRememberedValue(block);
                            }
                            Function1 semanticsBlock = (Function1) block;
                            Modifier badgeModifier = SemanticsModifiers.semantics(ModifierCompanion.INSTANCE, semanticsBlock);
                            BadgeContent content = new BadgeContent((byte) 0);
                            content.count = count;
                            VarHandle.storeStoreFence();
                            ComposeUtils.badge(badgeModifier, 0L, 0L, ComposeUtils.rememberComposableLambda(-286454727, content, composer), composer, 3072, 6);
                            composer.end(false);
                        } else {
                            if (show) {
                                composer.startReplaceGroup(1914949320);
                                ComposeUtils.badge(null, 0L, 0L, null, composer, 0, 15);
                            } else {
                                // This group stays empty, so the group structure is the same
                                // whichever branch runs.
                                composer.startReplaceGroup(-766106495);
                            }
                            composer.end(false);
                        }
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
            default:
                {
                    NavTab tab = (NavTab) payload;
                    int count = unreadCount;
                    boolean show = showPlaceholder;
                    Composer composer = (Composer) o1;
                    int changed = (Integer) o2;
                    if (composer.shouldExecute(1 & changed, (changed & 0x11) != 16)) {
                        Painter painter = Painters.painterResource(tab.icon, composer);
                        String description;
                        // A description is given only for zero unread with the placeholder shown.
                        // In every other case the icon gets null.
                        if (count == 0 && show) {
                            description = Helpers.stringResourceInGroup(composer, 192943216, R.string.unread_announcements, composer, false);
                        } else {
                            // This empty group takes the place of the string lookup's group on
                            // this branch.
                            composer.startReplaceGroup(1686321722);
                            composer.end(false);
                            description = null;
                        }
                        Icons.icon(painter, description, null, 0L, composer, 8, 12);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
