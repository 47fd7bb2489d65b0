/*
 * Value holder for two paragraph settings, compared and hashed on both fields. The no-argument
 * constructor leaves them false and 0, so its instance equals DEFAULT. Both fields are mutable, so
 * an instance must not change while it is a key in a hashed collection.
 */
package unnamed;

public final class PlatformParagraphStyle {
    public static final PlatformParagraphStyle DEFAULT = new PlatformParagraphStyle(0, false);
    public boolean includeFontPadding;
    public int emojiSupportMatch;

    public PlatformParagraphStyle(int emojiSupportMatch, boolean includeFontPadding) {
        this.emojiSupportMatch = emojiSupportMatch;
        this.includeFontPadding = includeFontPadding;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return result;
        }
        if (!(other instanceof PlatformParagraphStyle)) {
            return false;
        }
        PlatformParagraphStyle style = (PlatformParagraphStyle) other;

        boolean thisbol = this.includeFontPadding;
        boolean b = style.includeFontPadding;

        if (thisbol != b) {
            return false;
        }

        int thisint = this.emojiSupportMatch;
        int bInt = style.emojiSupportMatch;

        if (thisint != bInt) {
            return false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.includeFontPadding);
        int billo = result * 31;
        int b = this.emojiSupportMatch;
        // e.g. (0, false) hashes to 1237 * 31 + 0 = 38347, and (0, true) to 1231 * 31 = 38161.
        result = billo + b;
        return result;
    }

    @Override
    public final String toString() {
        // emojiSupportMatch is rendered through zq0.b rather than as a raw int.
        String result = "PlatformParagraphStyle(includeFontPadding=" + this.includeFontPadding + ", emojiSupportMatch=" + zq0.b(this.emojiSupportMatch) + ")";
        return result;
    }

    public PlatformParagraphStyle() {}
}
