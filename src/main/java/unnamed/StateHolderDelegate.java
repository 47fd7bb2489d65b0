/*
 * Answers both getters by fetching delegate.current() anew on each call and returning that
 * object's value.
 */
package unnamed;

public final class StateHolderDelegate implements ValueSupplier {
    public SupplierSource delegate;
    public BindingTarget binding;
    public StateHolder stateHolder;
    public DelegatePolicy policy;

    @Override
    public final Object getPrimary() {
        return delegate.current().getPrimary();
    }

    @Override
    public final Object getSecondary() {
        return delegate.current().getSecondary();
    }
}
