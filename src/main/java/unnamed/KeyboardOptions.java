/*
 * Immutable set of four keyboard settings whose values come from a bit mask: each of the low four
 * bits swaps the caller's or a fixed value for another. equals and hashCode use all four fields,
 * and toString renders them through helper formatters, with the remaining option names printed as
 * fixed text.
 */
package unnamed;

public final class KeyboardOptions {
    /**
     * Mask 127 sets bits 1, 2, 4 and 8, giving capitalization -1, autoCorrectEnabled null,
     * keyboardType 0 and imeAction -1; the passed imeAction 0 is ignored.
     */
    public static final KeyboardOptions Default = new KeyboardOptions(0, 127);

    public final int capitalization;
    public final Boolean autoCorrectEnabled;
    public final int keyboardType;
    public final int imeAction;

    public KeyboardOptions(final int imeAction, final int mask) {
        // Bit 1 gives -1, bit 2 gives null, bit 8 replaces imeAction with -1, while bit 4 works
        // the other way: clear gives 5, set gives 0; e.g. imeAction 3 with mask 0 gives 0, FALSE,
        // 5 and 3.
        final int capitalization = (mask & 1) != 0 ? -1 : 0;
        final Boolean autoCorrectEnabled = (mask & 2) != 0 ? null : Boolean.FALSE;
        final int keyboardType = (mask & 4) == 0 ? 5 : 0;
        final int resolvedImeAction = (mask & 8) != 0 ? -1 : imeAction;
        this.capitalization = capitalization;
        this.autoCorrectEnabled = autoCorrectEnabled;
        this.keyboardType = keyboardType;
        this.imeAction = resolvedImeAction;
    }

    @Override
    public final boolean equals(final Object other) {
        final boolean b = true;
        if (this == other) {
            return b;
        }
        if (other instanceof KeyboardOptions) {
            final KeyboardOptions options = (KeyboardOptions) other;
            // autoCorrectEnabled may be null, so it is compared through se1.k instead of a direct
            // equals call.
            if (this.capitalization == options.capitalization
                   && se1.k(this.autoCorrectEnabled, options.autoCorrectEnabled)
                   && this.keyboardType == options.keyboardType
                   && this.imeAction == options.imeAction) {
                return b;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        final int v = Integer.hashCode(capitalization) * 31;
        final Boolean correctEnabled = this.autoCorrectEnabled;
        // A null autoCorrectEnabled contributes 0 while FALSE contributes 1237, so the two hash
        // differently.
        final int hashCode = (v + (correctEnabled != null ? correctEnabled.hashCode() : 0)) * 31;
        final int withKeyboardType = yu.e(keyboardType, hashCode, 31);
        return yu.e(imeAction, withKeyboardType, 29791);
    }

    @Override
    public final String toString() {
        // The trailing option names are fixed text; the class holds no such fields.
        return "KeyboardOptions(capitalization=" +
           si1.a(capitalization) +
          ", autoCorrectEnabled=" +
         autoCorrectEnabled +
          ", keyboardType=" +
          ui1.a(keyboardType) +
          ", imeAction=" +
         fa1.b(imeAction) +
          ", platformImeOptions=nullshowKeyboardOnFocus=null, hintLocales=null)";
    }
}
