/*
 * Adapts VpnUiState, whose fields carry other names, to the property names, checks and copy
 * function the controller code uses. Each property is a getter over one field, so it always
 * reflects the object it is read from. Changes go through copy, which builds a whole new
 * VpnUiState instead of mutating one, so a holder of an older reference keeps seeing the older
 * values. All the busy and idle checks delegate to two methods of VpnUiState.
 */
package unnamed

// TunnelController.kt reads and copies the UI state under its own names; VpnUiState.java keeps
// the fields under the names below. These members join the two without a second state class.

val VpnUiState.connectionState: ConnectionState get() = status
val VpnUiState.traffic: ConnectionStats get() = stats
/**
 * The license and locations names map onto the subscription import and refresh flags, and copy
 * uses the same pairing, so a flag set under one name reads back under the other.
 */
val VpnUiState.isRedeemingLicense: Boolean get() = isImportingSubscription
val VpnUiState.isRefreshingLocations: Boolean get() = isRefreshingSubscription
val VpnUiState.isSigningOut: Boolean get() = isLoggingOut
val VpnUiState.isUpdatingRouting: Boolean get() = isUpdatingRoutingSettings
val VpnUiState.catalog: SubscriptionCatalog? get() = subscriptionCatalog
val VpnUiState.catalogUpdatedAt: Long? get() = lastSubscriptionRefreshMillis
val VpnUiState.selectedLocation: ServerLocation? get() = selectedServerLocation
val VpnUiState.routingPlan: RuleTargetPlan get() = ruleTargetPlan
val VpnUiState.subscriptionUrl: String get() = subscriptionURL
val VpnUiState.isSubscriptionInvalidated: Boolean get() = subscriptionInvalidated
val VpnUiState.suspension: SubscriptionSuspension? get() = subscriptionSuspension
val VpnUiState.showSuspension: Boolean get() = showsSuspensionNotice
/**
 * Reads the stored configuration text; the tests set it to "{}" through copy before asking the
 * controller to start the tunnel.
 */
val VpnUiState.activeConfig: String get() = configuration
val VpnUiState.deviceId: String get() = subscriptionDeviceID
val VpnUiState.pendingLicenseLink: PageRequest? get() = pendingSubscriptionImport
val VpnUiState.connectivityCheck: ConnectionRetryState? get() = connectionRetryState
@Suppress("UNCHECKED_CAST")
val VpnUiState.tunnelLogs: List<String> get() = mainLogs as List<String>
@Suppress("UNCHECKED_CAST")
val VpnUiState.appLogs: List<String> get() = subscriptionLogs as List<String>
@Suppress("UNCHECKED_CAST")
val VpnUiState.serverPingMap: Map<String, ServerLatency> get() = serverPings as Map<String, ServerLatency>

// Every operation that sets an is* flag, and every tunnel transition, blocks the others.
fun VpnUiState.hasPendingOperation(): Boolean = isBusy()
/**
 * The five gates below all return isIdle(), so they differ only in name; giving one action its own
 * rule means changing only that line.
 */
fun VpnUiState.canSignOut(): Boolean = isIdle()
fun VpnUiState.canApplyRouting(): Boolean = isIdle()
fun VpnUiState.canChangeOptimization(): Boolean = isIdle()
fun VpnUiState.canEditRouting(): Boolean = isIdle()
fun VpnUiState.canRedeemLicense(): Boolean = isIdle()
fun VpnUiState.isTunnelRunning(): Boolean = isTunnelActive()

/** The initial state: defaults with only the device id set. */
fun VpnUiState(deviceId: String): VpnUiState = VpnUiState(0, deviceId)

/**
 * Every parameter defaults to the receiver's current value, so it.copy(errorMessage = "old error")
 * changes that one field and carries the rest over. The constructor call is positional and must
 * follow VpnUiState's parameter order, which differs from the list here:
 * shouldOpenLocationsAfterInitialSubscriptionRefresh goes after perAppRouting.
 * requestedAdBlockingPreset, navigateToAccountRequest and navigateHomeRequest are always taken
 * from the receiver, so copy cannot change them. A field added to VpnUiState must be added in both
 * places at its position.
 */
