package unnamed

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Checks that the running tunnel reaches the Internet: an HTTP request through the engine's local
 * SOCKS port to a connectivity-check address must come back with 204 No Content. Targets are tried
 * in turn, round after round, until one answers or the timeout ends.
 */
object PathVerifier {
    /** -Dvpx.path.targets=URL,... replaces the public check addresses (the tests use loopback). */
    @Volatile
    var targets: List<String> = System.getProperty("vpx.path.targets")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
        ?: listOf(
            "http://connectivitycheck.gstatic.com/generate_204",
            "http://cp.cloudflare.com/generate_204",
        )

    /** How long one check keeps trying the targets. */
    @Volatile
    var timeoutMillis: Long = 15_000L

    /** The target that answered, or why none did. */
    suspend fun waitUntilUsable(socksPort: Int, timeoutMillis: Long = this.timeoutMillis): VerificationResult {
        if (socksPort <= 0) return UnusableResult("The tunnel has no local proxy to check the connection through.")
        val deadline = System.currentTimeMillis() + timeoutMillis
        var lastError = "No connectivity check target answered."
        while (true) {
            for (target in targets) {
                val remaining = deadline - System.currentTimeMillis()
                if (remaining <= 0) return UnusableResult(lastError)
                val error = withContext(Dispatchers.IO) { probe(target, socksPort, remaining.coerceAtMost(5_000L).toInt()) }
                if (error == null) return UsableResult(target)
                lastError = error
            }
            if (deadline - System.currentTimeMillis() <= 0) return UnusableResult(lastError)
            delay(500L)
        }
    }

    private fun probe(target: String, socksPort: Int, timeoutMillis: Int): String? {
        val proxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", socksPort))
        return try {
            val connection = URL(target).openConnection(proxy) as HttpURLConnection
            try {
                connection.connectTimeout = timeoutMillis
                connection.readTimeout = timeoutMillis
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                val code = connection.responseCode
                if (code == HttpURLConnection.HTTP_NO_CONTENT) null else "$target answered HTTP $code"
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            "$target: ${e.message ?: e.javaClass.simpleName}"
        }
    }
}

/** A path check's outcome: the target that answered (UsableResult) or why none did. */
sealed class VerificationResult

class UsableResult(val url: String) : VerificationResult()

class UnusableResult(val error: String) : VerificationResult()
