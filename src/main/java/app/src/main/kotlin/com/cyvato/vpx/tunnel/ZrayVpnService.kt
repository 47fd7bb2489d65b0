/*
 * Runs the device VPN: it builds the TUN interface with per-app routing, drives a native tunnel
 * through a handle, and mirrors connection state, logs and traffic into persisted settings and the
 * shared VpnStateHolder. onStartCommand turns an intent or the stored configuration into a
 * ConnectionRequest for startTunnel, which resets logs and state, goes foreground and launches
 * runTunnel. stopTunnel cancels the jobs, saves or resets the traffic session and launches
 * vpnLifecycleAction. Every start and stop bumps connectionGeneration, so reportFailure from an
 * older attempt is ignored. Native queries and reloads share a Mutex so they never overlap on the
 * handle.
 */
package com.cyvato.vpx.tunnel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.IpPrefix
import android.net.VpnService
import android.os.ParcelFileDescriptor
import com.cyvato.vpx.MainActivity
import com.cyvato.vpx.R
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.widget.ConnectionTileService
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.AppRoutingMode
import unnamed.ConnectionGlanceState
import unnamed.ConnectionPhase
import unnamed.ConnectionRequest
import unnamed.ConnectionRetryState
import unnamed.ConnectionState
import unnamed.ExcludedRoutes
import unnamed.LogBuffer
import unnamed.NotificationFactory
import unnamed.PerAppRouting
import unnamed.PreferencesStore
import unnamed.RetryPhase
import unnamed.ServerInfo
import unnamed.TrafficSession
import unnamed.TrafficTotals
import unnamed.TunnelRecord
import unnamed.VpnStateHolder
import unnamed.t64

class ZrayVpnService : VpnService() {
    private lateinit var settings: PreferencesStore

    /**
     * Zero means no native tunnel is open; queryTunnelState and reloadConfiguration bail out on
     * zero, and onDestroy clears it before stopping.
     */
    @Volatile private var tunnelHandle: Long = 0
    private var tunnelJob: Job? = null
    private var reloadJob: Job? = null
    private var watchJob: Job? = null
    /**
     * Set by stopTunnel; while true, startTunnel, stopTunnel and reportFailure all return early.
     */
    private var isStopping = false
    private var cancellationToken: String? = null
    private var lastConfig: TunnelRecord? = null
    private var lastUpdateMillis = 0L
    private var tunnelStarted = false

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; the scope is cancelled
     * in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutex = Mutex()
    private val lazyHolder = lazy(t64(25))

    /**
     * Three log buffers; snapshot() returns them as main, connection and event lists, and the
     * instance itself is the lock for every change.
     */
    private val appRegistry = TunnelRecord().apply {
        first = LogBuffer()
        second = LogBuffer()
        third = LogBuffer()
    }

    // Incremented on every start and stop so that stale connection attempts can detect they are outdated.
    private val connectionGeneration = AtomicLong(0L)

    /**
     * Each entry goes to both the first and third buffers under the same lock startTunnel uses to
     * clear them, so a clear cannot interleave with an append.
     */
    fun addToSets(entry: String) {
        synchronized(appRegistry) {
            appRegistry.append(appRegistry.first as LogBuffer, entry)
            appRegistry.append(appRegistry.third as LogBuffer, entry)
        }
    }

    /**
     * Holding the mutex during the native call keeps it from overlapping a configuration reload on
     * the same handle.
     */
    suspend fun queryTunnelState(): String? = mutex.withLock {
        val handle = tunnelHandle
        if (handle == 0L) null
        else withContext(Dispatchers.IO) {
            ZrayNative.queryState(handle)
        }
    }

    fun createTunnelInterface(config: PerAppRouting): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession("12VPX NEO")
            .setMtu(1500)
            .addAddress("192.0.2.2", 30)
            .addAddress("fd00::1", 64)
            .addRoute("0.0.0.0", 0)
            .addRoute("::", 0)
            .addDnsServer("198.18.0.1")
            .setBlocking(false)

        // Each excluded prefix is cut out of the default routes, so that traffic stays on the
        // normal network.
        for ((address, prefix) in ExcludedRoutes.base + ExcludedRoutes.extra) {
            builder.excludeRoute(IpPrefix(InetAddress.getByName(address), prefix))
        }

