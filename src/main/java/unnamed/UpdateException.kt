package unnamed

/** Kinds of update failures; messages are chosen by ordinal, so the order is fixed. */
enum class UpdateError {
    HTTP_STATUS,
    INVALID_INDEX,
    TOO_LARGE,
    NOT_THIS_APP,
}

/** An update check, download or verification failed; [httpStatus] is set for HTTP_STATUS. */
class UpdateException(
    @JvmField val kind: UpdateError,
    @JvmField val httpStatus: Int,
) : Exception(if (kind == UpdateError.HTTP_STATUS) "$kind $httpStatus" else kind.name)
