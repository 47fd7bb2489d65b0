/*
 * Mutable holder for two Callback references, named first and second.
 */
package unnamed;

public final class StateHolder {
    public Callback first;
    public Callback second;
}
