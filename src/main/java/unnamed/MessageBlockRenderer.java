package unnamed;

import java.text.DateFormat;
import java.util.Date;

public final class MessageBlockRenderer implements f11 {
    /**
     * Read without a null check, so it must be set before g runs.
     */
    public SupportMessage block;
    public final byte switching_field;

    /**
     * b fixes for this instance which part g renders.
     */
    public MessageBlockRenderer(byte b) {
        this.switching_field = b;
    }

    @Override
    public final Object g(Object composerArg, Object changedArg) {
        // 0 renders the title, 1 the creation date, and any other value the preview.
        byte b = this.switching_field;
        z04 unit = z04.a;

        switch (b) {

            case 0:
                h21 composer = (h21) composerArg;
                int changed = ((Number) changedArg).intValue();
                if ((composer.O(changed & 1, (changed & 3) != 2 ? true : false))) {
                    SupportMessage messageBlock = block;
                    String title = messageBlock.title;
                    // Unread messages use gz0.W and read ones gz0.Z.
                    jt3.b(title, null, 0, null, 0, messageBlock.unread ? gz0.W : gz0.Z, null, 0, null, 0, 2, false, 2, 0, null, composer, 0, 24960, 241598);
                } else composer.R();
                return unit;

            case 1:
                h21 dateComposer = (h21) composerArg;
                int dateChanged = ((Number) changedArg).intValue();
                if ((dateComposer.O(dateChanged & 1, (dateChanged & 3) != 2 ? true : false))) {
                    // createdAt is in seconds. Multiplying by 1000L gives epoch milliseconds in
                    // long arithmetic, e.g. 1000 s becomes 1,000,000 ms. The default locale and
                    // time zone apply.
                    final String timestamp = DateFormat.getDateInstance().format(new Date(block.createdAt * 1000L));
                    jt3.b(timestamp, null, 0, null, 0, null, null, 0, null, 0, 0, false, 0, 0, null, dateComposer, 0, 0, 262142);
                } else dateComposer.R();
                return unit;

            default:
                h21 previewComposer = (h21) composerArg;
                int previewChanged = ((Number) changedArg).intValue();
                if ((previewComposer.O(previewChanged & 1, (previewChanged & 3) != 2 ? true : false))) {
                    SupportMessage previewBlock = block;
                    String preview = previewBlock.preview;
                    // A blank preview falls back to the plain text of the markdown body
                    if (je3.f0(preview)) {
                        SupportMarkdown markdown = SupportMarkdown.INSTANCE;
                        String body = previewBlock.body;
                        // Each parsed block is reduced by SupportMarkdown.plain, and the results
                        // are joined with newlines.
                        preview = f50.D0(SupportMarkdown.parse(body), "\n", null, null,
                                new x(1, markdown, SupportMarkdown.class, "plain",
                                        "plain(Lcom/cyvato/vpx/support/SupportMarkdown$Block;)Ljava/lang/String;", 0,
                                        (byte) 8), 30);
                    }
                    jt3.b(preview, null, 0, null, 0, null, null, 0, null, 0, 2, false, 2, 0, null, previewComposer, 0, 24960, 241662);
                } else previewComposer.R();
        }
        return unit;
    }
}
