package unnamed

/**
 * The Ed25519 public keys that may sign setup links, by key id. LicenseParser looks a link's key
 * id up here before it verifies the signature. No key ships in the tree, so until keys are added
 * every signed link is refused with UNKNOWN_KEY_ID.
 */
object LicenseHosts {
    val trustedKeys = LinkedHashMap<String, ByteArray>()

    /** A copy of the trusted keys, in the form LicenseParser.publicKeys takes. */
    fun hostMap(): LinkedHashMap<String, ByteArray> = LinkedHashMap(trustedKeys)
}
