/*
 * A Kotlin function type whose single method compute returns an untyped result.
 */
package unnamed;

public interface ResultSupplier extends kotlin.Function<Object> {
    Object compute();
}
