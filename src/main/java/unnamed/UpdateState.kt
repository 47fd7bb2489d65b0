package unnamed

/** What the update manager shows. The parameter order is the one the Java callers were built for. */
data class UpdateState(
    @JvmField val channel: UpdateChannel = UpdateChannel.STABLE,
    /** The newest listed APK that is newer than this build, if any. */
    @JvmField val update: UpdateInfo? = null,
    /** True when this build is newer than the channel's latest stamp (the channel has to catch up). */
    @JvmField val aheadOfChannel: Boolean = false,
    @JvmField val status: UpdateStatus = UpdateStatus.IDLE,
    /** Bytes of the APK downloaded so far. */
    @JvmField val progress: Long = 0L,
    /** Size of the APK being downloaded, when the server tells it. */
    @JvmField val total: Long? = null,
    /** Time of the last successful check; null when it never succeeded. */
    @JvmField val checkedAt: Long? = null,
    @JvmField val error: String? = null,
)
