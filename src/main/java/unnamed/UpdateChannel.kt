package unnamed

/** Release channel of software updates; [value] is what softwareUpdateChannel stores. */
enum class UpdateChannel(@JvmField val value: String) {
    STABLE("stable"),
    BETA("beta");

    companion object {
        @JvmField
        val ALL: List<UpdateChannel> = entries
    }
}
