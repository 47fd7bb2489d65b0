/*
 * Measures the single-line width of styled text for layout and caches the result. It uses the
 * boring-layout width when the platform reports one. Otherwise it uses the desired width of a copy
 * whose non-metric styles were removed. Half a pixel is added when letter spacing is set.
 * getStrippedText is lazy and is reused by measureWidth.
 */
package unnamed;

import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.MetricAffectingSpan;
import androidx.compose.ui.text.android.SpannedExtensions_androidKt;
import androidx.compose.ui.text.android.TextLayout_androidKt;
import androidx.compose.ui.text.android.style.LetterSpacingSpanEm;
import androidx.compose.ui.text.android.style.LetterSpacingSpanPx;

public final class CharSequenceMeasure {
    public CharSequence strippedText;
    public float cachedWidth;
    public BoringLayout.Metrics boringMetrics;
    /**
     * Kept apart from boringMetrics because a null result from isBoring is valid and must not
     * trigger a second check.
     */
    public boolean boringChecked;
    public float lineSpacing;
    public CharSequence text;
    public TextPaint paint;
    public int direction;

    public final CharSequence getStrippedText() {
        CharSequence s = this.strippedText;
        if (s == null) {
            CharSequence s2 = this.text;
            if (s2 instanceof Spanned) {
                Spanned sp = (Spanned) s2;
                if (SpannedExtensions_androidKt.hasSpan(sp, CharacterStyle.class)) {
                    // Drop the styles that do not affect text metrics
                    CharacterStyle[] spans = sp.getSpans(0, s2.length(), CharacterStyle.class);
                    if (spans != null && spans.length != 0) {
                        SpannableString copy = null;
                        for (CharacterStyle style : spans) {
                            if (!(style instanceof MetricAffectingSpan)) {
                                if (copy == null) {
                                    // Copied only once, on the first span to drop, so text with
                                    // only metric-affecting spans is returned as is.
                                    copy = new SpannableString(s2);
                                }
                                copy.removeSpan(style);
                            }
                        }
                        if (copy != null) {
                            s2 = copy;
                        }
                    }
                }
            }
            this.strippedText = s2;
            return s2;
        }
        return s;
    }

    public final float measureWidth() {
        CharSequence text = this.text;
        TextPaint paint = this.paint;
        float width = this.cachedWidth;
        // NaN marks an unmeasured width; cachedWidth must start as NaN, since at 0 this returns 0
        // without measuring.
        if (!Float.isNaN(width)) {
            return width;
        }
        if (!this.boringChecked) {
            this.boringMetrics = BoringLayout.isBoring(text, paint, TextLayout_androidKt.getTextDirectionHeuristic(this.direction), true, null);
            this.boringChecked = true;
        }
        BoringLayout.Metrics m = this.boringMetrics;
        float width2 = m != null ? m.width : -1;
        // isBoring yields null for text that is not boring, giving -1 here; the fallback rounds
        // up, so 12.3 becomes 13.
        if (width2 < 0.0f) width2 = (float) Math.ceil(Layout.getDesiredWidth(getStrippedText(), 0, getStrippedText().length(), paint));
        // Letter spacing adds half a pixel to any non-zero width, as when 13 becomes 13.5; a zero
        // width stays 0.
        if (width2 != 0.0f) {
            if ((text instanceof Spanned) && (SpannedExtensions_androidKt.hasSpan((Spanned) text, LetterSpacingSpanPx.class) || SpannedExtensions_androidKt.hasSpan((Spanned) text, LetterSpacingSpanEm.class))) {
                width2 += 0.5f;
            } else if (paint.getLetterSpacing() != 0f) {
                width2 += 0.5f;
            }
        }
        this.cachedWidth = width2;
        return width2;
    }
}
