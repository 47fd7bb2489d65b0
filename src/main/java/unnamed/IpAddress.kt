package unnamed

/** An address's bytes (4 for IPv4, 16 for IPv6), as IpAddressParser.parseAddress reads them. */
class IpAddress {
    @JvmField
    var bytes: ByteArray = ByteArray(0)
}

/** An address with its prefix length, as IpAddressParser.parseCidr reads "address/prefix". */
data class AddressPrefix(val address: IpAddress, val prefixLength: Int)

/** A device location in degrees, rounded by IpAddressParser.fetchLocation to one decimal place. */
data class LatLng(val latitude: Double, val longitude: Double) {
    /** Latitude within ±90 and longitude within ±180 degrees (NaN is neither). */
    fun isValid(): Boolean = latitude in -90.0..90.0 && longitude in -180.0..180.0
}
