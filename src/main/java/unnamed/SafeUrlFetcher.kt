/*
 * Checks that an https URL can only reach publicly routable hosts, then downloads it and follows
 * each redirect by hand so that every hop passes the same checks. validateUrl screens the URL
 * text. resolveAddresses turns the host into addresses and rejects any that isReservedAddress
 * flags. configureProxy builds a client for each hop that either sends traffic through a local
 * SOCKS proxy or answers DNS with exactly the checked addresses. fetchWithRedirects repeats these
 * steps for each hop and streams a 2xx body, charging every chunk to a RuleBudget shared by the
 * downloads of one update. For the one host named by the test property, these host checks are
 * skipped.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.nio.ByteBuffer
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Request

/** A downloaded body and the URL it finally came from. */
data class FetchResult(val url: String, val body: ByteArray)

/** The byte allowance shared by the downloads of one update. */
class RuleBudget(val limit: Long) { var used = 0L }

/**
 * The only mutable state is the lazy base client and the test settings; each hop builds its own
 * client.
 */
object SafeUrlFetcher {

    // Redirects are followed by hand so that every hop is validated
    val clientLazy = lazy {
        // The base client is built on first use. configureProxy derives each hop's client from it
        // through newBuilder.
        OkHttpClient.Builder()
            .followRedirects(false)
            .followSslRedirects(false)
            .build()
    }

    // --- URL validation & DNS resolution ---

    private const val MAX_REDIRECTS = 10

    /**
     * 16,777,216 bytes is 16 MiB. This per-response cap is checked against both the declared
     * Content-Length and the bytes actually read, separately from the shared RuleBudget.
     */
    private const val MAX_RESPONSE_BODY_BYTES = 16_777_216L

    /** Decodes a response body as strict UTF-8. */
    fun decodeText(bytes: ByteArray): String {
        // A fresh decoder reports malformed input instead of replacing it, so any invalid byte
        // sequence makes decode throw, and that becomes INVALID_RESPONSE.
        val decoder = Charsets.UTF_8.newDecoder()
        return runCatching { decoder.decode(ByteBuffer.wrap(bytes)).toString() }
            .getOrElse { throw FetchException(FetchErrorCode.INVALID_RESPONSE, 0) }
    }

    /**
     * Returns true for IPv4 (4 bytes) or IPv6 (16 bytes) addresses that are not publicly routable.
     */
    fun isReservedAddress(bytes: ByteArray): Boolean {
        // A 4-byte array is treated as IPv4; any other length is read below as IPv6 and indexed as
        // 16 bytes.
        if (bytes.size == 4) {
            // Masking with 0xff turns a signed byte into 0..255, so byte -64 becomes 192.
            val first = bytes[0].toInt() and 0xff
            val second = bytes[1].toInt() and 0xff
            val third = bytes[2].toInt() and 0xff
            return first == 0 || first == 10 || first == 127 ||
                (first == 100 && second in 64..127) ||
                (first == 169 && second == 254) ||
                (first == 172 && second in 16..31) ||
                (first == 192 && second == 0 && third == 0) ||
                (first == 192 && second == 0 && third == 2) ||
                (first == 192 && second == 88 && third == 99) ||
                (first == 192 && second == 168) ||
                (first == 198 && (second == 18 || second == 19)) ||
                (first == 198 && second == 51 && third == 100) ||
                (first == 203 && second == 0 && third == 113) ||
                first >= 224
        }

        // Each pair of bytes is packed big-endian into one of eight 16-bit groups, so bytes 0x20,
        // 0x01 give 0x2001.
        val words = IntArray(8) { i ->
            ((bytes[i * 2].toInt() and 0xff) shl 8) or (bytes[i * 2 + 1].toInt() and 0xff)
        }
        val firstByte = bytes[0]

        // Unspecified address ::
        if (words.all { it == 0 }) return true

        // Loopback ::1
        if (words.take(7).all { it == 0 } && words[7] == 1) return true

        // IPv4-mapped / IPv4-compatible: check the embedded IPv4 address
        if (words.take(5).all { it == 0 } && (words[5] == 0xffff || words[5] == 0)) {
            return isReservedAddress(bytes.copyOfRange(12, 16))
        }

        val w0 = words[0]
        // NAT64 well-known prefix 64:ff9b::/96
        if (w0 == 0x64 && words[1] == 0xff9b && words[2] == 0 && words[3] == 0 && words[4] == 0 && words[5] == 0) {
            // Under this prefix the last 32 bits carry an IPv4 address, and that address alone
            // decides the result.
            return isReservedAddress(bytes.copyOfRange(12, 16))
        }
        // Local-use NAT64 prefix 64:ff9b:1::/48
        if (w0 == 0x64 && words[1] == 0xff9b && words[2] == 1) return true
        // 6to4 2002::/16: check the embedded IPv4 address
        if (w0 == 0x2002) return isReservedAddress(bytes.copyOfRange(2, 6))
        // Unique local fc00::/7
        if ((firstByte.toInt() and 0xfe) == 0xfc) return true

        // Masking with 0xffc0 keeps the top ten bits, so each of fe80::/10 and fec0::/10 reduces
        // to one value. For example, 0xfebf and 0xffc0 gives 0xfe80.
        val prefix = w0 and 0xffc0
        // Every address with first byte 0xff is also rejected, as is 2001:db8::/32. Any address
        // not matched so far counts as public.
        return prefix == 0xfe80 || prefix == 0xfec0 ||
            (firstByte.toInt() and 0xff) == 0xff ||
            (w0 == 0x2001 && words[1] == 0xdb8)
    }

