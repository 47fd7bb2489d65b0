/*
 * resolve reads the resolved value of the RequestHolder in source.payload and passes it through
 * Assertions.checkNotNull before returning it.
 */
package unnamed;

public final class ResolvableHolder {
    public ResolvableHolder parent;
    public Request source;

    public final ResolvedValue resolve() {
        ResolvedValue resolved = ((RequestHolder) this.source.payload).getResolved();
        Assertions.checkNotNull(resolved);
        return resolved;
    }
}
