package unnamed;

import java.util.List;

/**
 * Server entry with location, limits and subnet lists. equals, hashCode and toString cover all
 * thirteen fields in declaration order.
 */
public final class SubscriptionServer {
    public static final SubscriptionServerCompanion Companion = new SubscriptionServerCompanion();
    /**
     * One slot per field in declaration order. Only lanSubnets and outbounds, slots 11 and 12,
     * need a serializer, and both are built lazily.
     */
    public static final Lazy[] childSerializers;
    public String id;
    public String name;
    public String country;
    public double latitude;
    public double longitude;
    public boolean isElite;
    public String serverType;
    public Long downloadLimit;
    public long bytesDownloaded;
    public boolean supportsIPv6;
    public boolean isHomeNode;
    public List lanSubnets;
    public List outbounds;

    static {
        Lazy[] serializers = new Lazy[13];
        serializers[0] = null;
        serializers[1] = null;
        serializers[2] = null;
        serializers[3] = null;
        serializers[4] = null;
        serializers[5] = null;
        serializers[6] = null;
        serializers[7] = null;
        serializers[8] = null;
        serializers[9] = null;
        serializers[10] = null;
        // In PUBLICATION mode, concurrent first calls may each build a serializer, and the first
        // value published is kept.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.PUBLICATION;
        serializers[11] = ComposeUtils.lazy(mode, new SerializerLambda((byte) 15));
        serializers[12] = ComposeUtils.lazy(mode, new SerializerLambda((byte) 16));
        childSerializers = serializers;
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
        if (!SharedHelpers.safeEquals(this.id, subscriptionServer.id)) {
            return false;
        }
        if (!SharedHelpers.safeEquals(this.name, subscriptionServer.name)) {
            return false;
        }
        if (!SharedHelpers.safeEquals(this.country, subscriptionServer.country)) {
            return false;
        }
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches Double.hashCode.
        if (Double.compare(this.latitude, subscriptionServer.latitude) != 0) {
            return false;
        }
        if (Double.compare(this.longitude, subscriptionServer.longitude) != 0) {
            return false;
        }
        if (this.isElite != subscriptionServer.isElite) {
            return false;
        }
        if (!SharedHelpers.safeEquals(this.serverType, subscriptionServer.serverType)) {
            return false;
        }
        if (!SharedHelpers.safeEquals(this.downloadLimit, subscriptionServer.downloadLimit)) {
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
        if (!SharedHelpers.safeEquals(this.lanSubnets, subscriptionServer.lanSubnets)) {
            return false;
        }
        if (!SharedHelpers.safeEquals(this.outbounds, subscriptionServer.outbounds)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // id and outbounds are dereferenced directly, so hashCode requires both to be non-null. A
        // null downloadLimit hashes as 0. Fields are folded with multiplier 31 in declaration
        // order.
        int hash = HashUtils.hashString(HashUtils.hashString(this.id.hashCode() * 31, 31, this.name), 31, this.country);
        int latitudeHash = (Double.hashCode(this.latitude) + hash) * 31;
        int typeHash = HashUtils.hashString(HashUtils.hashBoolean((Double.hashCode(this.longitude) + latitudeHash) * 31, 31, this.isElite), 31, this.serverType);
        Long downloadLimit = this.downloadLimit;
        int limitHash = (typeHash + (downloadLimit == null ? 0 : downloadLimit.hashCode())) * 31;
        int flagsHash = HashUtils.hashBoolean(HashUtils.hashBoolean(Helpers.hashLong(this.bytesDownloaded, limitHash, 31), 31, this.supportsIPv6), 31, this.isHomeNode);
        int subnetsHash = Helpers.hashList(this.lanSubnets, flagsHash, 31);
        return this.outbounds.hashCode() + subnetsHash;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order.
        return Helpers.startBuilder("SubscriptionServer(id=", this.id, ", name=", this.name, ", country=").append(this.country)
                .append(", latitude=").append(this.latitude)
                .append(", longitude=").append(this.longitude).append(", isElite=").append(this.isElite)
                .append(", serverType=").append(this.serverType)
                .append(", downloadLimit=").append(this.downloadLimit).append(", bytesDownloaded=").append(this.bytesDownloaded)
                .append(", supportsIPv6=").append(this.supportsIPv6).append(", isHomeNode=").append(this.isHomeNode)
                .append(", lanSubnets=").append(this.lanSubnets).append(", outbounds=").append(this.outbounds)
                .append(")").toString();
    }
}
