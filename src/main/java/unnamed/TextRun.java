/*
 * Immutable run of styled text with bold, italic and code flags and an optional link. withText
 * copies a run with new text and the same style and link.
 */
package unnamed;

public final class TextRun {
    public final boolean bold;
    public final boolean code;
    public final boolean italic;
    public final String text;
    public final String url;

    public TextRun(String str, boolean z, boolean z2, boolean z3, String str2) {
        // Calling getClass rejects a null text with NullPointerException; url may be null.
        str.getClass();
        this.text = str;
        this.bold = z;
        this.italic = z2;
        this.code = z3;
        this.url = str2;
    }

    public static TextRun withText(TextRun textRun, String str) {
        return new TextRun(str, textRun.bold, textRun.italic, textRun.code, textRun.url);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextRun)) {
            return false;
        }
        TextRun textRun = (TextRun) obj;
        // Objects.equals lets two null urls compare equal.
        return java.util.Objects.equals(this.text, textRun.text) && this.bold == textRun.bold && this.italic == textRun.italic && this.code == textRun.code && java.util.Objects.equals(this.url, textRun.url);
    }

    @Override
    public final int hashCode() {
        // Starts from the text hash times 31, folds in each flag through HashCombiner with 31, and
        // adds the url hash last, counting a null url as 0.
        int c = HashCombiner.withBoolean(HashCombiner.withBoolean(HashCombiner.withBoolean(this.text.hashCode() * 31, 31, this.bold), 31, this.italic), 31, this.code);
        String str = this.url;
        return c + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Run(text=");
        sb.append(this.text);
        sb.append(", bold=");
        sb.append(this.bold);
        sb.append(", italic=");
        sb.append(this.italic);
        sb.append(", code=");
        sb.append(this.code);
        sb.append(", url=");
        return sb.append(this.url).append(")").toString();
    }
}
