/*
 * Carries one LongValue, fixed at construction, under the ComponentMarker interface.
 */
package unnamed;

public final class DelegatingWrapper implements ComponentMarker {
    public final LongValue delegate;

    public DelegatingWrapper(LongValue longValue) {
        this.delegate = longValue;
    }
}
