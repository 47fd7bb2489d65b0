/*
 * Computes a point's offset along a quarter-circle arc. setProgress must run first. It turns an
 * input value into a fraction of the start/end range, eases it through easingTable and caches the
 * sine and cosine of the eased angle. getDeltaX and getDeltaY then read those cached values.
 */
package unnamed;

public final class ArcMotion {
    public float startValue;
    public float endValue;
    public float paddingX;
    public float paddingY;
    public float originX;
    public float originY;
    public float startAngle;
    public float sinValue;
    public float cosValue;
    public float[] easingTable;
    public float inverseRange;
    public float radius;
    public float direction;
    public float scaleX;
    public float scaleY;
    public boolean reversed;
    public float endAngle;
    public float currentX;

    /**
     * Scales the vector (scaleX·cos, −scaleY·sin) to length radius and applies direction. Example:
     * scaleX 2, cos 1 and sin 0 give dx 2 and hypot 2, so the result is radius·direction.
     */
    public final float getDeltaX() {
        float dx = scaleX * cosValue;
        float dy = -scaleY * sinValue;
        float scale = radius / (float) Math.hypot(dx, dy);
        return dx * direction * scale;
    }

    public final float getDeltaY() {
        float dx = scaleX * cosValue;
        float dy = -scaleY * sinValue;
        float scale = radius / (float) Math.hypot(dx, dy);
        return dy * direction * scale;
    }

    // Maps the value through the easing table to a quarter-turn angle and caches its sine and cosine.
    public final void setProgress(float f) {
        float progress = (direction == -1.0F ? endValue - f : f - startValue) * inverseRange;
        float eased = 0.0F;
        if (!(progress <= 0.0F)) {
            eased = 1.0F;
            if (!(progress >= 1.0F)) {
                float scaled = progress * 100.0F;
                // Only fractions strictly between 0 and 1 reach here, so index runs from 0 to 99
                // and the table needs at least 101 entries. Example: fraction 0.255 gives scaled
                // 25.5 and index 25, so the result lies halfway between entries 25 and 26.
                int index = (int) scaled;
                float[] table = this.easingTable;
                float low = table[index];
                eased = (table[index + 1] - low) * (scaled - index) + low;
            }
        }
        double angle = eased * 1.5707964F;
        sinValue = (float) Math.sin(angle);
        cosValue = (float) Math.cos(angle);
    }
}
