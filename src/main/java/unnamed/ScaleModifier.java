/*
 * Layer callback that offsets, elevates, shapes and clips a layer, using an overscroll animation
 * value and two offsets.
 */
package unnamed;

public final class ScaleModifier implements Callback {
    public OverscrollState sizeState;
    public LayerShape alignment;
    public boolean enabled;
    public float endOffset;
    public float startOffset;

    @Override
    public final Object apply(Object obj) {
        OverscrollState sizeState = this.sizeState;
        boolean enabled = this.enabled;
        float startOffset = this.startOffset;
        float endOffset = this.endOffset;
        LayerShape alignment = this.alignment;
        LayerScope scope = (LayerScope) obj;
        boolean hasOverscroll = ((Number) sizeState.animation.getValue()).floatValue() > 0;
        byte count = 0;
        if (hasOverscroll || enabled) {
            count = 1;
        }
        // Reads the float packed in the low 32 bits of scope.size; with an animation value of 0.5,
        // toPx(startOffset) of 100 and that float at 80, offsetY is 50 - 80 = -30.
        long j = scope.size;
        float f = Float.intBitsToFloat((int) (j & 4294967295L));
        float value = ((Number) sizeState.animation.getValue()).floatValue() * scope.toPx(startOffset);
        scope.setOffsetY(value - f);
        // Elevation is density times endOffset while the animation is above zero or enabled is
        // set, and zero otherwise.
        float f1 = count != 0 ? scope.density.getDensity() * endOffset : 0.0f;
        scope.setElevation(f1);
        scope.setShape(alignment);
        scope.setClip(true);
        return Unit.INSTANCE;
    }
}
