/*
 * Holds a single mutable string and bases equality, hashing and text form on it.
 */
package unnamed;

public final class GeoIp extends GeoLookup {
    public static final GeoIpCompanion Companion = new GeoIpCompanion();
    public String value;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GeoIp)) return false;
        return SharedHelpers.safeEquals(value, ((GeoIp) other).value);
    }

    @Override
    public final int hashCode() {
        // Requires value to be non-null, because its hashCode is called directly.
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return Formatter2.formatField("GeoIp(value=", value, ")");
    }
}
