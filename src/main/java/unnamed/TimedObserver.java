/*
 * Subtype of Transformer2 that declares no members of its own.
 */
package unnamed;

public interface TimedObserver extends Transformer2 {
}
