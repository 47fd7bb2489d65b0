/*
 * Density view of a text layout state, used while auto-sizing text. Density and font scale come
 * from the state, and em sizes convert through the style's font size. measureAutoSize measures the
 * text at a candidate size by temporarily swapping the style, stores the result in measured, then
 * restores the original style.
 */
package unnamed;

public final class InternalAutoSizeDensity implements Context2 {
    public ValueWrapper measured;
    public TextLayoutState state;

    @Override
    public final float getDensity() {
        return state.density.getDensity();
    }

    @Override
    public final float toPx2(long v) {
        TextLayoutState s = state;
        // An em value is scaled by the style's font size in pixels, so 1.5em with a 16sp style
        // size gives toPx2(16sp) * 1.5. A style size that is em or unspecified cannot anchor the
        // conversion, so a warning is logged and 0 is returned.
        if (TextUnit.isEm(v)) {
            if (!TextUnit.isEm(s.style.spanStyle.fontSize)) {
                if (!TextUnit.b(s.style.spanStyle.fontSize, TextUnit.Unspecified)) {
                    return toPx2(s.style.spanStyle.fontSize) * TextUnit.getValue(v);
                }
                CoroutineGuard.warn("InternalAutoSize -> toPx(): Cannot convert Em to Px when style.fontSize is not set. Please specify a font size.");
            } else {
                CoroutineGuard.warn("InternalAutoSize -> toPx(): Cannot convert Em to Px when style.fontSize is Em\nDeclare the composable's style.fontSize with Sp units instead.");
            }
            return 0.0f;
        }
        return toDp(v) * getDensity();
    }

    @Override
    public final float getFontScale() {
        return state.density.getFontScale();
    }

    public final ValueWrapper measureAutoSize(long constraints, long size) {
        TextLayoutState s = state;
        Key old = s.style;
        // An em candidate is first resolved against the style's font size, so the style copy
        // receives a concrete size.
        if (TextUnit.isEm(size)) {
            size = TextSizeResolver.resolve(s.style.spanStyle.fontSize, size);
        }
        if (!TextUnit.b(size, s.style.spanStyle.fontSize)) {
            Key copy = Key.copy(s.style, 0L, size, null, null, 0L, 0L, null, 16777213);
            s.updateStyle(copy);
        }
        long c = constraints;
        if (s.maxLines > 1) {
            LayoutDirection ld = s.layoutDirection;
            ld.getClass();
            c = s.applyMaxLinesConstraint(constraints, ld);
        }
        LayoutDirection ld = s.layoutDirection;
        ld.getClass();
        MeasureResult mr = s.measure(c, ld);
        LayoutDirection ld2 = s.layoutDirection;
        ld2.getClass();
        ValueWrapper result = s.buildSpan(ld2, c, mr);
        measured = result;
        s.updateStyle(old);
        return result;
    }
}
