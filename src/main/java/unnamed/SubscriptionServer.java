/*
 * Data record for one server entry in a subscription catalog, holding its location, type, usage
 * and network details along with its outbound list. Derived checks report whether the download
 * limit is used up, whether there are no outbounds, and why the server type cannot be used. equals
 * and hashCode cover all thirteen fields in declaration order, and toString prints them in the
 * same order.
 */
package unnamed;

import java.util.List;

public final class SubscriptionServer {
    public String id;
    public String name;
    public String country;
    public double latitude;
    public double longitude;
    public boolean isElite;
    public String serverType;
    /**
     * When this is null, isStale returns false whatever bytesDownloaded is.
     */
    public Long downloadLimit;
    public long bytesDownloaded;
    public boolean supportsIPv6;
    public boolean isHomeNode;
    public List<String> lanSubnets;
    public List<SubscriptionOutbound> outbounds;

    public SubscriptionServer(String id, String name, String country, double latitude, double longitude, boolean isElite, String serverType, Long downloadLimit, long bytesDownloaded, boolean supportsIPv6, boolean isHomeNode, List<String> lanSubnets, List<SubscriptionOutbound> outbounds) {
        this.id = id;
        this.name = name;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isElite = isElite;
        this.serverType = serverType;
        this.downloadLimit = downloadLimit;
        this.bytesDownloaded = bytesDownloaded;
        this.supportsIPv6 = supportsIPv6;
        this.isHomeNode = isHomeNode;
        this.lanSubnets = lanSubnets;
        this.outbounds = outbounds;
    }

    /**
     * Returns the country field unchanged; no conversion happens here.
     */
    public final String getCountryCode() {
        return country;
    }

    /** The download limit is used up; a catalog refresh may bring new usage figures. */
    public final boolean isStale() {
        // The boxed limit is unboxed for the comparison. For example, with a limit of 1000, 1000
        // bytes downloaded is stale and 999 is not.
        return downloadLimit != null && bytesDownloaded >= downloadLimit;
    }

    /** The server lists no outbound at all. */
    public final boolean isDisabled() {
        // A null list counts as disabled, the same as an empty one.
        return outbounds == null || outbounds.isEmpty();
    }

    /** Why the engine cannot use this server, or null. Only zray-core servers are supported. */
    public final String getUnavailableReason() {
        // The check is an exact, case-sensitive match on the one accepted type string. A null
        // serverType yields a message ending in null.
        return "zray-core".equals(serverType) ? null : "Unsupported server type: " + serverType;
    }

    /**
     * Each hash helper adds a value's hash, or 0 for null, to the accumulator and then multiplies
     * by the factor, giving the usual 31-based chain over fields.
     */
    private static int hashString(int acc, int factor, Object value) {
        return (acc + (value == null ? 0 : value.hashCode())) * factor;
    }

    private static int hashBoolean(int acc, int factor, boolean value) {
        return (acc + Boolean.hashCode(value)) * factor;
    }

    private static int hashLong(long value, int acc, int factor) {
        return (acc + Long.hashCode(value)) * factor;
    }

    private static int hashList(List value, int acc, int factor) {
        return (acc + (value == null ? 0 : value.hashCode())) * factor;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SubscriptionServer)) {
            return false;
        }
        SubscriptionServer subscriptionServer = (SubscriptionServer) object;
        if (!java.util.Objects.equals(this.id, subscriptionServer.id)) {
            return false;
        }
        if (!java.util.Objects.equals(this.name, subscriptionServer.name)) {
            return false;
        }
        if (!java.util.Objects.equals(this.country, subscriptionServer.country)) {
            return false;
        }
        // Double.compare makes NaN coordinates equal to each other and 0.0 different from -0.0,
        // which matches the Double.hashCode used below.
        if (Double.compare(this.latitude, subscriptionServer.latitude) != 0) {
            return false;
        }
        if (Double.compare(this.longitude, subscriptionServer.longitude) != 0) {
            return false;
        }
        if (this.isElite != subscriptionServer.isElite) {
            return false;
        }
        if (!java.util.Objects.equals(this.serverType, subscriptionServer.serverType)) {
            return false;
        }
        if (!java.util.Objects.equals(this.downloadLimit, subscriptionServer.downloadLimit)) {
            return false;
        }
        if (this.bytesDownloaded != subscriptionServer.bytesDownloaded) {
            return false;
        }
        if (this.supportsIPv6 != subscriptionServer.supportsIPv6) {
            return false;
        }
        if (this.isHomeNode != subscriptionServer.isHomeNode) {
            return false;
        }
        // List equality compares elements in order, so the same subnets or outbounds listed in a
        // different order make two servers unequal.
        if (!java.util.Objects.equals(this.lanSubnets, subscriptionServer.lanSubnets)) {
            return false;
        }
        if (!java.util.Objects.equals(this.outbounds, subscriptionServer.outbounds)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same fields that equals compares, so equal servers get equal hashes. For
        // example, the first steps give (id.hashCode() * 31 + name hash) * 31.
        int hash = hashString(hashString(this.id.hashCode() * 31, 31, this.name), 31, this.country);
        int latitudeHash = (Double.hashCode(this.latitude) + hash) * 31;
        int typeHash = hashString(hashBoolean((Double.hashCode(this.longitude) + latitudeHash) * 31, 31, this.isElite), 31, this.serverType);
        Long downloadLimit = this.downloadLimit;
        int limitHash = (typeHash + (downloadLimit == null ? 0 : downloadLimit.hashCode())) * 31;
        int flagsHash = hashBoolean(hashBoolean(hashLong(this.bytesDownloaded, limitHash, 31), 31, this.supportsIPv6), 31, this.isHomeNode);
        int subnetsHash = hashList(this.lanSubnets, flagsHash, 31);
        // outbounds is added last, without a final multiply.
        return this.outbounds.hashCode() + subnetsHash;
    }

    @Override
    public final String toString() {
        // Prints every field in declaration order; null values appear as null.
        return new StringBuilder("SubscriptionServer(id=").append(this.id).append(", name=").append(this.name).append(", country=").append(this.country)
                .append(", latitude=").append(this.latitude)
                .append(", longitude=").append(this.longitude).append(", isElite=").append(this.isElite)
                .append(", serverType=").append(this.serverType)
                .append(", downloadLimit=").append(this.downloadLimit).append(", bytesDownloaded=").append(this.bytesDownloaded)
                .append(", supportsIPv6=").append(this.supportsIPv6).append(", isHomeNode=").append(this.isHomeNode)
                .append(", lanSubnets=").append(this.lanSubnets).append(", outbounds=").append(this.outbounds)
                .append(")").toString();
    }
}
