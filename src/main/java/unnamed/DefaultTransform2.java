/*
 * Shares one stateless transform that appends a FixedAspectRatioSpec built with ratio 1.0 and flag
 * true to whatever scope it is given.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class DefaultTransform2 implements ModifierTransform {
    public static final DefaultTransform2 INSTANCE;

    static {
        DefaultTransform2 transform = new DefaultTransform2();
        // Orders construction before the static field publishes the instance.
        VarHandle.storeStoreFence();
        INSTANCE = transform;
    }

    @Override // unnamed.ModifierTransform
    public final Scope apply(Scope enter) {
        return enter.then(new FixedAspectRatioSpec(1.0f, true));
    }
}
