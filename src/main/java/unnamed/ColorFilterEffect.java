/*
 * Builds a circular, tinted draw action for a draw scope. applyEffect reads color, shader and
 * enabled, and makes a circle shape whose radius is half the float packed in the upper 32 bits of
 * the target size. It wraps a blend-mode color filter, built from the upper 32 bits of color and
 * mode code 5, in a TintFilter. It returns whatever scope.drawWith yields for the assembled
 * action.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

import java.lang.invoke.VarHandle;

public final class ColorFilterEffect
        implements Callback {
    public long color;
    public Thunk shader;
    public boolean enabled;

    @Override
    public final Object applyEffect(Object object) {
        long color = this.color;
        Thunk shader = this.shader;
        boolean enabled = this.enabled;
        DrawScope2 scope = (DrawScope2) object;

        ShapePath shape = Subscriber.circleShape(
                        scope,
                        Float.intBitsToFloat((int) (scope.target.size() >> 32)) / 2.0F
                );

        int argb = Radix.extractHigh32(color);
        BlendMode mode = ChannelFactory.blendModeOf(5);
        BlendModeColorFilter filter = new BlendModeColorFilter(argb, mode);
        TintFilter tint = new TintFilter();
        tint.filter = filter;
        tint.color = color;
        tint.mode = 5;
        VarHandle.storeStoreFence();
        DrawAction action = new DrawAction((byte) 0);
        action.shader = shader;
        action.enabled = enabled;
        action.shape = shape;
        action.tint = tint;
        VarHandle.storeStoreFence();
        return scope.drawWith(action);
    }
}
