package unnamed

/**
 * A failed service request, named as UiUtils.getErrorMessage matches them; each message is the
 * text the controller shows.
 */
abstract class ServiceError(message: String) : Exception(message)

/** The service no longer knows the subscription (HTTP 404): the account is signed out. */
object SubscriptionRevokedException : ServiceError("The service no longer recognizes this subscription.") {
    private fun readResolve(): Any = SubscriptionRevokedException
}

/** The service suspended the account (HTTP 403 with X-Suspension-Reason). */
class SubscriptionSuspendedException(@JvmField val suspension: SubscriptionSuspension) :
    ServiceError(suspension.message ?: "The subscription is suspended (${suspension.reasonCode}).")

/** The service URL is not an https URL with a host. */
object InvalidUrl : ServiceError("invalid service URL") {
    private fun readResolve(): Any = InvalidUrl
}

/** The response body was over 8 MiB. */
object ResponseTooLarge : ServiceError("response exceeded 8 MiB") {
    private fun readResolve(): Any = ResponseTooLarge
}

/** The response could not be read as a server list. */
object UnrecognizedResponse : ServiceError("response not recognized") {
    private fun readResolve(): Any = UnrecognizedResponse
}

/** The server list left no usable location. */
object NoLocations : ServiceError("no servers") {
    private fun readResolve(): Any = NoLocations
}

/** HTTP 429. */
object RefreshTooFrequent : ServiceError("too many requests, try again later (HTTP 429)") {
    private fun readResolve(): Any = RefreshTooFrequent
}

/** HTTP 430: the account has too many devices. */
object TooManyDevices : ServiceError("the service refused this device (HTTP 430)") {
    private fun readResolve(): Any = TooManyDevices
}

/** Any other failed status. */
class HttpStatus(@JvmField val code: Int) : ServiceError("HTTP $code")

/** A fetched catalog was kept, but switching the running tunnel to it failed. */
class CatalogApplyException : Exception("The updated catalog could not be applied to the running tunnel.")
