/*
 * Compares text layout settings by value. These are the paint's size, scale, skew, letter spacing,
 * font features, flags, locales, elegant-height mode and typeface, plus text direction, break
 * strategy and hyphenation frequency. equals, hashCode and toString all read the paint when
 * called, so it must be set before any of them runs. Changing the paint after an instance is
 * stored as a hash key can change its hash.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public TextPaint paint;
    public TextDirectionHeuristic textDir;
    public int breakStrategy;
    public int hyphenationFrequency;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }
        TextLayoutParams textLayoutParams = (TextLayoutParams) obj;
        Paint textPaint = this.paint;
        int i = this.breakStrategy;
        int i2 = textLayoutParams.breakStrategy;
        Paint textPaint2 = textLayoutParams.paint;
        // The cheap integer and float checks come before the locale and typeface comparisons.
        // Floats are compared with !=, so a NaN text size never matches, not even against itself.
        if (i != i2 || this.hyphenationFrequency != textLayoutParams.hyphenationFrequency || textPaint.getTextSize() != textPaint2.getTextSize() || textPaint.getTextScaleX() != textPaint2.getTextScaleX() || textPaint.getTextSkewX() != textPaint2.getTextSkewX() || textPaint.getLetterSpacing() != textPaint2.getLetterSpacing() || !TextUtils.equals(textPaint.getFontFeatureSettings(), textPaint2.getFontFeatureSettings()) || textPaint.getFlags() != textPaint2.getFlags() || !textPaint.getTextLocales().equals(textPaint2.getTextLocales()) || textPaint.isElegantTextHeight() != textPaint2.isElegantTextHeight()) {
            return false;
        }
        // Two null typefaces count as equal, but a null on only one side does not.
        if (textPaint.getTypeface() == null) {
            if (textPaint2.getTypeface() != null) {
                return false;
            }
        } else if (!textPaint.getTypeface().equals(textPaint2.getTypeface())) {
            return false;
        }
        // Text direction is compared by reference rather than with equals.
        return this.textDir == textLayoutParams.textDir;
    }

    @Override
    public final int hashCode() {
        Paint textPaint = this.paint;
        // Font feature settings are left out of the hash even though equals checks them. Leaving a
        // field out still gives equal objects equal hashes.
        return Objects.hash(new Object[]{Float.valueOf(textPaint.getTextSize()), Float.valueOf(textPaint.getTextScaleX()), Float.valueOf(textPaint.getTextSkewX()), Float.valueOf(textPaint.getLetterSpacing()), Integer.valueOf(textPaint.getFlags()), textPaint.getTextLocales(), textPaint.getTypeface(), Boolean.valueOf(textPaint.isElegantTextHeight()), this.textDir, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
    }

    @Override
    public final String toString() {
        Paint textPaint = this.paint;
        StringBuilder sb = new StringBuilder("textSize=");
        sb.append(textPaint.getTextSize());
        sb.append(", textScaleX=");
        sb.append(textPaint.getTextScaleX());
        sb.append(", textSkewX=");
        sb.append(textPaint.getTextSkewX());
        sb.append(", letterSpacing=");
        sb.append(textPaint.getLetterSpacing());
        sb.append(", elegantTextHeight=");
        sb.append(textPaint.isElegantTextHeight());
        sb.append(", textLocale=");
        sb.append(textPaint.getTextLocales());
        sb.append(", typeface=");
        sb.append(textPaint.getTypeface());
        // Font variation settings appear only in this string; neither equals nor hashCode reads
        // them.
        sb.append(", variationSettings=");
        sb.append(textPaint.getFontVariationSettings());
        sb.append(", textDir=");
        sb.append(this.textDir);
        sb.append(", breakStrategy=");
        sb.append(this.breakStrategy);
        sb.append(", hyphenationFrequency=");
        sb.append(this.hyphenationFrequency);
        StringBuilder sb2 = new StringBuilder("{");
        sb2.append(sb.toString());
        sb2.append("}");
        return sb2.toString();
    }
}
