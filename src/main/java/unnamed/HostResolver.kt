/*
 * Resolves a name into a list of related names. The input is normalized, and then
 * ResolveContinuation2.await runs a LookupLambda, waiting up to timeout. The returned strings are
 * then normalized, deduplicated and filtered. Invalid input, and a null result that is treated as
 * a timeout, raise ResolveException.
 */
package unnamed

import java.io.Serializable

class HostResolver {

    var timeout: Short = 0
    var fallback: Any? = null

    fun resolve(s: String, wd: Continuation3): Serializable? {
        val stamp = DomainUtils.normalize(s, false) ?: throw ResolveException("INVALID_PARENT")
        val result = ResolveContinuation2.await(timeout.toLong(), LookupLambda(this, stamp, null, 14), wd)
        // If the lookup suspends, the suspended marker goes back to the caller.
        if (result === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED
        val raw = result as List<String>?
            ?: throw ResolveException("TIMED_OUT")
        // The already normalized name is normalized again; if that gives null, an empty list is
        // returned.
        val zone = DomainUtils.normalize(stamp, false) ?: return EmptyList
        val seen = HashSet<String>()
        val out = ArrayList<String>()

        // keeps at most 50 unique names, skipping the zone itself and anything under a blocked suffix
        outer@ for (raw2 in raw) {
            if (out.size >= 50) break
            val n = DomainUtils.normalize(raw2, true) ?: continue
            if (n == zone) continue
            val suffixes = DomainUtils.blockedSuffixes
            // A null suffix list is treated as empty. A name is blocked if it equals a suffix or
            // ends with a dot followed by it, so "b.c" blocks "a.b.c" but not "ab.c".
            if (suffixes == null || suffixes.isNotEmpty()) {
                val list: List<String?> = suffixes ?: emptyList<String>()
                for (suffix in list) {
                    if (n.equals(suffix) || n.endsWith(".$suffix")) continue@outer
                }
            }
            if (!seen.add(n)) continue
            out.add(n)
        }

        return out
    }
}
