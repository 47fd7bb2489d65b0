/*
 * Builds one shared Context2 whose source is an Identifier holding a fresh Object, and publishes
 * it as EMPTY.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public abstract class DefaultValues {
    public static final Context2 EMPTY;

    static {
        Context2 EMPTY_CONTEXT = new Context2();
        Object EMPTY_VALUE = new Object();
        Identifier emptyIdentifier = new Identifier();
        emptyIdentifier.value = EMPTY_VALUE;
        // The fences keep the identifier's and the context's writes ordered before EMPTY is
        // assigned.
        VarHandle.storeStoreFence();
        EMPTY_CONTEXT.source = emptyIdentifier;
        VarHandle.storeStoreFence();
        EMPTY = EMPTY_CONTEXT;
    }
}
