package unnamed

/** Phase of the update manager; the settings row switches on the ordinal, so the order is fixed. */
enum class UpdateStatus {
    IDLE,
    CHECKING,
    DOWNLOADING,
    READY,
    INSTALLING,
}