fun VpnUiState.copy(
    connectionState: ConnectionState = status,
    traffic: ConnectionStats = stats,
    outboundStatuses: List<*> = this.outboundStatuses,
    logs: List<*> = this.logs,
    tunnelLogs: List<String> = this.tunnelLogs,
    connectionLogs: List<*> = this.connectionLogs,
    appLogs: List<String> = this.appLogs,
    connectivityCheck: ConnectionRetryState? = connectionRetryState,
    connectionRetrySecondsRemaining: Int? = this.connectionRetrySecondsRemaining,
    isRedeemingLicense: Boolean = isImportingSubscription,
    isRefreshingLocations: Boolean = isRefreshingSubscription,
    isPingingServers: Boolean = this.isPingingServers,
    isStartingTunnel: Boolean = this.isStartingTunnel,
    isChangingServer: Boolean = this.isChangingServer,
    isSigningOut: Boolean = isLoggingOut,
    isResettingAppData: Boolean = this.isResettingAppData,
    isUpdatingRouting: Boolean = isUpdatingRoutingSettings,
    catalog: SubscriptionCatalog? = subscriptionCatalog,
    catalogUpdatedAt: Long? = lastSubscriptionRefreshMillis,
    serverPings: Map<String, ServerLatency> = serverPingMap,
    selectedServerID: String? = this.selectedServerID,
    selectedServerName: String? = this.selectedServerName,
    selectedLocation: ServerLocation? = selectedServerLocation,
    routingOverrides: ManualRoutingRules = this.routingOverrides,
    routingPlan: RuleTargetPlan = ruleTargetPlan,
    adBlocking: CacheEntry4 = this.adBlocking,
    routingMode: RoutingMode = this.routingMode,
    dnsLeakProtectionEnabled: Boolean = this.dnsLeakProtectionEnabled,
    outboundOptimization: OutboundOptimization = this.outboundOptimization,
    rocketConfigurationState: CacheIndex = this.rocketConfigurationState,
    perAppRouting: PerAppRouting = this.perAppRouting,
    errorMessage: String? = this.errorMessage,
    showsVpnPermissionBlocked: Boolean = this.showsVpnPermissionBlocked,
    subscriptionUrl: String = subscriptionURL,
    isSubscriptionInvalidated: Boolean = subscriptionInvalidated,
    suspension: SubscriptionSuspension? = subscriptionSuspension,
    showSuspension: Boolean = showsSuspensionNotice,
    activeConfig: String = configuration,
    deviceId: String = subscriptionDeviceID,
    detectedExitAddress: String? = this.detectedExitAddress,
    pendingLicenseLink: PageRequest? = pendingSubscriptionImport,
    connectionDetail: String? = this.connectionDetail,
    shouldOpenLocationsAfterInitialSubscriptionRefresh: Boolean = this.shouldOpenLocationsAfterInitialSubscriptionRefresh,
): VpnUiState = VpnUiState(
    connectionState, traffic, outboundStatuses, logs, tunnelLogs, connectionLogs, appLogs, connectivityCheck,
    connectionRetrySecondsRemaining, isRedeemingLicense, isRefreshingLocations, isPingingServers, isStartingTunnel,
    isChangingServer, isSigningOut, isResettingAppData, isUpdatingRouting, catalog, catalogUpdatedAt, serverPings,
    selectedServerID, selectedServerName, selectedLocation, routingOverrides, routingPlan, adBlocking,
    requestedAdBlockingPreset, routingMode, dnsLeakProtectionEnabled, outboundOptimization, rocketConfigurationState,
    perAppRouting, shouldOpenLocationsAfterInitialSubscriptionRefresh, errorMessage, showsVpnPermissionBlocked,
    subscriptionUrl, isSubscriptionInvalidated, suspension, showSuspension, activeConfig, deviceId,
    detectedExitAddress, pendingLicenseLink, navigateToAccountRequest, navigateHomeRequest, connectionDetail,
)
