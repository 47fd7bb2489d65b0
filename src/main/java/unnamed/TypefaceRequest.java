/*
 * Describes a typeface request by font family, weight, style, synthesis and resource-loader cache
 * key. equals and hashCode cover all five fields, and toString prints the style and synthesis
 * codes by name.
 */
package unnamed;

import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import kotlin.jvm.internal.Intrinsics;

public final class TypefaceRequest {
    public final FontFamily fontFamily;
    public final FontWeight fontWeight;
    public final Object resourceLoaderCacheKey;
    public final int fontStyle;
    public final int fontSynthesis;

    public TypefaceRequest(FontFamily fontFamily, FontWeight fontWeight, int fontStyle, int fontSynthesis, Object resourceLoaderCacheKey) {
        this.fontFamily = fontFamily;
        this.fontWeight = fontWeight;
        this.fontStyle = fontStyle;
        this.fontSynthesis = fontSynthesis;
        this.resourceLoaderCacheKey = resourceLoaderCacheKey;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TypefaceRequest)) {
            return false;
        }
        TypefaceRequest other = (TypefaceRequest) obj;
        // Family and weight use null-safe equality, style and synthesis are compared as ints, and
        // the cache key is compared last.
        if (!Intrinsics.areEqual(this.fontFamily, other.fontFamily) || !Intrinsics.areEqual(this.fontWeight, other.fontWeight)) {
            return false;
        }
        if (this.fontStyle == other.fontStyle && this.fontSynthesis == other.fontSynthesis) {
            return Intrinsics.areEqual(this.resourceLoaderCacheKey, other.resourceLoaderCacheKey);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        FontFamily family = this.fontFamily;
        // Weight contributes its numeric getWeight value, so fontWeight must be non-null here even
        // though equals tolerates null. A null family or cache key adds 0.
        int hash = ((family == null ? 0 : family.hashCode()) * 31 + this.fontWeight.getWeight()) * 31;
        hash = Formatter2.hashInt(this.fontStyle, hash, 31);
        hash = Formatter2.hashInt(this.fontSynthesis, hash, 31);
        Object key = this.resourceLoaderCacheKey;
        return hash + (key != null ? key.hashCode() : 0);
    }

    @Override
    public final String toString() {
        int i = this.fontStyle;
        // fontStyle 0 prints Normal and 1 prints Italic; any other code prints Invalid.
        String str = i == 0 ? "Normal" : i == 1 ? "Italic" : "Invalid";
        StringBuilder sb = new StringBuilder();
        sb.append("TypefaceRequest(fontFamily=");
        sb.append(this.fontFamily);
        sb.append(", fontWeight=");
        sb.append(this.fontWeight);
        sb.append(", fontStyle=");
        sb.append((Object) str);
        sb.append(", fontSynthesis=");
        int i2 = this.fontSynthesis;
        // fontSynthesis 0, 1, 2 and 65535 print None, Weight, Style and All; any other value, such
        // as 3, prints Invalid.
        sb.append((Object) (i2 == 0 ? "None" : i2 == 1 ? "Weight" : i2 == 2 ? "Style" : i2 == 65535 ? "All" : "Invalid"));
        sb.append(", resourceLoaderCacheKey=");
        sb.append(this.resourceLoaderCacheKey);
        sb.append(')');
        return sb.toString();
    }
}
