/*
 * Returns the single shared LongQuadSerializer instance as a ValueSerializer.
 */
package unnamed;

public final class LongQuadCompanion {
    public final ValueSerializer serializer() {
        return LongQuadSerializer.INSTANCE;
    }
}
