/*
 * Supplies value holders for provided values, reusing the current holder when it still fits a
 * request and building a new one otherwise. The constructor derives the default store from a
 * supplier. createEntry wraps a plain value in a ProviderRequest. resolve decides for each request
 * whether to update, keep or replace the existing holder.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public abstract class StateProvider {
    public DerivedHolder store;

    public StateProvider(ResultSupplier supplier) {
        DerivedHolder state = new DerivedHolder();
        state.state = ComposeUtils.derive(supplier);
        VarHandle.storeStoreFence();
        store = state;
    }

    public ProviderRequest createEntry(Object value) {
        return new ProviderRequest(this, value, value == null, null, false);
    }

    public ValueHolder getStore() {
        return store;
    }

    public final ValueHolder resolve(ProviderRequest request, ValueHolder current) {
        ValueHolder state = null;

        // A dynamic request updates a DynamicHolder in place and keeps it; a StaticHolder is kept
        // only for a non-dynamic request whose value equals the stored one, and only when that
        // value is non-null or explicitly null.
        if (current instanceof DynamicHolder) {
            if (request.dynamic) {
                DynamicHolder mutableState = (DynamicHolder) current;
                mutableState.state.setValue(request.getValue());
                state = mutableState;
            }
        } else if (current instanceof StaticHolder) {
            if (request.explicitNull || request.rawValue != null) {
                if (!request.dynamic) {
                    Object value = request.getValue();
                    StaticHolder staticState = (StaticHolder) current;
                    if (SharedHelpers.safeEquals(value, staticState.value)) {
                        state = staticState;
                    }
                }
            }
        } else if (current instanceof ComputedHolder) {
            request.getClass();
        }

        // Otherwise a new holder is made: a StaticHolder for a non-dynamic request, or a
        // ResultCache wrapped in a DynamicHolder, using PolicyKind.KIND_21 when no policy is
        // given.
        if (state == null) {
            if (!request.dynamic) {
                Object value = request.getValue();
                ValueHolder staticState = new StaticHolder(value);
                return staticState;
            }

            Object value = request.rawValue;
            Resettable policy = request.policy;
            Resettable resolvedPolicy = (policy == null) ? PolicyKind.KIND_21 : policy;
            ResultCache state2 = new ResultCache(value, resolvedPolicy);

            DynamicHolder mutableState = new DynamicHolder();
            mutableState.state = state2;
            VarHandle.storeStoreFence();
            return mutableState;
        }

        return state;
    }
}
