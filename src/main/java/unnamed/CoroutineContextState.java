/*
 * Plain mutable holder for four objects and a ThreadLocal, with no behaviour.
 */
package unnamed;

public final class CoroutineContextState {
    public td0 first;
    public g63 second;
    public ThreadLocal threadLocal;
    public et3 third;
    public td0 fourth;
}
