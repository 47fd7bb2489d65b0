package unnamed

/** The service no longer knows the subscription (HTTP 404): the account is signed out. */
object SubscriptionRevokedException : Exception("The service no longer recognizes this subscription.") {
    private fun readResolve(): Any = SubscriptionRevokedException
}

/** The service suspended the account (HTTP 403 with X-Suspension-Reason). */
class SubscriptionSuspendedException(val suspension: SubscriptionSuspension) :
    Exception(suspension.message ?: "The subscription is suspended (${suspension.reasonCode}).")

/** Any other failed subscription request; [status] is the HTTP status, or 0 when none was received. */
class SubscriptionRequestException(message: String, val status: Int = 0) : Exception(message)

/** A fetched catalog was kept, but switching the running tunnel to it failed. */
class CatalogApplyException : Exception("The updated catalog could not be applied to the running tunnel.")
