package unnamed

/** A failed host check (NetworkJobCoroutine case 0, HostResolver); [code] names the failure, e.g. CONNECTION_FAILED. */
class ResolveException(val code: String) : Exception(code)
