/*
 * Turns a resolve request into an endpoint: an IP-literal or missing host builds the endpoint
 * without an address, otherwise the name is looked up in a scoped ResolveJob and the first address
 * that yields an endpoint wins.
 */
package unnamed

object DnsResolver {
    val DNS_QUERY_TYPES: List<*> = StdlibHelpers.listOf(arrayOf(1, 28))
    val resolver: LazyValue = LazyValue(LazyInitializer(18.toByte()))
    val DNS_SERVERS: List<*> = StdlibHelpers.listOf(arrayOf("223.5.5.5", "223.6.6.6"))

    /**
     * Resumable: the request is kept in the frame across the lookup, and label 1 picks up with the
     * resolved address list.
     */
    fun resolve(request: ResolveRequest, client: NetworkClient?, continuation: ContinuationImplBase): Any? {
        val frame: ResolveContinuation
        if (continuation is ResolveContinuation && (continuation.label and Int.MIN_VALUE) != 0) {
            frame = continuation
            frame.label = frame.label - Int.MIN_VALUE
        } else {
            frame = ResolveContinuation(this, continuation)
        }
        var outcome = frame.result
        val suspended = SuspensionState.COROUTINE_SUSPENDED
        var current = request
        when (frame.label) {
            0 -> {
                ResultUtils.throwOnFailure(outcome)
                var host: String? = current.host
                // An IP literal needs no lookup
                if (IpAddressParser.canonicalize(host) != null) {
                    host = null
                }
                if (host == null) {
                    return EndpointFactory.from(current, null)
                }
                // Without a lookup hint no lookup is attempted and the result is null.
                if (current.lookupHint == null) {
                    return null
                }
                frame.request = current
                frame.label = 1
                outcome = CoroutineScopeFactory.runScoped(ResolveJob(host, client, null), frame)
                if (outcome === suspended) {
                    return suspended
                }
            }
            1 -> {
                current = frame.request as ResolveRequest
                ResultUtils.throwOnFailure(outcome)
            }
            else -> {
                Preconditions.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Addresses are tried in list order; an empty list, or one where every address gives null,
        // returns null.
        for (address in outcome as List<*>) {
            val endpoint = EndpointFactory.from(current, address as String?)
            if (endpoint != null) {
                return endpoint
            }
        }
        return null
    }
}
