/*
 * Value object over GL and EGL version and extension strings, with equality, hashing and a
 * readable form built from all four fields.
 */
package unnamed;

public final class GraphicDeviceInfo {
    public String eglExtensions;
    public String eglVersion;
    public String glExtensions;
    public String glVersion;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GraphicDeviceInfo)) {
            return false;
        }
        GraphicDeviceInfo graphicDeviceInfo = (GraphicDeviceInfo) obj;
        // Each field is dereferenced, so all four must be non-null; two instances are equal only
        // when every string matches.
        return this.glVersion.equals(graphicDeviceInfo.glVersion) && this.eglVersion.equals(graphicDeviceInfo.eglVersion) && this.glExtensions.equals(graphicDeviceInfo.glExtensions) && this.eglExtensions.equals(graphicDeviceInfo.eglExtensions);
    }

    @Override
    public final int hashCode() {
        // Folds the four hashes in the same field order as equals, applying XOR and then a
        // multiply by 1000003 at each step, so equal objects always get equal hashes.
        return ((((((this.glVersion.hashCode() ^ 1000003) * 1000003) ^ this.eglVersion.hashCode()) * 1000003) ^ this.glExtensions.hashCode()) * 1000003) ^ this.eglExtensions.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("GraphicDeviceInfo{glVersion=");
        sb.append(this.glVersion);
        sb.append(", eglVersion=");
        sb.append(this.eglVersion);
        sb.append(", glExtensions=");
        sb.append(this.glExtensions);
        sb.append(", eglExtensions=");
        return sb.append(this.eglExtensions).append("}").toString();
    }
}