    /**
     * Validate a URL before fetching.
     */
    fun validateUrl(url: String): String {
        // The returned normalized URI string becomes the next hop in fetchWithRedirects. Every
        // rejection throws INVALID_URL with code 0.
        val trimmed = url.trim()
        // A string that URI cannot parse gives null here and is rejected.
        val uri = runCatching { URI(trimmed) }.getOrNull()
            ?: throw FetchException(FetchErrorCode.INVALID_URL, 0)

        if (uri.scheme?.lowercase() != "https") throw FetchException(FetchErrorCode.INVALID_URL, 0)
        // The test host returns before the user-info, fragment and host-name checks.
        if (testHost != null && uri.host == testHost) return uri.toString()
        if (uri.rawUserInfo != null || uri.rawFragment != null) throw FetchException(FetchErrorCode.INVALID_URL, 0)

        var host = uri.host
        if (host.isNullOrEmpty()) throw FetchException(FetchErrorCode.INVALID_URL, 0)

        host = uri.host.lowercase()
        // URI keeps the brackets on an IPv6 host, so "[::1]" becomes "::1" for parseLiteral. One
        // trailing dot is then dropped, so "example.com." is compared as "example.com".
        host = host.removePrefix("[").removeSuffix("]")
        host = host.removeSuffix(".")

        // This rejects names that still have a leading or trailing dot (such as "example.com.."),
        // single labels with no colon, and the listed local names. Both "lan" and "printer.lan"
        // fail.
        if (host.isEmpty() || host.startsWith(".") || host.endsWith(".") ||
            (!host.contains('.') && !host.contains(':')) ||
            arrayOf("localhost", "local", "localdomain", "lan", "internal", "home.arpa")
                .any { host == it || host.endsWith(".$it") }
        ) {
            throw FetchException(FetchErrorCode.INVALID_URL, 0)
        }

        val literal = parseLiteral(host)
        if (literal != null && isReservedAddress(literal)) {
            throw FetchException(FetchErrorCode.INVALID_URL, 0)
        }
        // A public literal is accepted here without any lookup.
        if (literal != null) return uri.toString()

        // A non-IP host needs a label that is neither purely numeric nor hex-like
        if (!host.contains(':') && !host.contains('%') && !host.all { it.isDigit() || it == '.' }) {
            // At least one label must contain a non-digit and not start with "0x". "0x7f.1" fails,
            // while "cdn.example.com" passes.
            val hasNameLabel = host.split('.').any { p ->
                p.any { !it.isDigit() } && !p.startsWith("0x")
            }
            if (hasNameLabel) return uri.toString()
        }

        throw FetchException(FetchErrorCode.INVALID_URL, 0)
    }

    /** Resolve host and validate all addresses are public */
    fun resolveAddresses(host: String): List<InetAddress> {
        // The test host is resolved without the reserved-address check.
        if (testHost != null && host == testHost) return InetAddress.getAllByName(host).toList()
        // If already literal and public, use directly
        val literal = parseLiteral(host)
        // A public literal is wrapped without a lookup. A reserved literal falls through to
        // getAllByName, and its result then fails the reserved check.
        if (literal != null && !isReservedAddress(literal)) {
            return listOf(InetAddress.getByAddress(literal))
        }

        // Resolve through the system resolver and validate every address
        val addresses = runCatching { InetAddress.getAllByName(host).toList() }.getOrDefault(emptyList())
        // A failed lookup becomes an empty list, so both unresolvable hosts and hosts with no
        // addresses give INVALID_URL.
        if (addresses.isEmpty()) throw FetchException(FetchErrorCode.INVALID_URL, 0)

        // One reserved address rejects the whole host. A name that returns one public and one
        // private address is refused.
        if (addresses.any { isReservedAddress(it.address) }) throw FetchException(FetchErrorCode.INVALID_URL, 0)
        return addresses
    }

    /**
     * Builds a client that either goes through the local SOCKS proxy or pins DNS
     * for the URL's host to the checked addresses.
     */
    fun configureProxy(target: NetworkRoute, url: String): OkHttpClient {
        // Taking the host from the URL being fetched means each hop's addresses are checked again,
        // on both routes.
        val host = URI(url).host ?: throw FetchException(FetchErrorCode.INVALID_URL, 0)
        val addresses = resolveAddresses(host)
        val tls = testTls
        // The test trust is installed only when the URL's host is the test host.
        val base = if (tls != null && host == testHost) clientLazy.value.newBuilder().sslSocketFactory(tls.first, tls.second).build() else clientLazy.value
        return when (target) {
            is ProxiedRoute -> base
                .newBuilder()
                .proxy(
                    Proxy(
                        Proxy.Type.SOCKS,
                        InetSocketAddress.createUnresolved("127.0.0.1", target.port)
                    )
                )
                .build()
            DirectRoute -> base
                .newBuilder()
                .dns(
                    object : Dns {
                        // Every lookup returns the list checked above, whatever name is asked for.
                        // The connection therefore uses exactly those addresses, not a second DNS
                        // answer.
                        override fun lookup(hostname: String) = addresses
                    }
                )
                .build()
        }
    }

