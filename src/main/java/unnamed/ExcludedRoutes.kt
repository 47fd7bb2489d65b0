package unnamed

/**
 * Address ranges carved out of the tunnel's default routes, so the local network, link-local and
 * multicast traffic stay on the device's own network.
 */
object ExcludedRoutes {
    /** IPv4: private networks, link-local and multicast. */
    val base: List<Pair<String, Int>> = listOf(
        "10.0.0.0" to 8,
        "172.16.0.0" to 12,
        "192.168.0.0" to 16,
        "169.254.0.0" to 16,
        "224.0.0.0" to 4,
    )

    /** IPv6: unique local, link-local and multicast. */
    val extra: List<Pair<String, Int>> = listOf(
        "fc00::" to 7,
        "fe80::" to 10,
        "ff00::" to 8,
    )
}
