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
    @Volatile
    var targets: List<String> = listOf(
        "http://connectivitycheck.gstatic.com/generate_204",
        "http://cp.cloudflare.com/generate_204",
    )

    /** How long one check keeps trying the targets. */
    @Volatile
    var timeoutMillis: Long = 15_000L

    /** Null when the path is usable, else why it is not. */
    suspend fun waitUntilUsable(socksPort: Int, timeoutMillis: Long = this.timeoutMillis): String? {
        if (socksPort <= 0) return "The tunnel has no local proxy to check the connection through."
        val deadline = System.currentTimeMillis() + timeoutMillis
        var lastError = "No connectivity check target answered."
        while (true) {
            for (target in targets) {
                val remaining = deadline - System.currentTimeMillis()
                if (remaining <= 0) return lastError
                val error = withContext(Dispatchers.IO) { probe(target, socksPort, remaining.coerceAtMost(5_000L).toInt()) }
                if (error == null) return null
                lastError = error
            }
            if (deadline - System.currentTimeMillis() <= 0) return lastError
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
