/*
 * Returns itself from self and carries a mutable payload that self leaves untouched.
 */
package unnamed;

public final class SelfProvider implements InstanceSource {
    public Payload payload;

    @Override // unnamed.InstanceSource
    public final Object self() {
        return this;
    }
}