    /** Test setting (-Dvpx.fetch.testHost): the one loopback https host the tests serve; unset in runs. */
    private val testHost: String? get() = System.getProperty("vpx.fetch.testHost")

    /** Test setting: the trust for [testHost]'s certificate; null in runs. */
    @Volatile var testTls: Pair<SSLSocketFactory, X509TrustManager>? = null

    /** The bytes of a dotted-quad IPv4 or an IPv6 literal, else null (no lookup is made). */
    private fun parseLiteral(host: String): ByteArray? {
        // A string with a colon is parsed by getByName as an IPv6 literal. A malformed one throws
        // and yields null.
        if (host.contains(':')) return runCatching { InetAddress.getByName(host).address }.getOrNull()
        val parts = host.split('.')
        if (parts.size != 4 || parts.any { p -> p.isEmpty() || p.length > 3 || !p.all { it.isDigit() } }) return null
        val values = parts.map { it.toInt() }
        if (values.any { it > 255 }) return null
        // toByte keeps the low eight bits, so 255 is stored as -1 with the same bits.
        return ByteArray(4) { values[it].toByte() }
    }

    // --- Safe fetch with manual redirect following ---

    fun fetchWithRedirects(
        url: String,
        target: NetworkRoute,
        budget: RuleBudget,
    ): FetchResult {
        // Each pass of the loop below handles one hop: build a client, send the request, then
        // either follow a redirect or return.
        var currentUrl = url
        var redirectCount = 0

        while (true) {
            // The client and the address check are redone for every hop, including each redirect
            // target.
            val client = configureProxy(target, currentUrl)
            val request = Request
                .Builder()
                .url(currentUrl)
                .header("Cache-Control", "no-cache")
                .build()

            // use closes the response on every branch, including throws. Statuses outside 2xx and
            // 3xx throw HTTP_STATUS carrying the code, for example 404.
            client.newCall(request).execute().use { response ->
                when (response.code) {
                    in 300..399 -> {
                        // Any 3xx without Location, including 304, is INVALID_RESPONSE.
                        val location = response.header("Location")
                            ?: throw FetchException(FetchErrorCode.INVALID_RESPONSE, 0)
                        // The count rises before the limit test, so 10 redirects are followed and
                        // the 11th throws.
                        redirectCount++
                        if (redirectCount > MAX_REDIRECTS) throw FetchException(FetchErrorCode.INVALID_RESPONSE, 0)
                        val resolved = runCatching {
                            URI(currentUrl).resolve(location).toString()
                        }.getOrNull() ?: throw FetchException(FetchErrorCode.INVALID_RESPONSE, 0)
                        // A redirect target that fails validateUrl is reported as
                        // INVALID_RESPONSE, not INVALID_URL.
                        currentUrl = runCatching {
                            validateUrl(resolved)
                        }.getOrNull() ?: throw FetchException(FetchErrorCode.INVALID_RESPONSE, 0)
                    }
                    in 200..299 -> {
                        val body = response.body!!
                        // contentLength is -1 when the length is unknown, which passes this check;
                        // the streamed count below still applies.
                        val contentLength = body.contentLength()
                        if (contentLength > MAX_RESPONSE_BODY_BYTES)
                            throw FetchException(FetchErrorCode.RESPONSE_TOO_LARGE, 0)
                        val buffer = ByteArrayOutputStream()
                        val bufferSize = 65536
                        val chunk = ByteArray(bufferSize)
                        var totalRead = 0L
                        val stream = body.byteStream()
                        while (true) {
                            val read = stream.read(chunk)
                            if (read < 0) break
                            totalRead += read
                            // A body of exactly 16,777,216 bytes passes; one more byte throws.
                            if (totalRead > MAX_RESPONSE_BODY_BYTES)
                                throw FetchException(FetchErrorCode.RESPONSE_TOO_LARGE, 0)
                            // Locking on the budget keeps parallel downloads that share it from
                            // losing updates. The check runs before the add: with limit 100, used
                            // 90 and read 20, 20 > 10 throws and used stays at 90.
                            synchronized(budget) {
                                val b = budget
                                if (read > b.limit - b.used)
                                    throw FetchException(FetchErrorCode.RULE_SETS_TOO_LARGE, 0)
                                b.used += read
                            }
                            // A chunk is kept only after both limits accept it.
                            buffer.write(chunk, 0, read)
                        }
                        // The URL recorded is the last hop's, after every redirect.
                        return FetchResult(currentUrl, buffer.toByteArray())
                    }
                    else -> throw FetchException(FetchErrorCode.HTTP_STATUS, response.code)
                }
            }
        }
    }
}
