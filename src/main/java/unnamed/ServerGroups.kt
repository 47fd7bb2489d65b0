package unnamed

/** A group pattern, matched (as a regular expression, anywhere) against "<flag> <CC> <name>". */
class ServerNamePattern(pattern: String) {
    private val regex = Regex(pattern)

    fun matches(label: String): Boolean = regex.containsMatchIn(label)
}

object ServerGroups {
    /** The EU member states' country codes. */
    val euCountryCodes: Set<String> = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
        "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SE", "SI", "SK", "ES",
    )

    /**
     * The servers whose id is listed, in catalog order, leaving out those whose download limit is
     * used up (a limit of 100 with 100 bytes downloaded is out).
     */
    fun pick(servers: List<ServerEntry>, ids: List<String>): List<ServerEntry> = servers.filter { server ->
        val limit = server.downloadLimit
        ids.contains(server.id) && (limit == null || server.bytesDownloaded < limit)
    }
}
