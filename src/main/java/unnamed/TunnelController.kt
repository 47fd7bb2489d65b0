/*
 * Coordinates the VPN screen state with saved preferences, the subscription and
 * rocket-configuration stores and the running tunnel service. Every operation reads the shared
 * MutableStateFlow through currentState and writes it through updateState. Long operations set one
 * busy flag (isRefreshingLocations, isUpdatingRouting, isStartingTunnel and so on) first and clear
 * it in a finally block, and other operations check these flags before they start. A configuration
 * change runs buildTunnelConfig (catalog plus routing settings into engine config text), then
 * applyWithHotReload, which reloads the running service, persists the setting, publishes the
 * selection and rolls back on failure. VpnStateHolder supplies the running config, the local proxy
 * port and the live service instance.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.cyvato.vpx.R
import com.cyvato.vpx.VpxApplication
import com.cyvato.vpx.engine.ZrayNative
import com.cyvato.vpx.tunnel.ZrayVpnService
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Besides the flow, the constructor holds state that is kept between calls. pendingServerId holds
 * the subscription URL whose catalog was last stored or restored, and SubscriptionFreshness
 * compares it with the current URL. ready gates ensureSubscriptionReady. lastRefreshTime and
 * refreshJob throttle background catalog refreshes. wasConnected and notifiedKeys track which
 * latency probes already ran in the current verified connection. vpnLauncher and retryAction carry
 * the VPN consent round trip.
 */
