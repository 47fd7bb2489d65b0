/*
 * Holds an aspect ratio and an enabled flag as a value, compares and hashes on both, creates a
 * node carrying them and copies them onto an existing node.
 */
package unnamed;

public final class FixedAspectRatioSpec extends ModifierNodeElementBase {
    public final float aspectRatio;
    public final boolean enabled;

    /**
     * Creates a fixed aspect ratio modifier.
     */
    public FixedAspectRatioSpec(float aspectRatio, boolean enabled) {
        this.aspectRatio = aspectRatio;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        FixedAspectRatioSpec other =
                object instanceof FixedAspectRatioSpec ? (FixedAspectRatioSpec) object : null;
        if (other == null) {
            return false;
        }

        // The comparison uses ==, so a spec with a NaN ratio is equal only to itself.
        return (aspectRatio == other.aspectRatio
                && enabled == other.enabled);

    }

    @Override
    public final int hashCode() {
        // true and false hash to 1231 and 1237, so two specs with the same ratio differ by 6.
        return 31 * (Float.hashCode(aspectRatio)) + Boolean.hashCode(enabled);
    }

    @Override
    public final BaseNode createConfig() {
        AspectRatioNode node = new AspectRatioNode();
        node.aspectRatio = aspectRatio;
        node.enabled = enabled;
        return node;
    }

    @Override
    public final void applyTo(BaseNode node) {
        // Throws ClassCastException if given a node other than an AspectRatioNode.
        AspectRatioNode config = ((AspectRatioNode) node);
        config.aspectRatio = this.aspectRatio;
        config.enabled = this.enabled;
    }

}
