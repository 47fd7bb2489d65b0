/*
 * Builds HTTP clients that connect directly or through a local SOCKS port and runs caller code
 * with them, choosing the route from shared VPN state. connectWithRetry reuses the port held in
 * retryCountRef while connected. When the state is fully idle, it instead picks up to three
 * eligible servers and passes them to PolicyKind.processAll with callbacks built from the handler.
 * startProxy starts an embedded proxy on a background context, reads its SOCKS port and runs
 * runProxyEngine against it, stopping any positive handle afterwards.
 */
package unnamed

import com.cyvato.vpx.engine.EmbeddedProxyNative
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.ArrayList
import java.util.HashSet
import javax.net.SocketFactory
import kotlin.coroutines.coroutineContext

object ProxyConnectionManager {

    @JvmStatic
    fun disconnected(): Boolean {
        // Returns true only when the state is DISCONNECTED or INVALID, the retry count is zero and
        // no tunnel controller is set.
        val connectionState = VpnStateHolder.connectionStateRef.state.value as ConnectionState
        val retryCount = (VpnStateHolder.retryCountRef.state.value as Number).toInt()
        val hasTunnel = VpnStateHolder.tunnelController != null
        return (connectionState == ConnectionState.DISCONNECTED || connectionState == ConnectionState.INVALID) &&
            retryCount == 0 && !hasTunnel
    }

    suspend fun runProxyEngine(port: Int?, handler: ResultSupplier, body: suspend (HttpClient) -> Any?) {
        // handler.get() must return true before any client is built.
        if (!(handler.get() as Boolean)) {
            throw ProxyNotReadyException()
        }
        // Direct connections get 12 s and proxied ones 60 s, used for the connect, read and
        // whole-call timeouts.
        val timeoutSeconds = if (port == null) 12L else 60L
        val builder = ClientBuilder().apply {
            followSslRedirects = false
            retryOnConnectionFailure = false
            setConnectTimeout(timeoutSeconds)
            setReadTimeout(timeoutSeconds)
            callTimeout = Durations.checkDuration(timeoutSeconds, "timeout")
            pingInterval = Durations.checkDuration(30L, "interval")
            val proxyRefreshInterceptor = ConditionalInterceptor(2.toByte())
            proxyRefreshInterceptor.handler = handler
            networkInterceptors.add(proxyRefreshInterceptor)
            if (port == null) {
                setProxy(Proxy.NO_PROXY)
            } else {
                // Routes through a SOCKS proxy on loopback at the given port, using the shared
                // proxy socket factory.
                setProxy(Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", port)))
                setSocketFactory(ProxyDefaults.socketFactory.value as SocketFactory)
            }
        }
        val client = builder.build()
        try {
            body(client)
        } finally {
            client.hub.shutdown()
            client.engine.stop()
            client.hub.executor().shutdown()
        }
    }

    @Throws(ProxyNotReadyException::class)
    suspend fun connectWithRetry(request: ConnectionRequest, handler: ProbeHandler): Any? {
        val connectionState = VpnStateHolder.connectionStateRef.state.value as ConnectionState
        val retryCount = (VpnStateHolder.retryCountRef.state.value as Number).toInt()
        val connected = connectionState.isConnected()
        if (connected) {
            // While connected, retryCount serves as the proxy port, so a value of zero or below
            // cannot be used.
            if (retryCount <= 0) {
                throw ProxyNotReadyException()
            }
            val startRequest = ProxyStartRequest(1.toByte())
            startRequest.source = connectionState
            startRequest.port = retryCount
            // The probe handler becomes the body run with the client.
            runProxyEngine(retryCount, startRequest, handler)
            return Unit
        }
        if (!disconnected()) {
            throw ProxyNotReadyException()
        }
        val kind = PolicyKind.values
        val subscriptionLink = request.account
        val list = if (subscriptionLink == null) {
            emptyList()
        } else {
            val link = subscriptionLink.account
            val deviceCount = link.deviceCount
            val deviceLimit = link.deviceLimit
            // Elite servers are allowed only while devices remain, e.g. 2 of 3 used allows them
            // and 3 of 3 excludes them.
            val isEliteCap = deviceCount < deviceLimit
            val serverIds = subscriptionLink.servers
            val filtered = ArrayList<SubscriptionServer>()
            val serverIterator = serverIds.iterator()
            while (serverIterator.hasNext()) {
                val candidate = serverIterator.next() as SubscriptionServer
                if (!candidate.isHomeNode && !candidate.outbounds.isEmpty() && (!candidate.isElite || isEliteCap)) {
                    val downloadLimitBytes = candidate.downloadLimit
                    if (downloadLimitBytes != null) {
                        // A server with a download limit is dropped once bytesDownloaded reaches
                        // it, e.g. limit 1000 with 1000 downloaded.
                        if (candidate.bytesDownloaded >= downloadLimitBytes) {
                            continue
                        }
                    }
                    filtered.add(candidate)
                }
            }
            val seenIds = HashSet<Any?>()
            val unique = ArrayList<SubscriptionServer>()
            val filteredIterator = filtered.iterator()
            while (filteredIterator.hasNext()) {
                val candidate = filteredIterator.next()
                // add returns false for a repeated id, so only the first server with each id is
                // kept.
                if (seenIds.add(candidate.id)) {
                    unique.add(candidate)
                }
            }
            // Sorts by the comparator and keeps at most the first three; fewer remain if fewer
            // qualify.
            CollectionUtils.take(3, CollectionUtils.sortedWith(unique, OrderingComparator(27.toByte())))
        }
        return kind.processAll(
            list,
            ::disconnected,
            ProxyLaunchLambda(handler, null, 24.toByte()),
            ProxyRetry(handler, null, 3.toByte()),
        )
    }

    suspend fun startProxy(server: SubscriptionServer, handler: ProbeHandler) {
        val handleRef = LongRef()
        try {
            val context = CoroutineUtils.plus(DetachedJob.INSTANCE, BackgroundDispatcher.INSTANCE)
            // Setup runs on a detached job with the background dispatcher and writes the native
            // handle into handleRef.
            ProxySetupContinuation.run(context, PipeTask(handleRef, server, null, 18.toByte()))
            CoroutineGuard.check(coroutineContext)
            // A negative handle, or a state that is no longer idle, gives ProxyNotReadyException;
            // a zero handle or a nonpositive port gives ConnectionUnavailableException.
            if (handleRef.value < 0L || !disconnected()) {
                throw ProxyNotReadyException()
            }
            val handle = handleRef.value
            if (handle == 0L) {
                throw ConnectionUnavailableException()
            }
            val localSocksPort = EmbeddedProxyNative.INSTANCE.localSocksPort(handle)
            if (localSocksPort <= 0) {
                throw ConnectionUnavailableException()
            }
            val startRequest = ProxyStartRequest(2.toByte())
            startRequest.source = handleRef
            startRequest.port = localSocksPort
            runProxyEngine(localSocksPort, startRequest, handler)
        } finally {
            // Only a positive handle is stopped, on the same detached background context that was
            // used for setup.
            if (handleRef.value > 0L) {
                val context = CoroutineUtils.plus(DetachedJob.INSTANCE, BackgroundDispatcher.INSTANCE)
                ProxySetupContinuation.run(context, ProxyStopTask(handleRef, null, 7.toByte()))
            }
        }
    }
}
