/*
 * Returns the provider's value unwrapped through Results.unwrap, cast to ResolvedItem when id is 0
 * and to ResolvedEntry otherwise; provider must be set before get is called.
 */
package unnamed;

public final class ResolvedValueProvider implements ZipTarget {
    public final byte id;

    public ValueHolder provider;

    public ResolvedValueProvider(byte b) {
        this.id = b;
    }

    @Override
    public final Object get() {
        byte b = this.id;
        ValueHolder provider = this.provider;
        switch (b) {
            case 0:
                return (ResolvedItem) Results.unwrap(provider.getValue());
            default:
                return (ResolvedEntry) Results.unwrap(provider.getValue());
        }
    }
}