        builder.setMetered(false)
        val mode = config.effectiveMode()
        val packages = config.packages
        when (mode) {
            // Every app uses the tunnel except this one, whose own sockets stay outside it.
            AppRoutingMode.Disabled ->
                builder.addDisallowedApplication(packageName)
            // Allow-list: only the selected and required packages use the tunnel; runCatching
            // skips packages the builder rejects, such as ones not installed.
            AppRoutingMode.Include -> {
                (packages + PerAppRouting.requiredPackages)
                    .filter { it != packageName }
                    .forEach { pkg ->
                        runCatching { builder.addAllowedApplication(pkg) }
                    }
            }
            // Deny-list: this app and the selected packages bypass the tunnel; filtering out the
            // own package avoids adding it twice.
            AppRoutingMode.Exclude -> {
                builder.addDisallowedApplication(packageName)
                packages.filter { pkg -> pkg != packageName }
                        .forEach { pkg ->
                            runCatching { builder.addDisallowedApplication(pkg) }
                        }
            }
        }

        // Android 12 and later require a mutability flag on PendingIntents; UPDATE_CURRENT
        // refreshes an existing one.
        val immutableFlag = PendingIntent.FLAG_IMMUTABLE
        val pendingFlags = immutableFlag or PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            Intent(this, MainActivity::class.java),
            pendingFlags
        )
        builder.setConfigureIntent(pendingIntent)

        return builder.establish()
    }

    /**
     * Does nothing once a newer start or stop has changed the generation; otherwise logs the
     * error, marks retrying as TERMINAL and does a non-final stop, which keeps the traffic
     * session.
     */
    fun reportFailure(generation: Long, reason: String) {
        if (connectionGeneration.get() != generation || isStopping) return

        addToSets("Error: $reason")
        settings.setTunnelError(reason)

        val token = cancellationToken
        if (token != null) {
            val prev = settings.getConnectionRetryState()
            // The stored attempt count carries over unchanged: a stored attempt 3 gives a terminal
            // state with attempt 3, and none stored gives 0.
            val nextAttempt = prev?.attempt ?: 0
            val retryState = ConnectionRetryState(
                cancellationToken = token,
                attempt = nextAttempt,
                phase = RetryPhase.TERMINAL
            )
            settings.setConnectionRetryState(retryState)

            VpnStateHolder.emitEvent(retryState)
        }
        stopTunnel(false)
    }

    fun saveAppLists() {
        val (mainLogs, connectionLogs) = appRegistry.snapshot()
        settings.setTunnelMainLogs(mainLogs)
        settings.setTunnelConnectionLogs(connectionLogs)
    }

    /**
     * State is always saved and published, but the notification is rate-limited: with the last
     * refresh at T, an unforced update at T+20s skips it and one at T+30s refreshes it; forced
     * updates also refresh the quick-settings tile.
     */
    fun updateState(
        glanceState: ConnectionGlanceState,
        forceNotification: Boolean
    ) {
        settings.setConnectionGlanceState(glanceState)
        VpnStateHolder.statsHistory.value = glanceState

        val now = System.currentTimeMillis()
        val shouldUpdate = forceNotification ||
            now - lastUpdateMillis >= 30_000L

        if (shouldUpdate) {
            lastUpdateMillis = now
            refreshNotification()
        }
        if (forceNotification) {
            ConnectionTileService.requestTileUpdate(this)
        }
    }

    fun publishAppLists() {
        val (mainLogs, connectionLogs, eventLogs) = appRegistry.snapshot()
        VpnStateHolder.mainLogs.value = mainLogs
        VpnStateHolder.connectionLogs.value = connectionLogs
        VpnStateHolder.eventLogs.value = eventLogs
    }

    /**
     * Returns false when no tunnel is open; on success the new configuration is published as the
     * pending action. The description joins the server name with a non-blank detail, e.g.
     * "Frankfurt, fast", or just "Frankfurt".
     */
    suspend fun reloadConfiguration(
        configuration: String,
        server: ServerInfo,
        serverDetail: String?
    ): Boolean = mutex.withLock {
        val handle = tunnelHandle
        if (handle == 0L) return@withLock false

        val reloaded = withContext(Dispatchers.IO) {
            ZrayNative.reloadConfiguration(handle, configuration)
        }
        val detail = if (serverDetail == null || serverDetail.isBlank()) null else serverDetail
        val description = listOfNotNull(server.name, detail).joinToString(", ")
        if (reloaded) {
            VpnStateHolder.pendingAction.value = configuration
            addToSets("Reloaded configuration ($description)")
        } else {
            addToSets("Configuration hot reload rejected ($description); current tunnel unchanged")
        }
        reloaded
    }

    fun startTunnel(request: ConnectionRequest) {
        if (isStopping) return

        // The new generation makes any failure report from an earlier attempt a no-op.
        val generation = connectionGeneration.incrementAndGet()

        val prefs = settings.preferences
        // One token is kept across starts; it is created only when missing, and stopTunnel stores
        // a fresh one.
        val token = prefs.getString("connectionRetryCancellationToken", null)
            ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("connectionRetryCancellationToken", it).apply()
            }
        cancellationToken = token

        synchronized(appRegistry) {
            (appRegistry.first as LogBuffer).clear()
            (appRegistry.second as LogBuffer).clear()
            (appRegistry.third as LogBuffer).clear()
        }
        publishAppLists()

        // Persisted logs are emptied too, so a saved copy cannot show the previous session.
        val emptyLogs = emptyList<String>()
        settings.setTunnelMainLogs(emptyLogs)
        settings.setTunnelConnectionLogs(emptyLogs)

        VpnStateHolder.resetState()
        VpnStateHolder.started = false

        val prevGlance = settings.getConnectionGlanceState()
        // An existing session is reused so traffic totals continue; if none is stored, one is
        // seeded from the last glance state's byte counts.
        val session = settings.getTunnelTrafficSession() ?: run {
            TrafficSession(totals = TrafficTotals(5, prevGlance.receivedBytes, prevGlance.sentBytes)).also {
                settings.setTunnelTrafficSession(it)
            }
        }
        val config = TunnelRecord().apply {
            this.first = session
            this.second = session.totals
        }
        lastConfig = config

        val requestState = settings.getConnectionGlanceState().copy(
            locationName = request.locationName,
            serverUuid = request.serverUuid
        )
        // The visible counters restart at zero and the connect time is now, while the other fields
        // keep their previous values.
        val initialState = requestState.copy(
            connectionState = ConnectionPhase.CONNECTING,
            detail = null,
            address = null,
            receivedBytes = 0L,
            sentBytes = 0L,
            connectedAtMillis = System.currentTimeMillis()
        )

        updateState(initialState, true)
        VpnStateHolder.setConnectionState(ConnectionState.CONNECTING)

        // Notification ID 1 is the one refreshNotification reposts, so updates replace this
        // notification.
        startForeground(
            1,
            NotificationFactory.build(
                this,
                VpnStateHolder.statsHistoryRef.value,
                settings.getConnectionRetryState()
            ),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED
        )
        // Enables refreshNotification and starts the 30-second throttle window now.
        tunnelStarted = true
        lastUpdateMillis = System.currentTimeMillis()

        tunnelJob = scope.launch {
            runTunnel(this@ZrayVpnService, generation, request)
        }
    }

    /**
     * finalDisconnect true is a user disconnect that resets the traffic session; false keeps it
     * for a later start.
     */
    fun stopTunnel(finalDisconnect: Boolean) {
        if (isStopping) return

        isStopping = true
        VpnStateHolder.started = finalDisconnect
        // Bumping the generation here silences failure reports from the attempt being stopped.
        val generation = connectionGeneration.incrementAndGet()

        reloadJob?.cancel()
        watchJob?.cancel()
        tunnelJob?.cancel()

        settings.setConnectionRetryState(null)
        settings.preferences.edit()
            .putString("connectionRetryCancellationToken", UUID.randomUUID().toString())
            .apply()
        VpnStateHolder.emitEvent(null)

        // On a non-final stop the live session is saved, so startTunnel picks it up through
        // getTunnelTrafficSession.
        if (finalDisconnect) {
            settings.setTunnelTrafficSession(TrafficSession())
        } else {
            lastConfig?.let { current ->
                settings.setTunnelTrafficSession(current.first as TrafficSession)
            }
        }

        val traffic = VpnStateHolder.trafficTotalsRef.value
        // The disconnecting state is derived from the last published stats plus the current
        // traffic totals.
        val disconnecting = VpnStateHolder.statsHistoryRef.value.withState(
            ConnectionPhase.DISCONNECTING,
            traffic
        )
        updateState(disconnecting, true)
        VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTING)

        scope.launch(Dispatchers.IO) {
            vpnLifecycleAction(this@ZrayVpnService, generation)
        }
    }

    /**
     * Does nothing until startForeground has run; notify failures are swallowed.
     */
    fun refreshNotification() {
        if (!tunnelStarted) return
        val service = getSystemService(NotificationManager::class.java)

        runCatching {
            service.notify(
                1,
                NotificationFactory.build(
                    this,
                    VpnStateHolder.statsHistoryRef.value,
                    settings.getConnectionRetryState()
                )
            )
        }
    }

    /**
     * settings is lateinit, so it must be set here before any other method runs.
     */
    override fun onCreate() {
        super.onCreate()

        settings = PreferencesStore(this)
        val notificationManager = getSystemService(NotificationManager::class.java)
        val channel = NotificationChannel(
            "connection",
            getString(R.string.notification_channel_connection),
            NotificationManager.IMPORTANCE_LOW
        ).apply { setShowBadge(false) }
        notificationManager.createNotificationChannel(channel)
        VpnStateHolder.vpnService = this
    }

    /**
     * The handle is zeroed before the async stop so later readers see no tunnel; shared state is
     * reset, and DISCONNECTED is set only if it is not already.
     */
    override fun onDestroy() {
        VpnStateHolder.vpnService = null
        val handle = tunnelHandle
        tunnelHandle = 0L
        if (handle != 0L) {
            ZrayNative.stopAsync(handle)
        }
        scope.cancel()
        VpnStateHolder.pendingAction.value = null
        val zero = 0
        VpnStateHolder.retryCount.value = zero

        if (VpnStateHolder.connectionStateRef.value != ConnectionState.DISCONNECTED) {
            VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
        }

        ConnectionTileService.requestTileUpdate(this)

        super.onDestroy()
    }

    /**
     * A revocation is a non-final stop, so the traffic session is kept.
     */
    override fun onRevoke() {
        addToSets("VPN permission revoked by the system")
        stopTunnel(false)
    }

    /**
     * DISCONNECT stops for good; CONNECT consumes the request handed over through VpnStateHolder.
     * Any other intent, including a null one, rebuilds a request from stored preferences.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.cyvato.vpx.action.DISCONNECT" -> {
                stopTunnel(true)
                return START_NOT_STICKY
            }
            "com.cyvato.vpx.action.CONNECT" -> {
                // The request is cleared after it is read, so each handover starts at most one
                // tunnel.
                val request = VpnStateHolder.tunnelController
                if (request == null) {
                    settings.setTunnelError("No connection request was provided.")
                    VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
                    stopSelf()
                    return START_NOT_STICKY
                }
                VpnStateHolder.tunnelController = null
                startTunnel(request)
                return START_STICKY
            }
        }

        val config = settings.preferences.getString("zrayConfiguration", "")
                .orEmpty()
        // Without a stored configuration there is nothing to connect to, so the service records
        // the error and stops itself.
        if (config.isBlank()) {
            settings.setTunnelError("Set up your account in the app first.")
            VpnStateHolder.setConnectionState(ConnectionState.DISCONNECTED)
            stopSelf()
            return START_NOT_STICKY
        }

        val selected = settings.getSelectedServerLocation()
        // A stored server name takes precedence over the selected location's name.
        val name = settings.preferences.getString("selectedServerName", null)
                ?: selected?.name
        val locationName = name
        val serverUuid = selected?.uuid
        val routing = settings.getPerAppRouting()
        startTunnel(
            ConnectionRequest(
                config,
                locationName,
                serverUuid,
                routing
            )
        )
        return START_STICKY
    }
}