class TunnelController(
    var app: VpxApplication,
    var prefs: ControlPreferences,
    var repository: TrackService,
    var scope: CoroutineScope,
    var state: MutableStateFlow<VpnUiState>,
    var serverPref: StateFlow<VpnUiState>,
    @Volatile var vpnLauncher: Request?,
    var retryAction: (suspend () -> Unit)?,
    var prepareStartTime: Long,
    var dataDir: File,
    var serverCache: SubscriptionRepository,
    var mutex: Mutex,
    var eventSink: TunnelEventSink? = null,
    var logFile: File?,
    var pendingServerId: String?,
    var ready: Boolean,
    var connectedOnce: Boolean,
    var lastRefreshTime: Long?,
    var refreshJob: Job?,
    var wasConnected: Boolean,
    var notifiedKeys: HashSet<String> = HashSet<String>(),
    var pingJob: Job?,
    var onConnected: suspend () -> Unit,
) {

    /**
     * Each clear helper returns a copy with exactly one busy flag reset, for the finally block of
     * the operation that set it. clearSubscriptionFlags and clearConnectFlags both reset
     * isRefreshingLocations, and clearOptimizationFlags and clearPendingFlags both reset
     * isUpdatingRouting.
     */
    fun clearSubscriptionFlags(s: VpnUiState): VpnUiState = s.copy(isRefreshingLocations = false)

    fun clearConnectFlags(s: VpnUiState): VpnUiState = s.copy(isRefreshingLocations = false)

    fun clearSettingsFlags(s: VpnUiState): VpnUiState = s.copy(isResettingAppData = false)

    fun clearReconnectFlags(s: VpnUiState): VpnUiState = s.copy(isChangingServer = false)

    fun clearOptimizationFlags(s: VpnUiState): VpnUiState = s.copy(isUpdatingRouting = false)

    fun clearPendingFlags(s: VpnUiState): VpnUiState = s.copy(isUpdatingRouting = false)

    fun clearTunnelFlags(s: VpnUiState): VpnUiState = s.copy(isStartingTunnel = false)

    fun clearProgressFlags(s: VpnUiState): VpnUiState = s.copy(isRedeemingLicense = false)

    fun clearSignOutFlags(s: VpnUiState): VpnUiState = s.copy(isSigningOut = false)

    /**
     * A snapshot only: other coroutines may update the flow between two calls, so values read in
     * separate calls can come from different states.
     */
    fun currentState(): VpnUiState = state.value

    /** Adds the subscription requests' log lines to the app log. */
    private val appLog: (List<String>) -> Unit = { lines -> updateState { s -> s.copy(appLogs = s.appLogs + lines) } }

    /** [buildTunnelConfig] with the saved settings but [adBlocking] (NetworkJobCoroutine case 7). */
    fun buildWithAdBlocking(catalog: SubscriptionCatalog, serverId: String?, adBlocking: AdBlockingConfig): SubscriptionSelection =
        buildTunnelConfig(catalog, serverId, adBlocking = adBlocking)

    /**
     * Each default parameter is read from the current state when the call is made, so a caller
     * overrides exactly one setting and gets the saved values for the rest. Steps: find the rocket
     * entry, load its config and cached rule sets, build the routing plan, compile the rules, then
     * choose the DNS proxy and generate the engine config for the selected server. Errors surface
     * as MissingRuleSetError, UnsupportedServerException or ConfigBuildException, and callers show
     * their messages.
     */
    fun buildTunnelConfig(
        catalog: SubscriptionCatalog,
        serverId: String?,
        routingMode: RoutingMode = currentState().routingMode,
        rules: ManualRoutingRules = currentState().routingOverrides,
        rocketConfigId: String? = currentState().rocketConfigurationState.activeKey,
        dnsLeakProtection: Boolean = currentState().dnsLeakProtectionEnabled,
        resolvedProxy: ResolvedProxy? = null,
        rocketConfigs: List<CacheEntry3> = currentState().rocketConfigurationState.entries,
        adBlocking: AdBlockingConfig = currentState().adBlocking,
        udpOnly: Boolean = prefs.preferences.getBoolean("udpOutboundsOnly", false),
    ): SubscriptionSelection {
        val optimization = currentState().outboundOptimization
        // The entry is looked up only in ROCKET_CONFIG mode with an active key. If the key names
        // no entry, rocketConfig stays null and the rule-set map stays empty, so only the manual
        // rules and the ad-blocking rules are compiled.
        val rocketEntry = if (routingMode == RoutingMode.ROCKET_CONFIG && rocketConfigId != null) {
            rocketConfigs.firstOrNull { it.id == rocketConfigId }
        } else {
            null
        }
        val rocketConfig = if (rocketEntry != null) repository.loadRocketConfig(rocketEntry.id) else null
        val ruleSetFiles: Map<String, String> = if (rocketConfig != null) repository.cachedRuleSets(rocketConfig) else emptyMap()
        val plan = buildRoutingPlan(catalog, serverId, rules, rocketConfig)
        // The compiler's MissingRuleSetException is rethrown as MissingRuleSetError with the same
        // code. This happens before the server is looked up, so a missing list is reported even
        // when the server is unusable too.
        val compiled = try {
            PolicyKind.buildRoutingConfig(rules, rocketConfig, ruleSetFiles, serverCache.rulesFor(adBlocking), plan.aliases)
        } catch (e: MissingRuleSetException) {
            throw MissingRuleSetError(e.code)
        }
        // Exhaustive mapping: a new RuleOutcome value makes this when fail to compile until it is
        // mapped to a FinalRoute.
        val finalRoute = when (compiled.outcome) {
            RuleOutcome.TUNNEL -> FinalRoute.TUNNEL
            RuleOutcome.DIRECT -> FinalRoute.DIRECT
            RuleOutcome.REJECT -> FinalRoute.REJECT
        }
        // An explicitly passed proxy wins. Otherwise the entry's cached resolution is reused only
        // if it was resolved from the entry's current proxy source; an upstream whose host did not
        // resolve is stored without one and is used by its host.
        var proxy = resolvedProxy
        if (proxy == null) {
            proxy = if (rocketEntry != null) {
                rocketEntry.dnsConfig?.takeIf { it.source == rocketEntry.requestedDns } ?: rocketEntry.requestedDns?.let { ResolvedProxy(it, null) }
            } else {
                null
            }
        }
        // Outside rocket mode any proxy, including one passed in explicitly, is dropped, so only
        // rocket configurations ever carry a DNS proxy.
        if (routingMode != RoutingMode.ROCKET_CONFIG) {
            proxy = null
        }
        // upstream is the requested DNS source itself, passed alongside the resolved proxy so the
        // generator gets both the host and the address.
        val upstream = if (routingMode == RoutingMode.ROCKET_CONFIG && rocketEntry != null) rocketEntry.requestedDns else null
        val dnsConfig = compiled.dnsConfig
        // A server missing from the catalog and a server with an unavailableReason both end as
        // UnsupportedServerException, the same error an unsupported protocol gives below.
        val server = catalog.findServer(serverId) ?: throw UnsupportedServerException
        if (server.unavailableReason != null) throw UnsupportedServerException
        // Only UnsupportedProtocolException keeps its meaning. Every other generator failure
        // becomes ConfigBuildException, so the original message does not reach the UI.
        val config = try {
            // 512: the TUN inbound is written too.
            ConfigGenerator.generateConfig(
                server, routingMode, compiled.rules, finalRoute, proxy, upstream,
                dnsLeakProtection, optimization, udpOnly, plan.viaOutbounds, dnsConfig, 512,
            )
        } catch (e: UnsupportedProtocolException) {
            throw UnsupportedServerException
        } catch (e: Exception) {
            throw ConfigBuildException
        }
        return SubscriptionSelection(catalog, server, config, plan)
    }

    /**
     * Drops ping results for servers that the current catalog no longer lists, and writes state
     * and preferences only when something changed. Example: pings for a, b and c with a catalog of
     * a and c give {a, c}, in the original order kept by LinkedHashMap. With no catalog nothing is
     * pruned.
     */
    fun pruneSelectedEntries() {
        val servers = currentState().catalog?.servers ?: return
        val ids = servers.map { it.id }.toSet()
        val map = LinkedHashMap<String, ServerLatency>()
        for ((key, value) in currentState().serverPingMap) {
            if (ids.contains(key)) map[key] = value
        }
        if (map != currentState().serverPings) {
            updateState { it.copy(serverPings = map) }
            prefs.setServerPings(map)
        }
    }

    /**
     * The state is updated before the disk write, so the UI shows the new catalog even if saving
     * throws; that exception then reaches the caller. pendingServerId is set first so freshness
     * checks see the URL that matches the new catalog.
     */
    suspend fun storeCatalog(catalog: SubscriptionCatalog, url: String, fetchedAt: Long) {
        pendingServerId = url
        updateState { it.copy(catalog = catalog, catalogUpdatedAt = fetchedAt) }
        pruneSelectedEntries()
        withContext(Dispatchers.IO) { repository.saveCachedSubscription(url, fetchedAt, catalog) }
    }

    /**
     * A cached catalog is used only when it was fetched for the URL saved now, so a catalog from a
     * previous account is never shown.
     */
    suspend fun restoreCachedSubscription() {
        val cached = withContext(Dispatchers.IO) { repository.loadCachedSubscription() }
        if (cached != null) {
            val url = cached.url
            if (url == currentState().subscriptionUrl) {
                pendingServerId = url
                updateState { it.copy(catalog = cached.catalog, catalogUpdatedAt = cached.fetchedAt) }
                // With no saved config, one is built from the cached catalog and a build failure
                // is ignored. Otherwise the saved config is kept and only the routing plan is
                // recomputed, so the selection stays as it was.
                if (currentState().activeConfig.isBlank()) {
                    val selection = runCatching {
                        buildTunnelConfig(cached.catalog, currentState().selectedServerID)
                    }.getOrNull()
                    if (selection != null) {
                        applySelection(selection)
                    }
                } else {
                    var rocketId = currentState().rocketConfigurationState.activeKey
                    // Outside rocket mode the saved active key is ignored, as in
                    // buildTunnelConfig.
                    if (currentState().routingMode != RoutingMode.ROCKET_CONFIG) {
                        rocketId = null
                    }
                    val rocketConfig = if (rocketId != null) repository.loadRocketConfig(rocketId) else null
                    val plan = buildRoutingPlan(
                        cached.catalog, currentState().selectedServerID, currentState().routingOverrides, rocketConfig,
                    )
                    updateState { it.copy(routingPlan = plan) }
                }
                pruneSelectedEntries()
            }
        }
    }

    /**
     * Rebuilds the config just before a tunnel start, so rocket DNS resolution and group targets
     * reflect the current network and pings. Outside rocket mode there is nothing to refresh
     * unless a manual rule has a group target.
     */
    suspend fun loadRocketServers() {
        val rocketMode = currentState().routingMode == RoutingMode.ROCKET_CONFIG
        if (!rocketMode) {
            val rules = currentState().routingOverrides.rules
            if (rules.none { it.target != null }) return
        }
        val catalog = currentState().catalog ?: return
        var proxy: ResolvedProxy? = null
        if (rocketMode) {
            // A missing active key or entry returns from the whole method, so no rebuild happens
            // in that case.
            val rocketId = currentState().rocketConfigurationState.activeKey ?: return
            val entry = currentState().rocketConfigurationState.entries.firstOrNull { it.id == rocketId } ?: return
            proxy = resolveProxy(entry.requestedDns)
            val resolved = proxy
            // Failures in reading or syncing the stored file are swallowed; the rebuild below
            // still runs with the freshly resolved proxy.
            runCatching {
                val body = withContext(Dispatchers.IO) { repository.fileFor(rocketId).readText() }
                // The stored text and lists: nothing is downloaded, and the stale lists stay stale.
                syncRocketConfig(DownloadedConfig(entry.url, body, emptyMap(), entry.staleLists), resolved)
            }
        }
        val selection = runCatching {
            buildTunnelConfig(catalog, currentState().selectedServerID, resolvedProxy = proxy)
        }.getOrNull()
        // A failed rebuild leaves the saved activeConfig unchanged, and startVpn starts with that.
        if (selection != null) {
            applySelection(selection)
        }
    }

    /**
     * Fetches the subscription, persists its URL, clears the invalidated flag and any suspension,
     * and applies the catalog. Returns true only when the catalog was applied. notify decides
     * whether failures reach errorMessage; fromLicense lets importConfig call this while its own
     * isRedeemingLicense flag is set.
     */
    suspend fun syncSubscription(notify: Boolean, url: String? = null, fromLicense: Boolean = false): Boolean {
        val preferences = prefs.preferences
        val current = currentState()
        // && binds tighter than ||, so isRedeemingLicense blocks only when fromLicense is false.
        // Example: fromLicense true, isRedeemingLicense true and all other flags false gives idle
        // true.
        val idle = !(!fromLicense && current.isRedeemingLicense || current.isRefreshingLocations ||
            current.isUpdatingRouting || current.isStartingTunnel || current.isChangingServer ||
            current.isSigningOut || current.isResettingAppData || current.connectionState.isTransitioning())
        if (!idle) return false
        val subscriptionUrl = (url ?: current.subscriptionUrl).trim()
        if (subscriptionUrl.isEmpty()) {
            if (notify) {
                updateState {
                    it.copy(errorMessage = app.getString(R.string.add_your_service_or_paste_a_native_configuration_first))
                }
            }
            return false
        }
        // The finally block below clears this flag on every path, including the early returns
        // inside the try blocks.
        updateState { it.copy(isRefreshingLocations = true) }
        try {
            try {
                val hadCatalog = currentState().catalog != null
                val client = clientInfo()
                // The fetched URL replaces the requested one in state and preferences, so later
                // refreshes use the URL the fetch returned.
                val fetched = withContext(Dispatchers.IO, NetworkJobCoroutine(subscriptionUrl, client, appLog, null, 4) as suspend CoroutineScope.() -> FetchedSubscription)
                val fetchedAt = System.currentTimeMillis()
                updateState { it.copy(subscriptionUrl = fetched.url) }
                val newUrl = fetched.url
                // Each edit is applied asynchronously by SharedPreferences; the in-memory values
                // are visible to readers at once.
                preferences.edit().putString("subscriptionURL", newUrl).apply()
                val editor = preferences.edit()
                editor.putBoolean("subscriptionInvalidated", false)
                editor.apply()
                prefs.setSubscriptionSuspension(null)
                try {
                    // If the catalog cannot be applied, its reload failure becomes a dedicated
                    // message. A build exception from applyImportedCatalog is not
                    // CatalogApplyException and goes to the outer catch.
                    applyImportedCatalog(fetched.catalog, fetched.url, fetchedAt)
                } catch (e: CatalogApplyException) {
                    updateState { it.copy(errorMessage = app.getString(R.string.could_not_switch_to_the_updated_location)) }
                    return false
                }
                // The error is cleared only on the first successful load, so a previous error
                // stays visible after an ordinary refresh.
                if (!hadCatalog) {
                    updateState { it.copy(errorMessage = null) }
                }
                return true
            } catch (e: Exception) {
                // Revocation and suspension are acted on only when the attempted URL belongs to
                // the same account as the saved one. Example: pasting a new service URL that is
                // revoked only reports the error and does not sign out of the current account.
                val attemptedKey = SubscriptionApi.accountKey(subscriptionUrl)
                val action = if (attemptedKey == null || attemptedKey != SubscriptionApi.accountKey(current.subscriptionUrl)) {
                    SyncFailureAction.REPORT
                } else if (e == SubscriptionRevokedException) {
                    SyncFailureAction.SIGN_OUT
                } else if (e is SubscriptionSuspendedException) {
                    SyncFailureAction.KEEP_SUSPENDED
                } else {
                    SyncFailureAction.REPORT
                }
                when (action) {
                    SyncFailureAction.SIGN_OUT -> invalidateSubscription()
                    SyncFailureAction.KEEP_SUSPENDED -> {
                        val suspension = (e as SubscriptionSuspendedException).suspension
                        val previous = currentState().suspension
                        // The suspension notice is shown again only on an explicit refresh or when
                        // the suspension id differs. Example: background syncs that keep seeing
                        // the same id save it without reopening the notice.
                        val changed = notify || previous?.id != suspension.id
                        prefs.setSubscriptionSuspension(suspension)
                        updateState { it.copy(suspension = suspension, showSuspension = changed) }
                    }
                    // With notify false, other failures leave errorMessage untouched.
                    SyncFailureAction.REPORT -> if (notify) {
                        updateState { it.copy(errorMessage = e.message) }
                    }
                }
                return false
            }
        } finally {
            state.update { clearSubscriptionFlags(it) }
        }
    }

    fun launchSync() {
        // Fire and forget: the result is discarded, and the work runs in the controller's scope
        // rather than the caller's.
        scope.launch { ensureSubscriptionReady() }
    }

    /** The setup form's Continue/Save: an https URL with a host is fetched and, on success, kept. */
    suspend fun addServiceUrl(url: String): Boolean {
        val uri = runCatching { java.net.URI(url.trim()) }.getOrNull()
        if (uri?.scheme?.lowercase(Locale.ROOT) != "https" || uri.host.isNullOrEmpty()) {
            updateState { it.copy(errorMessage = app.getString(R.string.enter_a_valid_https_service_url)) }
            return false
        }
        return syncSubscription(true, url.trim())
    }

    /** The Refresh buttons of the setup, connection and status screens. */
    fun refreshSubscriptionFromUI() {
        // Explicit refresh: failures are reported because notify is true, and a busy controller
        // makes the call return without fetching.
        scope.launch { syncSubscription(true) }
    }

    suspend fun ensureSubscriptionReady(): Boolean {
        // Waits up to 15 s, polling every 100 ms, for ready. A stale catalog is either waited on
        // (up to 35 s) when a refresh is already running and then rechecked, or refreshed
        // silently.
        if (!pollUntil(15000L, 100L) { ready }) return false
        val url = currentState().subscriptionUrl
        if (SubscriptionFreshness.needsRefresh(url, pendingServerId, currentState().catalogUpdatedAt)) {
            if (currentState().isRefreshingLocations) {
                val finished = pollUntil(35000L, 100L) { !currentState().isRefreshingLocations }
                return finished &&
                    !SubscriptionFreshness.needsRefresh(url, pendingServerId, currentState().catalogUpdatedAt)
            }
            return syncSubscription(false)
        }
        // Reload only when the running tunnel uses a config different from the saved non-blank
        // one, to bring the service back in line with saved settings. The reload result is ignored
        // and the method returns true either way.
        val running = VpnStateHolder.activeConfig.value
        if (running == null || !currentState().isTunnelRunning() || running == currentState().activeConfig ||
            currentState().activeConfig.isBlank()
        ) {
            return true
        }
        updateState { it.copy(isRefreshingLocations = true) }
        try {
            reloadTunnelConfig(
                currentState().activeConfig, ReloadReason.SAVED_CONFIGURATION, currentState().selectedServerName,
            )
        } finally {
            state.update { clearConnectFlags(it) }
        }
        return true
    }

    /**
     * Signs out with deactivation, then wipes stored data and preferences and starts from a fresh
     * state with a new device id. Returns false when sign-out could not stop the tunnel or when a
     * step throws.
     */
    suspend fun resetState(): Boolean {
        val preferences = prefs.preferences
        if (!currentState().canSignOut()) return false
        updateState { it.copy(isResettingAppData = true) }
        try {
            try {
                if (!performSignOut(true)) {
                    return false
                }
                // The onConnected callback runs after sign-out and before the repository is
                // cleared.
                onConnected()
                withContext(Dispatchers.IO) { repository.clearAll() }
                // Preferences are cleared before the new device id is written, so the id survives
                // the reset.
                preferences.edit().clear().apply()
                preferences.edit().putString("subscriptionDeviceID", generateDeviceId()).apply()
                pendingServerId = null
                VpnStateHolder.emitEvent(null)
                // The whole state is replaced; the finally block then resets isResettingAppData on
                // this new state.
                state.value = VpnUiState(deviceId = prefs.getSubscriptionDeviceId())
                return true
            } catch (e: Exception) {
                updateState { it.copy(errorMessage = e.message) }
                return false
            }
        } finally {
            state.update { clearSettingsFlags(it) }
        }
    }

    /**
     * A null source gives null without switching dispatcher; resolution itself runs on IO.
     */
    suspend fun resolveProxy(source: ProxySource?): ResolvedProxy? {
        if (source == null) return null
        return withContext(Dispatchers.IO) { source.resolve() }
    }

    /**
     * Keeps only blocklist files named by a cached level or by the active config; configs without
     * a file name keep nothing. Runs after the cache or the active config changes, so stale files
     * are removed only once nothing refers to them.
     */
    suspend fun pruneBlocklistFiles() {
        val all = prefs.getAdBlockingCache() + prefs.getAdBlocking()
        val keep = all.mapNotNull { it.fileName }.toSet()
        withContext(Dispatchers.IO) { serverCache.retainBlocklists(keep) }
    }

    /**
     * Downloads go through the tunnel's local proxy while a connection is active and the port is
     * known (above 0), otherwise directly.
     */
    fun networkRoute(): NetworkRoute {
        val port = VpnStateHolder.proxyPort.value
        if (currentState().connectionState.isActive() && port > 0) {
            return ProxiedRoute(port)
        }
        return DirectRoute
    }

    /**
     * Saves the rules without rebuilding the config, so the running tunnel keeps its current
     * routing until the next rebuild. Refused while a routing update is in progress.
     */
    fun saveRoutingRules(rules: ManualRoutingRules): Boolean {
        if (currentState().isUpdatingRouting) {
            updateState { it.copy(errorMessage = app.getString(R.string.wait_for_routing_to_finish_updating)) }
            return false
        }
        prefs.setRoutingOverrides(rules)
        updateState { it.copy(routingOverrides = rules) }
        return true
    }

    fun scheduleCatalogRefresh() {
        // Refreshes only when the selected server is marked stale.
        val servers = currentState().catalog?.servers ?: return
        val server = servers.firstOrNull { it.id == currentState().selectedServerID } ?: return
        val now = System.currentTimeMillis()
        val updatedAt = currentState().catalogUpdatedAt
        val lastRefresh = lastRefreshTime
        // Refresh at most once a minute, and not right after the catalog was fetched.
        if (!server.isStale || updatedAt != null && now - updatedAt < 60000L ||
            lastRefresh != null && now - lastRefresh < 60000L
        ) {
            return
        }
        // Throttle example: a catalog fetched 30 s ago skips the refresh; a catalog 5 min old with
        // the last refresh 90 s ago proceeds. The time is recorded before launching, so a failed
        // sync still counts, and any earlier refresh job is cancelled first.
        lastRefreshTime = now
        refreshJob?.cancel(null)
        refreshJob = scope.launch { syncSubscription(false) }
    }

    /**
     * Builds the config for the chosen server and then either publishes it, hot-reloads it,
     * reconnects or starts the tunnel, waiting up to 60 s for a verified connection. Refused while
     * any operation is pending or the connection is changing.
     */
    suspend fun selectServer(serverId: String): Boolean {
        val current = currentState()
        if (current.hasPendingOperation() || current.connectionState.isTransitioning()) return false
        val catalog = currentState().catalog ?: return false
        updateState { it.copy(isChangingServer = true) }
        try {
            val selection = try {
                buildTunnelConfig(catalog, serverId)
            } catch (e: Exception) {
                updateState { it.copy(errorMessage = e.message) }
                return false
            }
            val running = currentState().isTunnelRunning()
            val sameServer = serverId == currentState().selectedServerID
            val activeConfig = VpnStateHolder.activeConfig.value
            val config = selection.config
            // Decision table: not running gives CONNECT; running with no known service config
            // gives RECONNECT; the same config gives KEEP_CURRENT for the same server or
            // PUBLISH_SELECTION otherwise; a different config gives HOT_RELOAD. Example: the same
            // config but another server id publishes the new selection without touching the
            // tunnel.
            val action = if (!running) {
                ServerSwitchAction.CONNECT
            } else if (activeConfig == null) {
                ServerSwitchAction.RECONNECT
            } else if (activeConfig == config) {
                if (sameServer) ServerSwitchAction.KEEP_CURRENT else ServerSwitchAction.PUBLISH_SELECTION
            } else {
                ServerSwitchAction.HOT_RELOAD
            }
            when (action) {
                // Both actions only publish the selection and return without waiting for a
                // connection.
                ServerSwitchAction.KEEP_CURRENT, ServerSwitchAction.PUBLISH_SELECTION -> {
                    applySelection(selection)
                    return true
                }
                ServerSwitchAction.HOT_RELOAD -> {
                    return try {
                        // No extra persistence is needed: applyWithHotReload calls applySelection
                        // after a successful reload.
                        applyWithHotReload(selection, ReloadReason.LOCATION_SWITCH) {}
                        true
                    } catch (e: Exception) {
                        updateState { it.copy(errorMessage = e.message) }
                        false
                    }
                }
                // Stops the tunnel and waits up to 15 s for DISCONNECTED or INVALID before
                // starting with the new selection, so two service starts do not overlap.
                ServerSwitchAction.RECONNECT -> {
                    disconnect()
                    val stopped = pollUntil(15000L, 100L) {
                        val status = currentState().connectionState
                        status == ConnectionState.DISCONNECTED || status == ConnectionState.INVALID
                    }
                    if (!stopped) {
                        updateState {
                            it.copy(errorMessage = app.getString(R.string.wait_for_the_previous_tunnel_operation_to_finish))
                        }
                        return false
                    }
                    applySelection(selection)
                    if (!startVpn()) return false
                }
                ServerSwitchAction.CONNECT -> {
                    // A fresh retry token is set before the start for this explicit connect;
                    // startVpn rotates it again itself.
                    rotateRetryToken()
                    applySelection(selection)
                    if (!startVpn()) return false
                }
            }
            // A timeout triggers a catalog refresh for stale servers and still counts as success
            // while the connectivity check is verified, waiting or attempting.
            if (waitForConnected(60000L)) return true
            scheduleCatalogRefresh()
            val status = currentState().connectivityCheck?.status
            if (status != CheckStatus.VERIFIED && status != CheckStatus.WAITING && status != CheckStatus.ATTEMPTING) {
                updateState {
                    it.copy(errorMessage = app.getString(R.string.could_not_connect_to_the_selected_location))
                }
                return false
            }
            return true
        } finally {
            state.update { clearReconnectFlags(it) }
        }
    }

    /**
     * Shares the mutex with refreshAllBlocklists, so a level change and a full list refresh never
     * run at the same time. Cancellation is rethrown so the caller's cancellation is not turned
     * into an error message.
     */
    suspend fun updateAdBlocking(level: AdBlockLevel, force: Boolean): Boolean = mutex.withLock {
        if (!currentState().canApplyRouting()) {
            return@withLock false
        }
        try {
            runRoutingUpdate {
                applyBlockingLevel(level, force)
                true
            }
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            updateState { it.copy(errorMessage = app.getString(R.string.ad_blocking_failed, UiUtils.getErrorMessage(app, e))) }
            false
        }
    }

    /**
     * Outside EXCLUDE_LOCAL_CHINA the setting is only saved, and the config is not rebuilt. In
     * that mode the preference and the state change only after the running tunnel accepted the new
     * config, inside the action of applyWithHotReload.
     */
    suspend fun setDnsLeakProtection(enabled: Boolean): Boolean {
        if (currentState().dnsLeakProtectionEnabled == enabled) return true
        if (currentState().routingMode != RoutingMode.EXCLUDE_LOCAL_CHINA) {
            prefs.preferences.edit().putBoolean("dnsLeakProtectionEnabled", enabled).apply()
            updateState { it.copy(dnsLeakProtectionEnabled = enabled) }
            return true
        }
        if (!currentState().canApplyRouting()) return false
        val catalog = currentState().catalog ?: return false
        return runRoutingUpdate {
            val selection = buildTunnelConfig(catalog, currentState().selectedServerID, dnsLeakProtection = enabled)
            applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE) {
                prefs.preferences.edit().putBoolean("dnsLeakProtectionEnabled", enabled).apply()
                updateState { it.copy(dnsLeakProtectionEnabled = enabled) }
            }
            true
        }
    }

    /** UDP outbounds only (the 12-09 controller's setUdpOutboundsOnly): rebuilt and reloaded like a routing change. */
    suspend fun setUdpOutboundsOnly(enabled: Boolean): Boolean {
        // Without a catalog the preference is saved and true returned. With one, the value is
        // saved only after a successful reload. The setting lives only in preferences, which
        // buildTunnelConfig reads by default.
        if (prefs.preferences.getBoolean("udpOutboundsOnly", false) == enabled) return true
        if (!currentState().canApplyRouting()) return false
        val catalog = currentState().catalog
            ?: return true.also { prefs.preferences.edit().putBoolean("udpOutboundsOnly", enabled).apply() }
        return runRoutingUpdate {
            val selection = buildTunnelConfig(catalog, currentState().selectedServerID, udpOnly = enabled)
            applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE) {
                prefs.preferences.edit().putBoolean("udpOutboundsOnly", enabled).apply()
            }
            true
        }
    }

    /** The product routing mode: saved as productRoutingMode once the running tunnel took the new config. */
    suspend fun setRoutingMode(mode: RoutingMode): Boolean {
        // ROCKET_CONFIG needs an active rocket key. Without a catalog the mode is saved straight
        // away; with one, save runs as the hot-reload action, so the mode changes only once the
        // tunnel took the config.
        if (currentState().routingMode == mode) return true
        if (mode == RoutingMode.ROCKET_CONFIG && currentState().rocketConfigurationState.activeKey == null) return false
        if (!currentState().canApplyRouting()) return false
        val save = {
            prefs.setProductRoutingMode(mode)
            updateState { it.copy(routingMode = mode) }
        }
        val catalog = currentState().catalog ?: return true.also { save() }
        return runRoutingUpdate {
            val selection = buildTunnelConfig(catalog, currentState().selectedServerID, routingMode = mode)
            applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE, save)
            true
        }
    }

    /**
     * connectionDetail always changes. The glance state stored in preferences and in
     * VpnStateHolder changes only while connected or reconnecting, so a stale detail is not
     * attached to an idle status.
     */
    fun updateStatusMessage(detail: String) {
        updateState { it.copy(connectionDetail = detail) }
        val info = prefs.getConnectionGlanceState()
        val status = info.status
        if (status != LinkStatus.CONNECTED && status != LinkStatus.RECONNECTING) {
            return
        }
        val updated = info.copy(detail = detail)
        prefs.setConnectionGlanceState(updated)
        VpnStateHolder.connectionInfo.value = updated
    }

    /**
     * Applies the optimization to the saved config text instead of rebuilding it from the catalog.
     * It reloads only when the tunnel runs and the result differs from the running config and is
     * non-blank, then persists the key, the config and the state. A reload failure throws, so
     * nothing is saved.
     */
    suspend fun setOutboundOptimization(optimization: OutboundOptimization): Boolean {
        if (!currentState().canChangeOptimization()) return false
        if (currentState().outboundOptimization == optimization) return true
        updateState { it.copy(isUpdatingRouting = true) }
        try {
            try {
                val config = optimization.applyTo(currentState().activeConfig)
                if (currentState().isTunnelRunning() && config != VpnStateHolder.activeConfig.value && !config.isBlank()) {
                    if (!reloadTunnelConfig(config, ReloadReason.SETTINGS_CHANGE, currentState().selectedServerName)) {
                        throw ReloadFailedException()
                    }
                }
                prefs.preferences.edit().putString("outboundOptimization", optimization.key).apply()
                prefs.setZrayConfiguration(config)
                updateState { it.copy(outboundOptimization = optimization, activeConfig = config) }
                return true
            } catch (e: Exception) {
                updateState { it.copy(errorMessage = e.message) }
                return false
            }
        } finally {
            state.update { clearOptimizationFlags(it) }
        }
    }

    /**
     * Changes are accepted only while fully disconnected and idle and are otherwise dropped
     * without a message; the value reaches the tunnel only through TunnelStartRequest at the next
     * start.
     */
    fun savePerAppRouting(routing: PerAppRouting) {
        val i = currentState()
        if (i.connectionState == ConnectionState.DISCONNECTED && !i.isStartingTunnel && !i.isChangingServer &&
            !i.isResettingAppData
        ) {
            val editor = prefs.preferences.edit()
            editor.putString("perAppRouting", prefs.json.encodeToString(PerAppRouting.serializer(), routing))
            editor.apply()
            updateState { it.copy(perAppRouting = routing) }
        }
    }

    /**
     * When the selected server is still listed, the new config is built for it; a build exception
     * propagates unchanged. The running tunnel is reloaded only when its config differs. A failed
     * reload stores the catalog but keeps the old selection and throws CatalogApplyException.
     */
    @Throws(CatalogApplyException::class)
    suspend fun applyImportedCatalog(catalog: SubscriptionCatalog, url: String, fetchedAt: Long) {
        val current = currentState()
        val running = current.isTunnelRunning()
        val selectedId = current.selectedServerID
        val servers = catalog.servers
        // While connected to a server that the new catalog no longer lists, keep the current tunnel.
        if (running && selectedId != null && servers.none { it.id == selectedId }) {
            storeCatalog(catalog, url, fetchedAt)
            return
        }
        // buildTunnelConfig exceptions are not caught here, so syncSubscription reports them
        // through its generic failure path.
        val selection = buildTunnelConfig(catalog, current.selectedServerID)
        val config = selection.config
        val tunnelRunning = current.isTunnelRunning()
        val hasActiveConfig = VpnStateHolder.activeConfig.value != null
        val activeConfig = VpnStateHolder.activeConfig.value ?: current.activeConfig
        var reload = false
        // A reload needs a running tunnel, a config known to VpnStateHolder and a selected server
        // present in the new catalog.
        if (tunnelRunning && hasActiveConfig && selectedId != null && servers.any { it.id == selectedId }) {
            reload = activeConfig != config
        }
        if (reload) {
            if (!reloadTunnelConfig(config, ReloadReason.SUBSCRIPTION_REFRESH, selection.server.name)) {
                storeCatalog(catalog, url, fetchedAt)
                throw CatalogApplyException()
            }
        }
        // The catalog is stored before the selection is applied, so the state shows the new
        // catalog and the new selection together.
        storeCatalog(catalog, url, fetchedAt)
        applySelection(selection)
    }

    /**
     * Cancels any pending catalog refresh, stops the tunnel and waits up to 15 s for it to stop.
     * With deactivate, it then sends a best-effort request whose failure is ignored, and it always
     * clears local subscription data. Returns false only when the tunnel did not stop in time.
     */
    suspend fun performSignOut(deactivate: Boolean): Boolean {
        refreshJob?.cancel(null)
        if (currentState().isTunnelRunning()) {
            disconnect()
        }
        val stopped = pollUntil(15000L, 100L) {
            val status = currentState().connectionState
            status == ConnectionState.DISCONNECTED || status == ConnectionState.INVALID
        }
        if (!stopped) {
            updateState { it.copy(errorMessage = app.getString(R.string.wait_for_the_previous_tunnel_operation_to_finish)) }
            return false
        }
        val url = currentState().subscriptionUrl
        if (deactivate && !url.isBlank()) {
            runCatching {
                val client = clientInfo()
                withContext(Dispatchers.IO, NetworkJobCoroutine(url, appLog, client, null, 5) as suspend CoroutineScope.() -> Unit?)
            }
        }
        clearSubscriptionData()
        return true
    }

    /**
     * The selection is built on IO through NetworkJobCoroutine case 7, which is
     * buildWithAdBlocking with the new config. Blocklist files are pruned only after the new
     * config is applied and saved, so the running tunnel never loses a file it uses.
     */
    suspend fun applyServerConfig(config: AdBlockingConfig) {
        val catalog = currentState().catalog ?: throw ReloadFailedException()
        val selection = withContext(Dispatchers.IO, NetworkJobCoroutine(this, catalog, config, null, 7) as suspend CoroutineScope.() -> SubscriptionSelection)
        applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE) {
            prefs.setAdBlocking(config)
            updateState { it.copy(adBlocking = config) }
        }
        pruneBlocklistFiles()
    }

    /**
     * The flag is saved before signing out without deactivation; the sign-out result is ignored.
     */
    suspend fun invalidateSubscription() {
        val editor = prefs.preferences.edit()
        editor.putBoolean("subscriptionInvalidated", true)
        editor.apply()
        updateState { it.copy(isSubscriptionInvalidated = true) }
        performSignOut(false)
    }

    /**
     * Rebuilds the config with the given rules and hot-reloads it. The state always takes the
     * rules on success, while preferences take them only when persist is true.
     */
    suspend fun switchServer(rules: ManualRoutingRules, persist: Boolean): Boolean {
        val catalog = currentState().catalog ?: return false
        return runRoutingUpdate {
            val selection = buildTunnelConfig(catalog, currentState().selectedServerID, rules = rules)
            applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE) {
                if (persist) prefs.setRoutingOverrides(rules)
                updateState { it.copy(routingOverrides = rules) }
            }
            true
        }
    }

    /**
     * MutableStateFlow.update retries transform when another writer wins a compare-and-set, so
     * transforms must not have side effects.
     */
    fun updateState(transform: (VpnUiState) -> VpnUiState) {
        state.update { transform(it) }
    }

    /**
     * RoutingRuleException from the edit is reported through GroupErrorReducer, and ServiceError
     * from the rebuild through the routing message. Any other exception propagates to the caller.
     */
    suspend fun editRoutingRules(edit: (ManualRoutingRules) -> ManualRoutingRules): Boolean {
        if (!currentState().canEditRouting()) return false
        val rules = try {
            edit(currentState().routingOverrides)
        } catch (e: RoutingRuleException) {
            updateState(GroupErrorReducer(1).also { it.state = this; it.rule = e })
            return false
        }
        return try {
            switchServer(rules, true)
        } catch (e: ServiceError) {
            // The rule limits (TooManyRulesException, TooManyGroupsException).
            updateState { it.copy(errorMessage = UiUtils.getRoutingErrorMessage(app, e)) }
            false
        }
    }

    /**
     * Runs each rule's latency probe once per verified connection. A newly verified connection
     * clears the tested keys, and losing verification cancels the running job. A new job starts
     * only when none is active and the local proxy port is known. A key is recorded after its
     * probe finishes, so a cancelled job leaves the rest pending.
     */
    fun scheduleLatencyChecks() {
        val tested = notifiedKeys
        val current = currentState()
        val verified = current.connectionState == ConnectionState.CONNECTED && current.isConnectionVerified()
        if (verified && !wasConnected) {
            wasConnected = true
            tested.clear()
        } else if (!verified) {
            wasConnected = false
            pingJob?.cancel(null)
            return
        }
        val job = pingJob
        if (job == null || !job.isActive) {
            val probes = current.routingOverrides.rules.mapNotNull { it.latencyProbe() }
            val pending = probes.filter { !tested.contains(it.key) }
            if (pending.isNotEmpty()) {
                val port = VpnStateHolder.proxyPort.value
                if (port > 0) {
                    pingJob = scope.launch {
                        for (probe in pending) {
                            probe.measure(port)
                            tested.add(probe.key)
                        }
                    }
                }
            }
        }
    }

    /**
     * Identical rules return true without work. When the group has no rules yet, the rules are
     * only saved and the running config is not rebuilt; otherwise they are applied through
     * switchServer.
     */
    suspend fun switchLocation(rules: ManualRoutingRules, group: String): Boolean {
        if (rules == currentState().routingOverrides) return true
        if (currentState().routingOverrides.ruleCount(group) == 0) {
            return saveRoutingRules(rules)
        }
        if (!currentState().canEditRouting()) return false
        return switchServer(rules, true)
    }

    /**
     * Returns true on a verified CONNECTED state. DISCONNECTED counts as failure only after
     * CONNECTING or REASSERTING was seen, so the short DISCONNECTED phase before the service
     * reports progress does not end the wait early. The state is checked every 100 ms.
     */
    suspend fun waitForConnected(timeout: Long): Boolean {
        val end = System.currentTimeMillis() + timeout
        var started = false
        while (System.currentTimeMillis() < end) {
            val current = currentState()
            if (current.connectionState == ConnectionState.CONNECTED && current.isConnectionVerified()) return true
            val status = current.connectionState
            if (status == ConnectionState.CONNECTING || status == ConnectionState.REASSERTING) {
                started = true
            }
            if (started && status == ConnectionState.DISCONNECTED) return false
            delay(100L)
        }
        return false
    }

    /**
     * Persists the config, the server id and name, and the location, then publishes them with the
     * routing plan. The glance state takes the new server with connectedSince reset to 0, so the
     * connection timer starts from the next connect.
     */
    fun applySelection(selection: SubscriptionSelection) {
        val location = SelectedLocation(selection.server)
        prefs.setZrayConfiguration(selection.config)
        val server = selection.server
        val preferences = prefs.preferences
        preferences.edit().putString("selectedServerID", server.id).apply()
        preferences.edit().putString("selectedServerName", server.name).apply()
        prefs.setSelectedServerLocation(location)
        updateState {
            it.copy(
                selectedServerID = server.id,
                selectedServerName = server.name,
                selectedLocation = location,
                activeConfig = selection.config,
                routingPlan = selection.routingPlan,
            )
        }
        prefs.setConnectionGlanceState(
            prefs.getConnectionGlanceState().copy(serverName = server.name, countryCode = server.countryCode, connectedSince = 0L),
        )
    }

    /**
     * The check runs before the deadline test, so a condition that already holds returns true even
     * with timeout 0. Example: timeout 15000 and interval 100 give about 150 checks before false.
     */
    suspend fun pollUntil(timeout: Long, interval: Long, check: () -> Boolean): Boolean {
        val now = System.currentTimeMillis()
        val end = now + timeout
        while (!check()) {
            if (System.currentTimeMillis() >= end) return false
            delay(interval)
        }
        return true
    }

    /**
     * Reuses a cached config for the level, from the cache list first and then the active config,
     * if serverCache considers its file usable (force is passed on). Otherwise it downloads the
     * list for the level and builds the config on IO through NetworkJobCoroutine case 8.
     */
    suspend fun loadBlocklist(level: AdBlockLevel, force: Boolean): AdBlockingConfig {
        var cached: AdBlockingConfig? = prefs.getAdBlockingCache().firstOrNull { it.level == level }
        if (cached == null) {
            cached = prefs.getAdBlocking().takeIf { it.level == level }
        }
        var usable: AdBlockingConfig? = null
        if (cached != null) {
            val candidate = cached
            val valid = withContext(Dispatchers.IO) { serverCache.isBlocklistUsable(candidate, force) }
            if (valid) usable = candidate
        }
        val config = usable ?: run {
            val listName = when (level) {
                AdBlockLevel.OFF -> null
                AdBlockLevel.LIGHT -> "light"
                AdBlockLevel.MULTI -> "multi"
                AdBlockLevel.PRO -> "pro"
            }
            val url = if (listName != null) {
                // The system property vpx.blocklist.base overrides the base URL; the file name is
                // "<list>-onlydomains.txt".
                System.getProperty("vpx.blocklist.base", "https://raw.githubusercontent.com/hagezi/dns-blocklists/main/wildcard/") +
                    "$listName-onlydomains.txt"
            } else {
                null
            }
            // OFF has no list name; applyBlockingLevel never calls this for OFF.
            val requestUrl = url!!
            val route = networkRoute()
            val downloaded = withContext(Dispatchers.IO) { HttpFetcher.fetch(requestUrl, route) { } }
            withContext(Dispatchers.IO, NetworkJobCoroutine(this@TunnelController, level, downloaded.body, null, 8) as suspend CoroutineScope.() -> AdBlockingConfig)
        }
        // The cache keeps one config per level: an entry for the same level is replaced, then
        // unreferenced files are pruned.
        if (!prefs.getAdBlockingCache().contains(config)) {
            val others = prefs.getAdBlockingCache().filter { it.level != level }
            prefs.setAdBlockingCache(others + config)
            pruneBlocklistFiles()
        }
        return config
    }

    /**
     * isUpdatingRouting is cleared in finally even when block throws, so a failed rebuild never
     * leaves routing locked. startVpn refuses to start while it is set.
     */
    suspend fun <T> runRoutingUpdate(block: suspend () -> T): T {
        updateState { it.copy(isUpdatingRouting = true) }
        try {
            return block()
        } finally {
            state.update { clearPendingFlags(it) }
        }
    }

    /**
     * Skipped when the level is unchanged, unless forced. Forcing OFF never reloads. Example:
     * LIGHT to LIGHT with force true downloads and applies again, while OFF to OFF with force true
     * returns.
     */
    suspend fun applyBlockingLevel(level: AdBlockLevel, force: Boolean) {
        if (level == currentState().adBlocking.level && (!force || level == AdBlockLevel.OFF)) {
            return
        }
        val config = if (level == AdBlockLevel.OFF) AdBlockingConfig() else loadBlocklist(level, force)
        applyServerConfig(config)
    }

    /**
     * A new random token replaces the stored one and the retry state is cleared before the event
     * is emitted.
     */
    fun rotateRetryToken() {
        prefs.setConnectionRetryState(null)
        val token = UUID.randomUUID().toString()
        prefs.preferences.edit().putString("connectionRetryCancellationToken", token).apply()
        VpnStateHolder.emitEvent(null)
    }

    /**
     * Reloads the running tunnel first, so a rejected config throws before action persists
     * anything. Then the action and applySelection run. If either throws after a reload, the
     * tunnel is reloaded back to its previous config and is stopped if that fails too; the
     * original exception is rethrown. When the tunnel is not running, nothing is reloaded and
     * exceptions propagate as they are.
     */
    suspend fun applyWithHotReload(selection: SubscriptionSelection, reason: ReloadReason, action: () -> Unit) {
        val previousConfig = VpnStateHolder.activeConfig.value
        val previousName = currentState().selectedServerName
        val reloadable = currentState().isTunnelRunning() && previousConfig != null
        if (reloadable) {
            if (!reloadTunnelConfig(selection.config, reason, selection.server.name)) {
                throw ReloadFailedException()
            }
        }
        try {
            action()
            applySelection(selection)
        } catch (e: Exception) {
            if (!reloadable) throw e
            // Roll the running tunnel back to its previous configuration; stop it if that fails too.
            if (!reloadTunnelConfig(previousConfig!!, ReloadReason.ROLLBACK, previousName)) {
                disconnect()
            }
            throw e
        }
    }

    suspend fun startVpn(): Boolean {
        updateState { it.copy(errorMessage = null) }
        val current = currentState()
        // The busy flags and the tunnel state are checked in order, and the first match gives the
        // refusal message. Null means the start may proceed: idle, no change in progress, not
        // active and a non-blank config.
        val messageId: Int? = if (!current.isSigningOut && !current.isResettingAppData) {
            if (current.isUpdatingRouting) {
                R.string.wait_for_routing_to_finish_updating
            } else if (current.isRefreshingLocations) {
                R.string.wait_for_locations_to_finish_refreshing
            } else if (!current.isStartingTunnel && !current.connectionState.isTransitioning() &&
                !current.connectionState.isActive()
            ) {
                if (current.activeConfig.isBlank()) {
                    R.string.add_your_service_or_paste_a_native_configuration_first
                } else {
                    null
                }
            } else {
                R.string.wait_for_the_previous_tunnel_operation_to_finish
            }
        } else {
            R.string.wait_for_the_current_connection_operation_to_finish
        }
        if (messageId != null) {
            updateState { it.copy(errorMessage = app.getString(messageId)) }
            return false
        }
        // VpnService.prepare returns an Intent when the user has not yet granted VPN consent. The
        // launcher shows it, startVpn is kept as retryAction with the launch time, and false is
        // returned, so the start continues only after consent.
        val intent = VpnService.prepare(app)
        if (intent != null) {
            val launcher = vpnLauncher
            if (launcher == null) {
                updateState { it.copy(errorMessage = app.getString(R.string.vpn_permission_unavailable)) }
                return false
            }
            retryAction = { startVpn() }
            prepareStartTime = SystemClock.elapsedRealtime()
            launcher.launch(intent)
            return false
        }
        updateState { it.copy(isStartingTunnel = true) }
        try {
            try {
                // Order before the start: a new retry token, cleared tunnel error and traffic
                // session, reset holder state, then CONNECTING. loadRocketServers may rebuild
                // activeConfig, so the config is read for the start request after it.
                rotateRetryToken()
                prefs.setTunnelError(null)
                prefs.setTunnelTrafficSession(TrafficSession())
                VpnStateHolder.resetState()
                updateState { it.copy(connectionState = ConnectionState.CONNECTING) }
                loadRocketServers()
                val location = currentState().selectedLocation
                TunnelServiceLauncher.start(
                    app,
                    TunnelStartRequest(
                        currentState().activeConfig,
                        currentState().selectedServerName ?: location?.name,
                        location?.countryCode,
                        currentState().perAppRouting,
                    ),
                )
                return true
            } catch (e: Exception) {
                // A failed start schedules a catalog refresh in case the selected server is stale.
                scheduleCatalogRefresh()
                updateState { it.copy(errorMessage = e.message) }
                return false
            }
        } finally {
            state.update { clearTunnelFlags(it) }
        }
    }

    /**
     * Builds a plain-text summary of device, engine, tunnel state, routing and error state. The
     * subscription URL and the config are not included.
     */
    suspend fun collectDiagnostics(): DiagnosticsReport {
        val current = currentState()
        val rocketState = current.rocketConfigurationState
        val rocketId = rocketState.activeKey
        val rocketEntry = if (rocketId != null) rocketState.entries.firstOrNull { it.id == rocketId } else null
        val appVersion = "12VPX NEO " + formatVersion("261125004440")
        val release = Build.VERSION.RELEASE
        val sdk = Build.VERSION.SDK_INT
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // An engine that cannot report its version yields "unavailable" instead of failing the
        // report.
        val engine = runCatching { ZrayNative.INSTANCE.version() }.getOrElse { "unavailable" }
        val status = current.connectionState.name.lowercase(Locale.ROOT)
        val serverName = current.selectedServerName ?: "None"
        val routingMode = current.routingMode.label
        val perAppMode = current.perAppRouting.mode().label
        val appCount = current.perAppRouting.apps.size
        val adBlocking = current.adBlocking
        val level = adBlocking.level
        val domains = adBlocking.domainCount
        val rocket = if (rocketEntry != null) "${rocketEntry.name} (${rocketEntry.id})" else "None"
        val tunnelError = prefs.preferences.getString("tunnelError", null) ?: "None"
        val appError = current.errorMessage ?: "None"
        val traffic = current.traffic
        val up = traffic.upBytes
        val down = traffic.downBytes
        val text = """
            App: $appVersion (261125004440)
            Platform: Android
            OS: Android $release (API $sdk) $manufacturer $model
            Engine: $engine
            Tunnel status: $status
            Selected server: $serverName
            Routing mode: $routingMode
            Per-app routing: $perAppMode ($appCount apps)
            Ad blocking: $level, $domains domains
            Rocket configuration: $rocket
            Tunnel error: $tunnelError
            App error: $appError
            Traffic bytes: $up up, $down down
            Subscription URL and connection configuration: intentionally omitted
        """.trimIndent()
        // SuspendTask kind 19 (buildDiagnostics) puts its own header first, blanks the known secrets
        // in both headers and in every log line, and keeps the newest lines within 4 MiB.
        val snapshot = SuspendTask(this, null, 19).invoke(text) as Snapshot
        val createdAt = System.currentTimeMillis()
        return DiagnosticsReport(snapshot.header, snapshot.lines as List<String>, createdAt)
    }

    /** The home screen's connect: starts the VPN as the Quick Settings tile does. */
    fun connect() {
        // Fire and forget in the controller's scope; errors reach the user through errorMessage
        // set by startVpn.
        scope.launch { startVpn() }
    }

    /**
     * Rotating the retry token and setting userRequestedDisconnect first tell the service that
     * this stop was asked for. A live service instance is stopped directly; otherwise a DISCONNECT
     * intent is sent, and a failure to deliver it is only logged.
     */
    fun disconnect() {
        rotateRetryToken()
        VpnStateHolder.userRequestedDisconnect = true
        prefs.setTunnelTrafficSession(TrafficSession())
        updateState { it.copy(errorMessage = null) }
        val context: Context = app
        val tunnel = VpnStateHolder.service
        if (tunnel != null) {
            tunnel.disconnect(true)
            return
        }
        runCatching {
            context.startService(
                Intent(context, ZrayVpnService::class.java).setAction("com.cyvato.vpx.action.DISCONNECT"),
            )
        }.onFailure {
            Log.w("ZrayVpnService", "disconnect without a running service", it)
        }
    }

    /**
     * Downloads and parses the config, resolves its DNS source and stores it as the active rocket
     * config. In rocket mode with a catalog, the config is rebuilt with the updated entries and
     * hot-reloaded only if it differs from the saved one.
     */
    @Throws(NoSuchAlgorithmException::class)
    suspend fun importRocketConfig(url: String) {
        val downloaded = downloadRocketConfig(url)
        val rocketConfig = parseRocketConfig(downloaded.body)
        val resolved = resolveProxy(rocketConfig.matcher)
        val updated = syncRocketConfig(downloaded, resolved, rocketConfig)
        val selectedId = updated.activeKey
        if (currentState().routingMode == RoutingMode.ROCKET_CONFIG && selectedId != null) {
            val catalog = currentState().catalog
            if (catalog != null) {
                val selection = buildTunnelConfig(
                    catalog, currentState().selectedServerID, rocketConfigs = updated.entries,
                )
                if (selection.config != currentState().activeConfig) {
                    applyWithHotReload(selection, ReloadReason.SETTINGS_CHANGE) {}
                }
            }
        }
    }

    /**
     * Downloads the rocket configuration at url with its rule lists (TaskContinuation kind 1); a
     * list that fails to download is listed among the stale lists.
     */
    suspend fun downloadRocketConfig(url: String): DownloadedConfig {
        // The route is chosen on the calling thread before switching to IO; the lambda collects
        // the host names from the parsed config for the download task.
        val task = TaskContinuation(url, networkRoute(), { text: String -> parseRocketConfig(text).collectHostNames() }, 1)
        return withContext(Dispatchers.IO) { task(this) as DownloadedConfig }
    }

    /**
     * Stores a rocket configuration with the rule lists downloaded with it and makes it the active
     * one: ConfigSync works out its summary and writes the files and index.json. resolved is its
     * DNS upstream's resolution.
     */
    suspend fun syncRocketConfig(
        downloaded: DownloadedConfig,
        resolved: ResolvedProxy?,
        config: FilterRuleCompiler = parseRocketConfig(downloaded.body),
    ): CacheIndex {
        // The id comes only from the trimmed URL, so importing the same URL again yields the same
        // id and overwrites that entry.
        val id = sha256Hex(downloaded.url.trim(), 8)
        val index = currentState().rocketConfigurationState.copy(activeKey = id)
        // A resolution without an address is not passed on, so ConfigSync stores such an upstream
        // without one.
        val decision = resolved?.takeIf { it.address != null }
        @Suppress("UNCHECKED_CAST")
        val updated = withContext(Dispatchers.IO, ConfigSync(this, downloaded, id, config.matcher, decision, index, null, 1) as suspend CoroutineScope.() -> CacheIndex)
        // The returned index is the stored one, and it already has this config as the active key.
        updateState { it.copy(rocketConfigurationState = updated) }
        return updated
    }

    /**
     * The user agent carries the formatted app version, and the device id and device label go with
     * every subscription and license request.
     */
    fun clientInfo(): ClientInfo {
        val deviceId = prefs.getSubscriptionDeviceId()
        val deviceModel = deviceLabel()
        val userAgent = "VPX/" + formatVersion("261125004440")
        return ClientInfo(deviceId, deviceModel, userAgent)
    }

    fun handleDeepLink(s: String) {
        // The home link only clears the error; any other string is parsed as a license link.
        if (s == "vpxneo://home") {
            updateState { it.copy(errorMessage = null) }
            return
        }
        try {
            val hosts = LicenseHosts.hostMap()
            // The parser gets the host key map, the native engine and a clock in whole seconds.
            val parser = LicenseParser().apply { publicKeys = hosts; engine = ZrayNative.INSTANCE; clock = ResultSupplier { System.currentTimeMillis() / 1000L } }
            when (val link = parser.parseLicenseUri(s)) {
                // An empty link drops any pending license link.
                is EmptyParseResult -> {
                    updateState { it.copy(pendingLicenseLink = null) }
                    return
                }
                is ActivationResult -> {
                    // A license link is kept as pending only while no other operation blocks
                    // redemption; otherwise the user gets a wait message.
                    if (!currentState().canRedeemLicense()) {
                        updateState {
                            it.copy(errorMessage = app.getString(R.string.wait_for_the_current_connection_operation_to_finish))
                        }
                        return
                    }
                    updateState { it.copy(pendingLicenseLink = link.a) }
                }
            }
        } catch (exc: Exception) {
            // Parse errors become errorMessage and do not change any pending link.
            updateState { it.copy(errorMessage = exc.message) }
        }
    }

    /**
     * Returns false without a live service. The config is saved as the current one only after the
     * service accepted it, so a failed reload keeps the stored config.
     */
    suspend fun reloadTunnelConfig(config: String, reason: ReloadReason, serverName: String?): Boolean {
        val service = VpnStateHolder.service ?: return false
        val reloaded = service.reloadConfiguration(config, reason, serverName)
        if (reloaded) {
            prefs.setZrayConfiguration(config)
        }
        return reloaded
    }

    /**
     * Before redeeming, waits up to 30 s (every 100 ms) for a location refresh to end and up to 60
     * s (every 200 ms) for a tunnel start to end. The redeemed URL is then synced with fromLicense
     * true so isRedeemingLicense does not block it; redeem log lines go to the app log.
     */
    suspend fun importConfig(link: LicenseLink): Boolean {
        if (!currentState().canRedeemLicense()) return false
        updateState { it.copy(isRedeemingLicense = true) }
        try {
            if (!pollUntil(30000L, 100L) { !currentState().isRefreshingLocations }) {
                updateState { it.copy(errorMessage = app.getString(R.string.wait_for_locations_to_finish_refreshing)) }
                return false
            }
            if (!pollUntil(60000L, 200L) { !currentState().isStartingTunnel }) {
                updateState {
                    it.copy(errorMessage = app.getString(R.string.wait_for_the_previous_tunnel_operation_to_finish))
                }
                return false
            }
            val subscriptionUrl = try {
                LicenseApi.redeem(link, clientInfo()) { line ->
                    updateState { s -> s.copy(appLogs = s.appLogs + line) }
                }
            } catch (e: Exception) {
                updateState { it.copy(errorMessage = e.message) }
                return false
            }
            return syncSubscription(true, subscriptionUrl, true)
        } finally {
            state.update { clearProgressFlags(it) }
        }
    }

    suspend fun signOut(): Boolean {
        val current = currentState()
        // Refused while signing out is not allowed or no subscription URL is saved; an exception
        // from sign-out becomes a fixed message.
        if (!current.canSignOut() || current.subscriptionUrl.isBlank()) return false
        updateState { it.copy(isSigningOut = true) }
        try {
            return try {
                performSignOut(true)
            } catch (e: Exception) {
                updateState { it.copy(errorMessage = app.getString(R.string.could_not_sign_out)) }
                false
            }
        } finally {
            state.update { clearSignOutFlags(it) }
        }
    }

    /**
     * Clears the subscription URL, suspension, config, server name, location, pings, glance state,
     * traffic session and cached catalog. The selected server id and the routing and ad-blocking
     * settings are left as they are.
     */
    suspend fun clearSubscriptionData() {
        val preferences = prefs.preferences
        preferences.edit().putString("subscriptionURL", "").apply()
        prefs.setSubscriptionSuspension(null)
        prefs.setZrayConfiguration("")
        preferences.edit().putString("selectedServerName", null).apply()
        prefs.setSelectedServerLocation(null)
        prefs.setServerPings(emptyMap())
        prefs.setConnectionGlanceState(ConnectionInfo())
        prefs.setTunnelTrafficSession(null)
        withContext(Dispatchers.IO) { repository.clearCachedSubscription() }
        pendingServerId = null
        updateState {
            it.copy(
                subscriptionUrl = "",
                catalog = null,
                catalogUpdatedAt = null,
                selectedServerName = null,
                selectedLocation = null,
                activeConfig = "",
            )
        }
    }

    /**
     * Works out which server each group target routes through. Targets come from the manual rules
     * plus the groups declared by the rocket config. Each distinct target takes the selected
     * server if it qualifies, else the lowest-latency candidate. Servers other than the selected
     * one become extra "via-" outbounds, at most three distinct ones. A serverId not in the
     * catalog gives RoutingPlan.EMPTY.
     */
    fun buildRoutingPlan(
        catalog: SubscriptionCatalog,
        serverId: String?,
        rules: ManualRoutingRules,
        rocketConfig: FilterRuleCompiler?,
    ): RoutingPlan {
        val server = catalog.findServer(serverId) ?: return RoutingPlan.EMPTY
        val groups: List<ServerGroup> = if (rocketConfig != null) {
            val declared = ArrayList<ServerGroup>()
            for (rule in rocketConfig.items) {
                // Both rule kinds can name a group; rules without one add nothing.
                val group = when (val item = rule as RocketRule) {
                    is GroupRule -> item.policy.group
                    is DomainRule -> item.group
                }
                if (group != null) {
                    declared.add(group)
                }
            }
            val fallback = rocketConfig.policy
            val all = declared + (if (fallback != null) listOf(fallback) else emptyList())
            // The config's fallback policy joins the declared groups, and a repeated name keeps
            // its first occurrence.
            all.distinctBy { it.name }
        } else {
            emptyList()
        }
        val selectedId = server.id
        val servers = catalog.servers
        // Servers without a measured latency are left out here and rank last below.
        val latencies = currentState().serverPingMap.mapNotNull { (key, value) ->
            val latency = value.latency
            if (latency != null) Pair(key, latency.toDouble()) else null
        }.toMap()
        val targets = ArrayList<GroupTarget>(rules.rules.mapNotNull { it.target })
        val groupTargets = ArrayList<Pair<String, GroupTarget>>()
        for (group in groups) {
            val groupName = group.name
            val include = group.servers
            val patterns = group.patterns
            // Invalid patterns are dropped, so a group whose only pattern is invalid matches no
            // server beyond its explicit names.
            val matchers = patterns.filter { it.length > 0 }.mapNotNull { pattern ->
                runCatching { ServerNamePattern(pattern) }.getOrNull()
            }
            // An empty pattern selects every available server.
            val matchAll = patterns.contains("")
            // Servers listed by name are members even when disabled, stale or unavailable. Other
            // servers must be usable and match the empty pattern or a pattern against the flag
            // label.
            val members = servers.filter { candidate ->
                if (include.contains(candidate.name)) {
                    true
                } else if (candidate.isDisabled || candidate.isStale || candidate.unavailableReason != null) {
                    false
                } else if (matchAll) {
                    true
                } else {
                    // Example: "us" becomes "US", U (85) plus 127397 gives U+1F1FA and S gives
                    // U+1F1F8, so the label is the US flag, then "US", then the server name.
                    // Characters outside A–Z are skipped.
                    val country = candidate.countryCode.uppercase(Locale.ROOT)
                    // Turn the country code into its flag emoji via regional indicator symbols.
                    val letters = country.filter { 'A' <= it && it < '[' }
                    val flag = letters.map { String(Character.toChars(it.code + 127397)) }.joinToString("")
                    val label = "$flag $country ${candidate.name}"
                    matchers.any { it.matches(label) }
                }
            }.map { it.id }
            // A group that lists exactly one server by name, with no patterns and one member,
            // becomes a direct ServerTarget; everything else becomes a named list. Groups with no
            // members add no target.
            val target: GroupTarget? = if (members.isEmpty()) {
                null
            } else if (members.size == 1 && patterns.isEmpty() && include.size == 1) {
                ServerTarget(members[0])
            } else {
                ServerListTarget(groupName, members)
            }
            if (target != null) {
                groupTargets.add(Pair(groupName, target))
                targets.add(target)
            }
        }
        val resolvedGroups = ArrayList<GroupTarget>()
        val assignments: MutableMap<GroupTarget, String> = LinkedHashMap()
        val unresolved = LinkedHashSet<GroupTarget>()
        val viaOutbounds = ArrayList<TargetServer>()
        val aliases = LinkedHashMap<GroupTarget, String>()
        for (target in targets) {
            // Targets are deduplicated by equality, so a manual rule and a group that resolve to
            // the same target are planned once.
            if (resolvedGroups.contains(target)) continue
            resolvedGroups.add(target)
            val savedGroups = rules.groups
            // Only servers without an unavailableReason that can produce proxy outbounds are
            // candidates.
            val proxyServers = servers.filter { it.unavailableReason == null && ConfigGenerator.hasProxyOutbounds(it, false) }
            val candidates: List<ServerEntry> = when (target) {
                is ServerTarget -> proxyServers.filter { it.id == target.serverId }
                is SavedGroupTarget -> {
                    // An unknown saved group id yields an empty id list, and with it no
                    // candidates.
                    val saved = savedGroups.firstOrNull { it.id == target.groupId }
                    val ids = saved?.serverIds ?: emptyList()
                    RegionLabels.filterServers(proxyServers, ids)
                }
                is RegionTarget -> proxyServers.filter { candidate ->
                    if (!candidate.isDisabled && !candidate.isStale && candidate.unavailableReason == null) {
                        val country = candidate.countryCode.trim().uppercase(Locale.ROOT)
                        when (target.region) {
                            Region.US -> country == "US"
                            Region.EU -> RegionLabels.EU_COUNTRIES.contains(country)
                            Region.JP -> country == "JP"
                        }
                    } else {
                        false
                    }
                }
                is ServerListTarget -> RegionLabels.filterServers(proxyServers, target.serverIds)
            }
            var chosen = candidates.firstOrNull { it.id == selectedId }
            // Ties in latency fall back to catalog order; a target with no candidates is skipped
            // without being marked unresolved.
            if (chosen == null) {
                // Prefer the lowest measured latency, then the catalog order.
                chosen = candidates.withIndex().minWithOrNull(
                    compareBy<IndexedValue<ServerEntry>>(
                        { latencies[it.value.id] ?: Double.POSITIVE_INFINITY },
                        { it.index },
                    ),
                )?.value
                if (chosen == null) continue
            }
            val chosenId = chosen.id
            // A target that resolves to the selected server uses the main outbound and gets no
            // alias.
            if (chosenId == selectedId) {
                assignments[target] = chosenId
            } else {
                val digest = MessageDigest.getInstance("SHA-256").digest(chosenId.toByteArray(Charsets.UTF_8))
                // The tag is "via-" plus the hex of the first three bytes of the SHA-256 of the
                // server id, six hex characters, so the same server always gets the same tag.
                val tag = "via-" + digest.take(3).joinToString("") { "%02x".format(it) }
                // Targets that pick the same server share one via outbound and do not use up the
                // limit.
                if (viaOutbounds.none { it.balancer == tag }) {
                    // At most three extra outbounds are added; further groups stay unresolved.
                    if (viaOutbounds.size >= 3) {
                        unresolved.add(target)
                        continue
                    }
                    // The new outbound carries the tag as its balancer and the chosen server.
                    viaOutbounds.add(TargetServer().also { it.balancer = tag; it.server = chosen })
                }
                assignments[target] = chosenId
                aliases[target] = tag
            }
        }
        // Group names are mapped to the via tag of their target, so rules naming a group reach the
        // right outbound; groups on the selected server get no entry.
        val groupAliases: MutableMap<String, String> = LinkedHashMap()
        for ((name, target) in groupTargets) {
            val alias = aliases[target]
            if (alias != null) {
                groupAliases[name] = alias
            }
        }
        return RoutingPlan(resolvedGroups, assignments, unresolved, viaOutbounds, PlanAliases(aliases, groupAliases))
    }

    /**
     * Loads every level after the first entry of AdBlockLevel under the shared mutex, reporting 1,
     * 2, … after each one. An exception stops the loop and propagates, so later levels are not
     * loaded.
     */
    suspend fun refreshAllBlocklists(onProgress: (Int) -> Unit) {
        mutex.withLock {
            AdBlockLevel.entries.drop(1).forEachIndexed { index, level ->
                loadBlocklist(level, false)
                onProgress(index + 1)
            }
        }
    }

    /** Follows the default network (the application registers its callback). */
    var connectivity: NetworkMonitor? = null

    /** Publishes the tunnel's exit address into setDetectedExitAddress. */
    var vpnBinder: ExitAddressDetector? = null

    /**
     * Stores the exit address in the state; null clears it.
     */
    fun setDetectedExitAddress(address: String?) {
        updateState { it.copy(detectedExitAddress = address) }
    }

    /**
     * The state the UI starts from: the saved settings, the routing mode and rocket index the
     * application restored, and the tunnel log lines read at start.
     */
    fun setUpConnectionDetails(params: ConnectParams) {
        // Replaces the whole state, including every busy flag, with values read from preferences.
        // Defaults when absent: DNS leak protection on, THROUGHPUT for an unknown or missing
        // optimization key, an empty CacheIndex, and only the newest LOG_LIMIT error lines.
        val preferences = prefs.preferences
        val index = params.index ?: CacheIndex()
        val optimizationKey = preferences.getString("outboundOptimization", null)
        state.value = VpnUiState(deviceId = prefs.getSubscriptionDeviceId()).copy(
            routingMode = params.routingConfig.mode,
            rocketConfigurationState = index,
            tunnelLogs = params.logs.classicLines,
            connectionLogs = params.logs.cacheLines,
            logs = params.logs.errorLines.takeLast(VpnUiState.LOG_LIMIT),
            subscriptionUrl = preferences.getString("subscriptionURL", null) ?: "",
            isSubscriptionInvalidated = preferences.getBoolean("subscriptionInvalidated", false),
            suspension = prefs.getSubscriptionSuspension(),
            activeConfig = prefs.getZrayConfiguration(),
            selectedServerID = preferences.getString("selectedServerID", null),
            selectedServerName = preferences.getString("selectedServerName", null),
            selectedLocation = prefs.getSelectedServerLocation(),
            serverPings = prefs.getServerPings(),
            routingOverrides = prefs.getRoutingOverrides(),
            adBlocking = prefs.getAdBlocking(),
            dnsLeakProtectionEnabled = preferences.getBoolean("dnsLeakProtectionEnabled", true),
            outboundOptimization = OutboundOptimization.entries.firstOrNull { it.key == optimizationKey }
                ?: OutboundOptimization.THROUGHPUT,
            perAppRouting = prefs.getPerAppRouting(),
            connectivityCheck = prefs.getConnectionRetryState(),
        )
    }
}
