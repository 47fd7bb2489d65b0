/*
 * Runs a VPN service that drives a native tunnel engine through connect, hot reload, retry and
 * disconnect, and mirrors its state into preferences, VpnStateHolder, the notification and the
 * tile. connect and disconnect each bump a generation counter, and work launched in between
 * carries the value it started under, so errors from older workers can be ignored. nativeHandle is
 * 0 whenever no engine is running, and every native call checks it first. The mutex serializes
 * status queries with configuration reloads. Once disconnect sets stopped, connect, disconnect and
 * the restore path of onStartCommand return early.
 */
package com.cyvato.vpx.tunnel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.net.IpPrefix
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.os.PowerManager
import com.cyvato.vpx.MainActivity
import com.cyvato.vpx.R
import com.cyvato.vpx.engine.ZrayNative
import java.net.InetAddress
import java.net.UnknownHostException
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
import kotlinx.serialization.json.Json
import unnamed.PerAppRouting
import unnamed.ConfigSource
import unnamed.ConnectionCoroutine
import unnamed.TunnelLogger
import unnamed.TunnelStarter
import unnamed.VpnPathCheckAction
import unnamed.ConnectionPhase
import unnamed.ConnectionRequest
import unnamed.DeviceIdleReceiver
import unnamed.VpnLifecycleAction
import unnamed.EdgeGate
import unnamed.ExcludedRoutes
import unnamed.RestoreTask
import unnamed.RetrySchedule
import unnamed.RetryStatus
import unnamed.VpnRetryJob
import unnamed.PerAppRoutingMode
import unnamed.ServiceState
import unnamed.SessionCounters
import unnamed.PreferencesStore
import unnamed.TrafficTotals
import unnamed.TunnelEvent
import unnamed.VpnStateHolder
import unnamed.TunnelSnapshot
import unnamed.UsageCheckpoint
import unnamed.UsageCounters
import unnamed.UsageRecord
import unnamed.buildConnectionNotification
import unnamed.prepareSnapshot
import unnamed.withPhase

/**
 * VPN service that owns the native tunnel handle and publishes the tunnel state to the
 * notification, [VpnStateHolder] and the Quick Settings tile.
 */
class ZrayVpnService : VpnService() {
    /**
     * Assigned in onCreate, which Android runs before any onStartCommand.
     */
    lateinit var settings: PreferencesStore
    /**
     * SupervisorJob keeps one failing child from cancelling the others; onDestroy cancels the
     * whole scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Held by queryNativeStatus and reloadConfiguration so their native calls on the handle do not
     * overlap.
     */
    val mutex = Mutex()
    // Native engine handle; 0 while no tunnel is running.
    @Volatile
    var nativeHandle: Long = 0
    /**
     * Each job is cancelled before it is replaced, and disconnect cancels all three.
     */
    var monitorJob: Job? = null
    var connectionJob: Job? = null
    var retryJob: Job? = null
    /**
     * connect and disconnect increment this; onConnectionError acts only when its caller's value
     * still matches.
     */
    val generation = AtomicLong(0)
    /**
     * Only set, to true, by disconnect in this class.
     */
    var stopped = false
    /**
     * Taken from preferences or created in connect; onConnectionError stamps it on the terminal
     * retry schedule.
     */
    var retryToken: String? = null
    /**
     * Usage record and totals as they stood at connect, written back on a disconnect that keeps
     * autostart.
     */
    var savedPlan: UsageCheckpoint? = null
    /**
     * Time of the last posted notification, used by publishState to throttle unchanged updates.
     */
    var lastNotifyTime = 0L
    /**
     * publishState saves the snapshot to preferences only when this gate allows it for the given
     * stateChanged flag.
     */
    val stateGate = EdgeGate()
    val retryGate = EdgeGate()
    // Service-local counters, reset on each new session.
    val lock = Object()
    /**
     * Replaced, never mutated in place, and always under lock.
     */
    var sessionCounters = SessionCounters()
    // Notification updates are posted only after startForeground() has been called.
    var foregroundStarted = false
    var lastAttemptTime = 0L
    /**
     * ignoreUnknownKeys lets decoding skip JSON fields the target class does not declare instead
     * of failing.
     */
    val json by lazy { Json { ignoreUnknownKeys = true } }
    /**
     * Registered for device-idle changes in onCreate and unregistered in onDestroy.
     */
    val deviceIdleReceiver = DeviceIdleReceiver(this)

