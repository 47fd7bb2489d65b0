/*
 * Composable body for one part of an Announcement, chosen by switching_field: 0 draws the title, 1
 * the creation date, any other value a text preview built from the markdown body. block must be
 * assigned before invoke runs, since every drawing branch reads it. Each branch decodes the change
 * bits, draws when the composer says the group should run and otherwise skips to the group end,
 * then returns Unit.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.TextStyle;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class MessageBlockRenderer implements Function2 {
    /**
     * Must be set after construction and before the first invoke.
     */
    public Announcement block;
    public final byte switching_field;

    public MessageBlockRenderer(byte b) {
        this.switching_field = b;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        byte b = this.switching_field;
        Unit unit = Unit.INSTANCE;

        switch (b) {

            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The first argument is false only when the low two bits of changed equal 2; when
                // shouldExecute returns false the group is skipped rather than redrawn.
                if ((composer.shouldExecute((changed & 3) != 2 ? true : false, changed & 1))) {
                    Announcement messageBlock = block;
                    String title = messageBlock.getTitle();
                    // Announcement keeps no read state, so every title takes the normal weight.
                    ScreenInterop.text(title, FontWeight.Companion.getNormal(), 2, composer, 0);
                } else composer.skipToGroupEnd();
                return unit;

            case 1:
                Composer dateComposer = (Composer) composerArg;
                int dateChanged = ((Number) changedArg).intValue();
                if ((dateComposer.shouldExecute((dateChanged & 3) != 2 ? true : false, dateChanged & 1))) {
                    // createdAt is multiplied by 1000 because Date takes milliseconds, e.g. 86,400
                    // gives 86,400,000 ms; the date format follows the default locale.
                    final String timestamp = DateFormat.getDateInstance().format(new Date(block.getCreatedAt() * 1000L));
                    ScreenInterop.text(timestamp, (TextStyle) null, dateComposer, 0);
                } else dateComposer.skipToGroupEnd();
                return unit;

            default:
                Composer previewComposer = (Composer) composerArg;
                int previewChanged = ((Number) changedArg).intValue();
                if ((previewComposer.shouldExecute((previewChanged & 3) != 2 ? true : false, previewChanged & 1))) {
                    Announcement previewBlock = block;
                    // Announcement has no preview of its own.
                    String preview = "";
                    // A blank preview falls back to the plain text of the markdown body
                    if (StringsKt.isBlank(preview)) {
                        MarkdownParser markdown = MarkdownParser.INSTANCE;
                        // The limit -1 passed below disables truncation, so "..." never appears;
                        // two blocks whose plain forms are "a" and "b" give "a\nb".
                        String body = previewBlock.getText();
                        // Each parsed block is reduced by MarkdownParser.plain, and the results
                        // are joined with newlines.
                        preview = CollectionsKt.joinToString(MarkdownParser.parse(body), "\n", "", "", -1, "...",
                                (Function1) parsed -> markdown.plain((MarkdownBlock) parsed));
                    }
                    // Unlike the title, the preview passes a null weight.
                    ScreenInterop.text(preview, (FontWeight) null, 2, previewComposer, 0);
                } else previewComposer.skipToGroupEnd();
        }
        return unit;
    }
}
