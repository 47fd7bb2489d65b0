/*
 * Context element, found under the shared KEY, that exposes its owner's trace and enabled flag.
 * get, minusKey and plus defer to SharedHelpers, and fold applies the operation once to this
 * element. getList ignores depth and returns owner.collectTrace(), and isEnabled reads
 * owner.enabled, so owner must be set before either is called. reportFailure attaches a hook
 * holding this element and the given owner to the throwable.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.List;

public final class KeyedCollectionHolder
        implements TraceProvider, ContextElement {
    public static final ElementKey KEY = new ElementKey((byte) 23);
    public TraceSource owner;

    @Override
    public final ContextElement get(Key key) {
        return SharedHelpers.filterByKey(this, key);
    }

    @Override
    public final Object fold(FoldOperation operation, Object initial) {
        return operation.apply(initial, this);
    }

    @Override
    public final ContextChain minusKey(Key key) {
        return SharedHelpers.matchKeyOrEmpty(this, key);
    }

    public final void reportFailure(Throwable cause, Object owner) {
        TraceHook error = new TraceHook((byte) 15);
        error.element = this;
        error.value = owner;
        VarHandle.storeStoreFence();
        ErrorTraces.attach(cause, error);
    }

    @Override
    public final List getList(Integer depth) {
        return this.owner.collectTrace();
    }

    @Override
    public final Key getKey() {
        return KEY;
    }

    @Override
    public final boolean isEnabled() {
        return this.owner.enabled;
    }

    @Override
    public final ContextChain plus(ContextChain context) {
        return SharedHelpers.replaceIfEmpty(this, context);
    }
}