    override fun onCreate() {
        super.onCreate()
        settings = PreferencesStore(this)
        // The channel must exist before startForeground or notify can post to it; low importance
        // keeps it silent.
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.notification_channel_connection),
                NotificationManager.IMPORTANCE_LOW,
            ).apply { setShowBadge(false) },
        )
        // Exposes this instance to the rest of the app until onDestroy clears it.
        VpnStateHolder.service = this
        val filter = IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)
        registerReceiver(deviceIdleReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * A CONNECT start consumes the pending request, DISCONNECT tears down, and any other start,
     * including the null intent Android delivers when it restarts a sticky service, restores the
     * last session from settings.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> {
                val r = VpnStateHolder.pendingRequest ?: run {
                    settings.setTunnelError("No connection request was provided.")
                    VpnStateHolder.setConnectionState(ServiceState.DISCONNECTED)
                    stopSelf()
                    return Service.START_NOT_STICKY
                }
                // Cleared at once so a later start cannot replay the same request.
                VpnStateHolder.pendingRequest = null
                connect(r)
                return Service.START_STICKY
            }

            // disconnect returns Unit; let only turns it into the return code.
            ACTION_DISCONNECT -> return disconnect(true).let { Service.START_NOT_STICKY }
        }
        // Without a stored configuration there is nothing to restore, so the service stops without
        // being restarted.
        if (settings.preferences.getString("zrayConfiguration", null).isNullOrBlank()) {
            settings.setTunnelError("Set up your account in the app first.")
            VpnStateHolder.setConnectionState(ServiceState.DISCONNECTED)
            stopSelf()
            return Service.START_NOT_STICKY
        }

        if (stopped) return Service.START_STICKY
        // Captured before RestoreTask runs so the task receives the generation this restore
        // belongs to.
        val g = generation.get()
        val server = settings.getSelectedServerLocation()
        val plan = settings.getConnectionGlanceState()
        // Prefer the stored server name, falling back to the selected server.
        val selectedId = settings.preferences.getString("selectedServerName", null) ?: server?.name
        // connectedSince 0 marks the restored session as not yet connected.
        publishState(
            prepareSnapshot(
                plan.copy(
                    serverName = selectedId,
                    countryCode = server?.countryCode,
                    connectedSince = 0L,
                ),
            ),
            true,
        )
        // Sets foregroundStarted, which later notifyUpdate calls depend on.
        startForegroundNotification()
        scope.launch(Dispatchers.Main, block = RestoreTask(this, g))
        return Service.START_STICKY
    }

    override fun onDestroy() {
        // Unregistering a receiver that is not registered throws, so failure is ignored.
        runCatching { unregisterReceiver(deviceIdleReceiver) }

        VpnStateHolder.service = null
        // The field is zeroed before stopAsync so concurrent readers already see no tunnel.
        val handle = nativeHandle
        nativeHandle = 0
        if (handle != 0L) ZrayNative.INSTANCE.stopAsync(handle)
        scope.cancel()
        VpnStateHolder.activeConfig.value = null
        VpnStateHolder.proxyPort.value = 0
        // The check avoids emitting DISCONNECTED a second time.
        if (VpnStateHolder.serviceState.value != ServiceState.DISCONNECTED) {
            VpnStateHolder.setConnectionState(ServiceState.DISCONNECTED)
        }
        requestTileUpdate()
        super.onDestroy()
    }

    override fun onRevoke() {
        log("VPN permission revoked by the system")
        // false keeps autostart enabled and restores the usage checkpoint taken at connect.
        disconnect(shouldDisableAutostart = false)
    }

    fun launchConnectionJob(ownerGeneration: Long, event: TunnelEvent) {
        // Only one connection coroutine runs at a time; the previous one is cancelled first.
        connectionJob?.cancel()
        connectionJob = scope.launch { ConnectionCoroutine(this@ZrayVpnService, event, ownerGeneration, 2)(this) }
    }

    suspend fun queryNativeStatus(): String? = mutex.withLock {
        val handle = nativeHandle
        // null means no tunnel; the native query runs on the IO dispatcher.
        if (handle == 0L) null else withContext(Dispatchers.IO) { ZrayNative.INSTANCE.outboundStatusJson(handle) }
    }

    /**
     * Reads the handle without the mutex; returns null when no tunnel runs or the engine gives no
     * stats, otherwise maps the first four array entries, in order, onto TrafficTotals.
     */
    fun trafficSnapshot(): TrafficTotals? {
        val handle = nativeHandle
        if (handle != 0L) {
            val stats = ZrayNative.INSTANCE.stats(handle)
            if (stats != null) {
                return TrafficTotals(stats[0], stats[1], stats[2], stats[3])
            }
        }
        return null
    }

    // Handles an error reported by the worker of the given connect generation.
    fun onConnectionError(expectedGeneration: Long, message: String) {
        // Errors from a superseded generation or after a stop are dropped.
        if (generation.get() == expectedGeneration && !stopped) {
            log("Error: $message")
            settings.setTunnelError(message)
            val token = retryToken
            if (token != null) {
                // Keeps the stored attempt count, or 0 if none, and marks the schedule TERMINAL;
                // disconnect then clears the stored schedule and emits null, so listeners see
                // TERMINAL first.
                val schedule = RetrySchedule(
                    cancellationToken = token,
                    attempt = settings.getConnectionRetryState()?.attempt ?: 0,
                    status = RetryStatus.TERMINAL,
                )
                settings.setConnectionRetryState(schedule)
                VpnStateHolder.emitEvent(schedule)
            }
            disconnect(false)
        }
    }

    suspend fun reloadConfiguration(config: String, source: ConfigSource, serverName: String?): Boolean =
        mutex.withLock {
            val handle = nativeHandle
            // No running tunnel means nothing to reload, so false is returned without touching the
            // mutex-protected engine.
            if (handle == 0L) return@withLock false
            val accepted = withContext(Dispatchers.IO) { ZrayNative.INSTANCE.reloadConfiguration(handle, config) }
            // Joins the non-null parts; with label L and blank server name it is "L", with name N
            // it is "L, N".
            val description = listOfNotNull(
                source.label,
                serverName?.takeIf { !it.isBlank() },
            ).joinToString(", ")
            if (accepted) {
                synchronized(lock) {
                    // A new configuration starts its counters from zero.
                    sessionCounters = SessionCounters()
                }
                VpnStateHolder.activeConfig.value = config
                log("Reloaded configuration ($description)")
                if (serverName != null) {
                    // Only a non-blank name that differs from the one shown triggers a new
                    // published state.
                    val name = serverName.takeUnless {
                        it.isBlank() || it == VpnStateHolder.connectionInfo.value.serverName
                    }
                    if (name != null) {
                        publishState(VpnStateHolder.connectionInfo.value.copy(serverName = name), true)
                    }
                }
                advanceRetry()
            } else {
                log("Configuration hot reload rejected ($description); current tunnel unchanged")
            }
            accepted
        }

    // Moves a waiting automatic retry up to now while a tunnel is running.
    fun advanceRetry() {
        // Only a schedule still WAITING is moved; TERMINAL or missing schedules are left alone.
        val schedule = settings.getConnectionRetryState()?.takeIf { it.status == RetryStatus.WAITING }
        if (schedule != null && !stopped && nativeHandle != 0L) {
            val updated = schedule.copy(retryAt = System.currentTimeMillis())
            settings.setConnectionRetryState(updated)
            VpnStateHolder.emitEvent(updated)
            log("Automatic retry moved up after the reload attempt=${updated.attempt}")
            val current = generation.get()
            retryJob?.cancel()
            // The retry job gets the current generation, replacing any earlier retry job.
            retryJob = scope.launch { VpnRetryJob(updated, this@ZrayVpnService, current) }
        }
    }

    // Start the negotiation and data plane for a new connect generation.
    fun connect(r: ConnectionRequest) {
        // After disconnect the service never connects again.
        if (stopped) return
        // Dismiss the retry notification.
        getSystemService(NotificationManager::class.java)!!
            .cancel(NOTIFICATION_RETRY_ID)
        // Incrementing first makes any worker of an older generation stale.
        val g = generation.incrementAndGet()
        // Reuse the stored retry cancellation token, creating one on first use.
        val androidPrefs = settings.preferences
        // The token is stored so later connects reuse it until disconnect replaces it.
        retryToken = androidPrefs.getString("connectionRetryCancellationToken", null)
            ?: UUID.randomUUID().toString().also { value ->
                androidPrefs.edit().putString(
                    "connectionRetryCancellationToken",
                    value,
                ).apply()
            }
        // A new session starts a new log; its first line is the connect line.
        TunnelLogger.INSTANCE.clearBuffer()
        log("=== Connecting${r.serverName?.let { " to $it" } ?: ""} ===")
        // Reset the session counters.
        VpnStateHolder.resetState()
        // Reset the intentional-disconnect flag so a reconnect carries no stale value.
        VpnStateHolder.userRequestedDisconnect = false
        synchronized(lock) {
            sessionCounters = SessionCounters()
            lastAttemptTime = 0L
        }
        // With no stored usage record, one is seeded from the last saved sent and received totals
        // and persisted.
        val previous = settings.getConnectionGlanceState()
        val usageRecord = settings.getTunnelTrafficSession()
            ?: UsageRecord(totals = UsageCounters(txBytes = previous.sentBytes, rxBytes = previous.receivedBytes))
                .also(settings::setTunnelTrafficSession)
        savedPlan = UsageCheckpoint(usageRecord, usageRecord.totals)
        // connectedSince 0 marks the session as not yet connected.
        publishState(
            prepareSnapshot(
                settings.getConnectionGlanceState().copy(
                    serverName = r.serverName,
                    countryCode = r.countryCode,
                    connectedSince = 0L,
                ),
            ),
            true,
        )
        VpnStateHolder.setConnectionState(ServiceState.CONNECTING)
        startForegroundNotification()
        // The engine starts; mode 1 finishes the start and launches the path check.
        scope.launch {
            TunnelStarter(this@ZrayVpnService, g, r)()
            VpnPathCheckAction(this@ZrayVpnService, g, 1)(this)
        }
    }

    // shouldDisableAutostart is true for the DISCONNECT action and false when the system revokes the VPN.
    fun disconnect(shouldDisableAutostart: Boolean) {
        // A second disconnect is ignored, so teardown runs once.
        if (stopped) return
        stopped = true
        VpnStateHolder.userRequestedDisconnect = shouldDisableAutostart
        // The new generation makes every earlier worker stale and is handed to the teardown
        // action.
        val g = generation.incrementAndGet()

        // Cancel any in-flight work owned by an older connect generation.
        connectionJob?.cancel()
        retryJob?.cancel()
        monitorJob?.cancel()

        // Clears any retry schedule and stores a fresh token, so the next connect reads a new
        // value instead of the one earlier schedules carried.
        settings.setConnectionRetryState(null)
        settings.preferences.edit()
            .putString("connectionRetryCancellationToken", UUID.randomUUID().toString())
            .apply()
        VpnStateHolder.emitEvent(null)
        // A user disconnect starts usage from an empty record; a revoke restores the checkpoint
        // saved at connect.
        if (shouldDisableAutostart) {
            settings.setTunnelTrafficSession(UsageRecord())
        } else savedPlan?.let { settings.setTunnelTrafficSession(it.record) }

        val counters = VpnStateHolder.trafficStats.value
        publishState(
            VpnStateHolder.connectionInfo.value.withPhase(ConnectionPhase.DISCONNECTING, counters),
            true,
        )
        VpnStateHolder.setConnectionState(ServiceState.DISCONNECTING)

        // Teardown runs on the IO dispatcher with the generation created above.
        scope.launch(Dispatchers.IO, block = VpnLifecycleAction(this, g))
    }

    // Publishes the tunnel state; the notification and the tile follow state changes.
    fun publishState(s: TunnelSnapshot, stateChanged: Boolean) {
        if (stateGate.allow(stateChanged)) settings.setConnectionGlanceState(s)
        // The holder is updated on every call, even when the gate skips saving.
        VpnStateHolder.connectionInfo.value = s

        // Without a state change the notification is refreshed at most every 30 seconds.
        val nh = System.currentTimeMillis()
        // With the last post at 0 ms, an unchanged update at 10000 ms is skipped and one at 30000
        // ms is posted.
        if (stateChanged || nh - lastNotifyTime >= 30000L) {
            lastNotifyTime = nh
            notifyUpdate()
        }

        if (stateChanged) requestTileUpdate()
    }

    fun notifyUpdate() {
        if (!foregroundStarted) return
        val manager = getSystemService(NotificationManager::class.java)!!
        // Failures while posting are ignored.
        runCatching {
            manager.notify(
                NOTIFICATION_ID,
                buildConnectionNotification(this, VpnStateHolder.connectionInfo.value, settings.getConnectionRetryState()),
            )
        }
    }

    fun startForegroundNotification() {
        startForeground(
            NOTIFICATION_ID,
            buildConnectionNotification(this, VpnStateHolder.connectionInfo.value, settings.getConnectionRetryState()),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED,
        )
        // Set only after startForeground succeeds, so notifyUpdate never posts before it.
        foregroundStarted = true
        lastNotifyTime = System.currentTimeMillis()
    }

    @Throws(PackageManager.NameNotFoundException::class, UnknownHostException::class)
    fun establishTunnel(session: PerAppRouting): ParcelFileDescriptor? {
        val builder =
            Builder()
                .setSession("12VPX NEO")
                .setMtu(1500)
                .addAddress("192.0.2.2", 30)
                .addAddress("fd00::1", 64)
                .addRoute("0.0.0.0", 0)
                .addRoute("::", 0)
                .addDnsServer("198.18.0.1")
                .setBlocking(false)

        // Routes excluded from the tunnel.
        val bypassedRoutes = ExcludedRoutes.base + ExcludedRoutes.extra
        // A non-literal address is resolved by getByName and can throw UnknownHostException.
        bypassedRoutes.forEach { (address, prefix) ->
            builder.excludeRoute(IpPrefix(InetAddress.getByName(address), prefix))
        }

        builder.setMetered(false)

        val mode = session.mode()
        val apps = session.apps
        when (mode) {
            PerAppRoutingMode.ALL -> {
                // Exclude self to avoid recursive routing.
                builder.addDisallowedApplication(packageName)
            }
            // Android forbids mixing allowed and disallowed apps on one builder, so this mode
            // leaves the service's own package out of the allow list instead; packages that are
            // not installed throw and are skipped.
            PerAppRoutingMode.ALLOW_LIST -> apps.filterNot { it == packageName }.forEach { appName ->
                runCatching { builder.addAllowedApplication(appName) }
            }
            PerAppRoutingMode.DENY_LIST -> {
                // The service's own package is always excluded in this mode; listed packages that
                // are not installed are skipped.
                builder.addDisallowedApplication(packageName)
                apps.filterNot { it == packageName }.forEach { appName ->
                    runCatching { builder.addDisallowedApplication(appName) }
                }
            }
        }

        // Lets the system VPN settings open MainActivity.
        builder.setConfigureIntent(
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        )
        return builder.establish()
    }

    // The Quick Settings tile redraws from the saved state once the system rebinds it.
    fun requestTileUpdate() {
        // Failures are ignored so a tile problem cannot affect the tunnel.
        runCatching { com.cyvato.vpx.widget.ConnectionTileService.requestUpdate(this) }
    }

    companion object {
        private const val ACTION_CONNECT = "com.cyvato.vpx.action.CONNECT"
        private const val ACTION_DISCONNECT = "com.cyvato.vpx.action.DISCONNECT"
        private const val NOTIFICATION_CHANNEL_ID = "connection"
        private const val NOTIFICATION_ID = 1
        private const val NOTIFICATION_RETRY_ID = 3

        /**
         * Static so Java code can call it without the companion instance.
         */
        @JvmStatic
        fun log(message: String) {
            TunnelLogger.INSTANCE.appendLines(message, false)
        }
    }
}
