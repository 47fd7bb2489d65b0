package unnamed;

/**
 * Mutable holder without equals or hashCode, so entries compare by identity.
 */
public final class MeasureCacheEntry {
    public Modifier modifier;
    public long width;
    public long height;
    public h94 measurePolicy;
    public c80 content;
}
