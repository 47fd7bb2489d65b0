/*
 * Closing passes z04.a to the held composition's n method.
 */
package unnamed;

public final class ComposeViewCloser implements zq3 {
    public xq composition;

    @Override
    public void close() {
        this.composition.n(z04.a);
    }
}
