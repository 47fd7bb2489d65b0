/*
 * Holds one immutable snapshot of VPN screen state: connection status and stats, several log
 * lists, in-progress flags, the subscription catalog and selected server, routing, ad-blocking and
 * DNS settings, subscription account details and two navigation request ints. Every field is
 * final, so a change means building a new instance, which copy does by choosing, per field, the
 * source value or a replacement through two bit masks. The readiness predicates combine the
 * in-progress flags with status.isTransitioning and the catalog contents. equals and hashCode walk
 * the fields in declaration order, and the two-argument constructor supplies the starting values.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class VpnUiState {

    /**
     * Assigned 8 in the static initializer rather than at the declaration, so it is not a
     * compile-time constant and other classes read it at run time.
     */
    public static final int LOG_LIMIT;
    /**
     * Must not be null: hashCode calls status.hashCode() and the idle and readiness checks call
     * status.isTransitioning() with no null test; copy also rejects a null result.
     */
    public final ConnectionState status;
    /**
     * Built from (0L, 0L) in the default state; hashCode dereferences it and copy rejects null.
     */
    public final ConnectionStats stats;
    /**
     * The five lists are stored by reference, not copied, so later changes to a passed list show
     * up in this snapshot, its equality and its hash; copy rejects null lists.
     */
    public final List outboundStatuses;
    public final List logs;
    public final List mainLogs;
    public final List connectionLogs;
    public final List subscriptionLogs;
    /**
     * Nullable; isConnectionVerified treats null as not verified and hashCode adds 0 for it.
     */
    public final ConnectionRetryState connectionRetryState;
    /**
     * Boxed and nullable, so equals uses Objects.equals and hashCode adds 0 when it is null.
     */
    public final Integer connectionRetrySecondsRemaining;
    /**
     * Seven of the eight in-progress flags below feed isBusy; isPingingServers is left out and
     * only matters to canShowServerList.
     */
    public final boolean isImportingSubscription;
    public final boolean isRefreshingSubscription;
    public final boolean isPingingServers;
    public final boolean isStartingTunnel;
    public final boolean isChangingServer;
    public final boolean isLoggingOut;
    public final boolean isResettingAppData;
    public final boolean isUpdatingRoutingSettings;
    /**
     * Nullable; needsSubscriptionRefresh, isSelectedServerInCatalog and canShowServerList all
     * return false when it is null.
     */
    public final SubscriptionCatalog subscriptionCatalog;
    public final Long lastSubscriptionRefreshMillis;
    /**
     * Must not be null, because hashCode calls serverPings.hashCode(); starts as an empty map.
     */
    public final Map serverPings;
    /**
     * Nullable; matched with Objects.equals against the id of each SubscriptionServer in the
     * catalog.
     */
    public final String selectedServerID;
    public final String selectedServerName;
    public final ServerLocation selectedServerLocation;
    /**
     * Filled from the constructor's manualRoutingRules parameter, which is null-checked there.
     */
    public final ManualRoutingRules routingOverrides;
    public final RuleTargetPlan ruleTargetPlan;
    /**
     * Filled from the cacheEntry4 parameter; must not be null, because hashCode dereferences it.
     */
    public final CacheEntry4 adBlocking;
    /**
     * Filled from the pageKey parameter and nullable; when set, isConnectionReadyAfterPreset
     * ignores a running routing-settings update. equals compares it by identity.
     */
    public final PageKey requestedAdBlockingPreset;
    /**
     * Compared by identity in equals and dereferenced by hashCode; starts as FULL_TUNNEL.
     */
    public final RoutingMode routingMode;
    /**
     * Starts true in the default state, unlike every other flag.
     */
    public final boolean dnsLeakProtectionEnabled;
    /**
     * Compared by identity in equals and dereferenced by hashCode; starts as THROUGHPUT.
     */
    public final OutboundOptimization outboundOptimization;
    /**
     * Filled from the cacheIndex parameter; must not be null, because hashCode dereferences it.
     */
    public final CacheIndex rocketConfigurationState;
    /**
     * Null-checked in the constructor; starts as PerAppRouting.DEFAULT.
     */
    public final PerAppRouting perAppRouting;
    public final boolean shouldOpenLocationsAfterInitialSubscriptionRefresh;
    /**
     * Nullable; copy does not check it and hashCode adds 0 when it is null.
     */
    public final String errorMessage;
    public final boolean showsVpnPermissionBlocked;
    /**
     * Starts as an empty string; copy rejects null.
     */
    public final String subscriptionURL;
    public final boolean subscriptionInvalidated;
    public final SubscriptionSuspension subscriptionSuspension;
    public final boolean showsSuspensionNotice;
    /**
     * Like subscriptionURL, starts as an empty string and copy rejects null.
     */
    public final String configuration;
    /**
     * Null-checked in the constructor; the two-argument constructor can force it to an empty
     * string.
     */
    public final String subscriptionDeviceID;
    public final String detectedExitAddress;
    public final PageRequest pendingSubscriptionImport;
    /**
     * Plain ints compared by value in equals; both start at 0.
     */
    public final int navigateToAccountRequest;
    public final int navigateHomeRequest;
    /**
     * copy has no argument for this field and always carries the source's value forward; toString
     * does not print it.
     */
    public final String connectionDetail;

    static {
        PerAppRouting.Companion perAppRoutingCompanion = PerAppRouting.Companion;
        CacheIndex.Companion rocketConfigurationCompanion = CacheIndex.Companion;
        CacheEntry4.Companion adBlockingCompanion = CacheEntry4.Companion;
        RuleTargetPlan ruleTargetPlanDefault = RuleTargetPlan.DEFAULT;
        ConnectionRetryState.Companion connectionRetryStateCompanion = ConnectionRetryState.Companion;
        LOG_LIMIT = 8;
    }

    /**
     * Stores each argument in its field as given. Only manualRoutingRules, ruleTargetPlan,
     * perAppRouting and subscriptionDeviceID are checked here; copy checks more fields before
     * calling this. Several parameters fill fields of another name: manualRoutingRules,
     * cacheEntry4, pageKey, cacheIndex and resettingAppData.
     */
    public VpnUiState(ConnectionState status, ConnectionStats stats, List outboundStatuses, List logs, List mainLogs, List connectionLogs, List subscriptionLogs, ConnectionRetryState connectionRetryState, Integer connectionRetrySecondsRemaining, boolean isImportingSubscription, boolean isRefreshingSubscription, boolean isPingingServers, boolean isStartingTunnel, boolean isChangingServer, boolean isLoggingOut, boolean resettingAppData, boolean isUpdatingRoutingSettings, SubscriptionCatalog subscriptionCatalog, Long lastSubscriptionRefreshMillis, Map serverPings, String selectedServerID, String selectedServerName, ServerLocation selectedServerLocation, ManualRoutingRules manualRoutingRules, RuleTargetPlan ruleTargetPlan, CacheEntry4 cacheEntry4, PageKey pageKey, RoutingMode routingMode, boolean dnsLeakProtectionEnabled, OutboundOptimization outboundOptimization, CacheIndex cacheIndex, PerAppRouting perAppRouting, boolean shouldOpenLocationsAfterInitialSubscriptionRefresh, String errorMessage, boolean showsVpnPermissionBlocked, String subscriptionURL, boolean subscriptionInvalidated, SubscriptionSuspension subscriptionSuspension, boolean showsSuspensionNotice, String configuration, String subscriptionDeviceID, String detectedExitAddress, PageRequest pendingSubscriptionImport, int navigateToAccountRequest, int navigateHomeRequest, String connectionDetail) {
        this.status = status;
        // getClass() serves as the null check: a null argument throws NullPointerException before
        // the field is set.
        manualRoutingRules.getClass();
        this.routingOverrides = manualRoutingRules;
        ruleTargetPlan.getClass();
        this.ruleTargetPlan = ruleTargetPlan;
        perAppRouting.getClass();
        this.perAppRouting = perAppRouting;
        subscriptionDeviceID.getClass();
        this.subscriptionDeviceID = subscriptionDeviceID;
        this.isImportingSubscription = isImportingSubscription;
        this.isRefreshingSubscription = isRefreshingSubscription;
        this.isPingingServers = isPingingServers;
        this.isStartingTunnel = isStartingTunnel;
        this.isChangingServer = isChangingServer;
        this.isLoggingOut = isLoggingOut;
        this.isResettingAppData = resettingAppData;
        this.isUpdatingRoutingSettings = isUpdatingRoutingSettings;
        this.subscriptionCatalog = subscriptionCatalog;
        this.lastSubscriptionRefreshMillis = lastSubscriptionRefreshMillis;
        this.serverPings = serverPings;
        this.selectedServerID = selectedServerID;
        this.selectedServerName = selectedServerName;
        this.selectedServerLocation = selectedServerLocation;
        this.routingMode = routingMode;
        this.dnsLeakProtectionEnabled = dnsLeakProtectionEnabled;
        this.outboundOptimization = outboundOptimization;
        this.rocketConfigurationState = cacheIndex;
        this.shouldOpenLocationsAfterInitialSubscriptionRefresh = shouldOpenLocationsAfterInitialSubscriptionRefresh;
        this.errorMessage = errorMessage;
        this.showsVpnPermissionBlocked = showsVpnPermissionBlocked;
        this.subscriptionURL = subscriptionURL;
        this.subscriptionInvalidated = subscriptionInvalidated;
        this.subscriptionSuspension = subscriptionSuspension;
        this.showsSuspensionNotice = showsSuspensionNotice;
        this.configuration = configuration;
        this.detectedExitAddress = detectedExitAddress;
        this.pendingSubscriptionImport = pendingSubscriptionImport;
        this.navigateToAccountRequest = navigateToAccountRequest;
        this.navigateHomeRequest = navigateHomeRequest;
        this.connectionDetail = connectionDetail;
        this.adBlocking = cacheEntry4;
        this.requestedAdBlockingPreset = pageKey;
        this.connectionRetryState = connectionRetryState;
        this.connectionRetrySecondsRemaining = connectionRetrySecondsRemaining;
        this.mainLogs = mainLogs;
        this.connectionLogs = connectionLogs;
        this.subscriptionLogs = subscriptionLogs;
        this.outboundStatuses = outboundStatuses;
        this.logs = logs;
        this.stats = stats;
    }

    /**
     * Returns a new snapshot built field by field from vpnUiState and the arguments: a set bit
     * keeps vpnUiState's value and a clear bit takes the argument, so with every bit set the
     * arguments are ignored and the result equals the source. mask covers the first 32 fields in
     * declaration order, status through perAppRouting; mask2 covers the other 13,
     * shouldOpenLocationsAfterInitialSubscriptionRefresh through navigateHomeRequest. Example:
     * mask -65537 clears only bit 16, value 65536, so only isUpdatingRoutingSettings takes its
     * argument.
     */
    public static VpnUiState copy(VpnUiState vpnUiState, ConnectionState connectionState, ConnectionStats stats, List outboundStatuses, List logs, List mainLogs, List connectionLogs, List subscriptionLogs, ConnectionRetryState newConnectionRetryState, Integer newConnectionRetrySecondsRemaining, boolean isImportingSubscription, boolean isRefreshingSubscription, boolean isPingingServers, boolean isStartingTunnel, boolean isChangingServer, boolean isLoggingOut, boolean isResettingAppData, boolean isUpdatingRoutingSettings, SubscriptionCatalog subscriptionCatalog, Long newLastSubscriptionRefreshMillis, Map serverPings, String newSelectedServerID, String newSelectedServerName, ServerLocation newSelectedServerLocation, ManualRoutingRules manualRoutingRules, RuleTargetPlan newRuleTargetPlan, CacheEntry4 cacheEntry4, PageKey pageKey, RoutingMode routingMode, boolean dnsLeakProtectionEnabled, OutboundOptimization newOutboundOptimization, CacheIndex cacheIndex, PerAppRouting newPerAppRouting, boolean shouldOpenLocationsAfterInitialSubscriptionRefresh, String errorMessage, boolean showsVpnPermissionBlocked, String subscriptionURL, boolean subscriptionInvalidated, SubscriptionSuspension newSubscriptionSuspension, boolean showsSuspensionNotice, String newConfiguration, String newSubscriptionDeviceID, String newDetectedExitAddress, PageRequest pendingSubscriptionImport, int newNavigateToAccountRequest, int newNavigateHomeRequest, int mask, int mask2) {
        ConnectionState connectionState2;
        ConnectionStats stats2;
        List outboundStatuses2;
        List logs2;
        List mainLogs2;
        List connectionLogs2;
        List subscriptionLogs2;
        ConnectionRetryState connectionRetryState;
        Integer connectionRetrySecondsRemaining;
        boolean isImportingSubscription2;
        boolean isRefreshingSubscription2;
        boolean isPingingServers2;
        boolean isStartingTunnel2;
        boolean isChangingServer2;
        boolean isLoggingOut2;
        boolean isResettingAppData2;
        boolean isUpdatingRoutingSettings2;
        SubscriptionCatalog subscriptionCatalog2;
        Long lastSubscriptionRefreshMillis;
        Map serverPings2;
        String selectedServerID;
        String selectedServerName;
        ServerLocation selectedServerLocation;
        ManualRoutingRules routingOverrides;
        RuleTargetPlan ruleTargetPlan;
        CacheEntry4 adBlocking;
        PageKey requestedAdBlockingPreset;
        RoutingMode routingMode2;
        OutboundOptimization outboundOptimization;
        boolean dnsLeakProtectionEnabled2;
        CacheIndex rocketConfigurationState;
        PerAppRouting perAppRouting;
        boolean shouldOpenLocationsAfterInitialSubscriptionRefresh2;
        String errorMessage2;
        boolean showsVpnPermissionBlocked2;
        String subscriptionURL2;
        boolean subscriptionInvalidated2;
        SubscriptionSuspension subscriptionSuspension2;
        boolean showsSuspensionNotice2;
        String configuration2;
        String subscriptionDeviceID;
        String detectedExitAddress2;
        PageRequest pendingSubscriptionImport2;
        int navigateToAccountRequest;
        int navigateHomeRequest;

        // Bit 0 is status, bit 1 stats, and each following field takes the next bit.
        connectionState2 = (mask & 1) != 0 ? vpnUiState.status : connectionState;
        stats2 = (mask & 2) != 0 ? vpnUiState.stats : stats;
        outboundStatuses2 = (mask & 4) != 0 ? vpnUiState.outboundStatuses : outboundStatuses;
        logs2 = (mask & 8) != 0 ? vpnUiState.logs : logs;
        mainLogs2 = (mask & 16) != 0 ? vpnUiState.mainLogs : mainLogs;
        connectionLogs2 = (mask & 32) != 0 ? vpnUiState.connectionLogs : connectionLogs;
        subscriptionLogs2 = (mask & 64) != 0 ? vpnUiState.subscriptionLogs : subscriptionLogs;
        connectionRetryState = (mask & 128) != 0 ? vpnUiState.connectionRetryState : newConnectionRetryState;
        connectionRetrySecondsRemaining = (mask & 256) != 0 ? vpnUiState.connectionRetrySecondsRemaining : newConnectionRetrySecondsRemaining;
        isImportingSubscription2 = (mask & 512) != 0 ? vpnUiState.isImportingSubscription : isImportingSubscription;
        isRefreshingSubscription2 = (mask & 1024) != 0 ? vpnUiState.isRefreshingSubscription : isRefreshingSubscription;
        isPingingServers2 = (mask & 2048) != 0 ? vpnUiState.isPingingServers : isPingingServers;
        isStartingTunnel2 = (mask & 4096) != 0 ? vpnUiState.isStartingTunnel : isStartingTunnel;
        isChangingServer2 = (mask & 8192) != 0 ? vpnUiState.isChangingServer : isChangingServer;
        isLoggingOut2 = (mask & 16384) != 0 ? vpnUiState.isLoggingOut : isLoggingOut;
        isResettingAppData2 = (mask & 32768) != 0 ? vpnUiState.isResettingAppData : isResettingAppData;
        isUpdatingRoutingSettings2 = (mask & 65536) != 0 ? vpnUiState.isUpdatingRoutingSettings : isUpdatingRoutingSettings;
        subscriptionCatalog2 = (mask & 131072) != 0 ? vpnUiState.subscriptionCatalog : subscriptionCatalog;
        lastSubscriptionRefreshMillis = (mask & 262144) != 0 ? vpnUiState.lastSubscriptionRefreshMillis : newLastSubscriptionRefreshMillis;
        serverPings2 = (mask & 524288) != 0 ? vpnUiState.serverPings : serverPings;
        selectedServerID = (mask & 1048576) != 0 ? vpnUiState.selectedServerID : newSelectedServerID;
        selectedServerName = (mask & 2097152) != 0 ? vpnUiState.selectedServerName : newSelectedServerName;
        selectedServerLocation = (mask & 4194304) != 0 ? vpnUiState.selectedServerLocation : newSelectedServerLocation;
        routingOverrides = (mask & 8388608) != 0 ? vpnUiState.routingOverrides : manualRoutingRules;
        ruleTargetPlan = (mask & 16777216) != 0 ? vpnUiState.ruleTargetPlan : newRuleTargetPlan;
        adBlocking = (mask & 33554432) != 0 ? vpnUiState.adBlocking : cacheEntry4;
        requestedAdBlockingPreset = (mask & 67108864) != 0 ? vpnUiState.requestedAdBlockingPreset : pageKey;
        routingMode2 = (mask & 134217728) != 0 ? vpnUiState.routingMode : routingMode;
        dnsLeakProtectionEnabled2 = (mask & 268435456) != 0 ? vpnUiState.dnsLeakProtectionEnabled : dnsLeakProtectionEnabled;
        outboundOptimization = (mask & 536870912) != 0 ? vpnUiState.outboundOptimization : newOutboundOptimization;
        rocketConfigurationState = (mask & 1073741824) != 0 ? vpnUiState.rocketConfigurationState : cacheIndex;
        // Bit 31 is the sign bit, so its mask value is Integer.MIN_VALUE.
        perAppRouting = (mask & Integer.MIN_VALUE) != 0 ? vpnUiState.perAppRouting : newPerAppRouting;
        // mask2 starts again at bit 0 with the thirty-third field.
        shouldOpenLocationsAfterInitialSubscriptionRefresh2 = (mask2 & 1) != 0 ? vpnUiState.shouldOpenLocationsAfterInitialSubscriptionRefresh : shouldOpenLocationsAfterInitialSubscriptionRefresh;
        errorMessage2 = (mask2 & 2) != 0 ? vpnUiState.errorMessage : errorMessage;
        showsVpnPermissionBlocked2 = (mask2 & 4) != 0 ? vpnUiState.showsVpnPermissionBlocked : showsVpnPermissionBlocked;
        subscriptionURL2 = (mask2 & 8) != 0 ? vpnUiState.subscriptionURL : subscriptionURL;
        subscriptionInvalidated2 = (mask2 & 16) != 0 ? vpnUiState.subscriptionInvalidated : subscriptionInvalidated;
        subscriptionSuspension2 = (mask2 & 32) != 0 ? vpnUiState.subscriptionSuspension : newSubscriptionSuspension;
        showsSuspensionNotice2 = (mask2 & 64) != 0 ? vpnUiState.showsSuspensionNotice : showsSuspensionNotice;
        configuration2 = (mask2 & 128) != 0 ? vpnUiState.configuration : newConfiguration;
        subscriptionDeviceID = (mask2 & 256) != 0 ? vpnUiState.subscriptionDeviceID : newSubscriptionDeviceID;
        detectedExitAddress2 = (mask2 & 512) != 0 ? vpnUiState.detectedExitAddress : newDetectedExitAddress;
        pendingSubscriptionImport2 = (mask2 & 1024) != 0 ? vpnUiState.pendingSubscriptionImport : pendingSubscriptionImport;
        navigateToAccountRequest = (mask2 & 2048) != 0 ? vpnUiState.navigateToAccountRequest : newNavigateToAccountRequest;
        navigateHomeRequest = (mask2 & 4096) != 0 ? vpnUiState.navigateHomeRequest : newNavigateHomeRequest;
        // Null checks run only after the choice, so a null argument is harmless when its bit keeps
        // the source value, but a chosen null for any field checked here throws
        // NullPointerException before construction. Fields not checked, such as errorMessage or
        // the selected server, may end up null.
        vpnUiState.getClass();
        connectionState2.getClass();
        stats2.getClass();
        outboundStatuses2.getClass();
        logs2.getClass();
        mainLogs2.getClass();
        connectionLogs2.getClass();
        subscriptionLogs2.getClass();
        serverPings2.getClass();
        routingOverrides.getClass();
        ruleTargetPlan.getClass();
        adBlocking.getClass();
        routingMode2.getClass();
        outboundOptimization.getClass();
        rocketConfigurationState.getClass();
        perAppRouting.getClass();
        subscriptionURL2.getClass();
        configuration2.getClass();
        subscriptionDeviceID.getClass();
        // connectionDetail comes straight from vpnUiState.
        return new VpnUiState(connectionState2, stats2, outboundStatuses2, logs2, mainLogs2, connectionLogs2, subscriptionLogs2, connectionRetryState, connectionRetrySecondsRemaining, isImportingSubscription2, isRefreshingSubscription2, isPingingServers2, isStartingTunnel2, isChangingServer2, isLoggingOut2, isResettingAppData2, isUpdatingRoutingSettings2, subscriptionCatalog2, lastSubscriptionRefreshMillis, serverPings2, selectedServerID, selectedServerName, selectedServerLocation, routingOverrides, ruleTargetPlan, adBlocking, requestedAdBlockingPreset, routingMode2, dnsLeakProtectionEnabled2, outboundOptimization, rocketConfigurationState, perAppRouting, shouldOpenLocationsAfterInitialSubscriptionRefresh2, errorMessage2, showsVpnPermissionBlocked2, subscriptionURL2, subscriptionInvalidated2, subscriptionSuspension2, showsSuspensionNotice2, configuration2, subscriptionDeviceID, detectedExitAddress2, pendingSubscriptionImport2, navigateToAccountRequest, navigateHomeRequest, vpnUiState.connectionDetail);
    }

    /**
     * True while any of seven flags is set: importing, refreshing, starting the tunnel, changing
     * server, logging out, updating routing settings or resetting app data; isPingingServers alone
     * does not count.
     */
    public final boolean isBusy() {
        if (isImportingSubscription || isRefreshingSubscription || isStartingTunnel || isChangingServer || isLoggingOut
                || isUpdatingRoutingSettings || isResettingAppData) {
            return true;
        }
        return false;
    }

    /**
     * True only when nothing is busy and the status is not transitioning; isNotBusy and
     * isQuiescent give the same answer.
     */
    public final boolean isIdle() {
        if (isBusy() || status.isTransitioning()) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when the catalog or its support entry is null; otherwise the two checks below
     * decide.
     */
    public final boolean needsSubscriptionRefresh() {
        if (subscriptionCatalog == null) {
            return false;
        }
        SubscriptionSupport support = this.subscriptionCatalog.support;
        if (support == null) {
            return false;
        }
        // True when the email is not blank.
        if (!kotlin.text.StringsKt.isBlank(support.email)) {
            return true;
        }
        // Otherwise true only when npub is not blank and at least one relay is listed.
        if (!kotlin.text.StringsKt.isBlank(support.npub) && !support.relays.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * True only when all hold: not busy, a selected id exists, the catalog has a non-null,
     * non-empty server collection, some server's id equals the selected id, and the status is not
     * transitioning. Example: selected id x with servers whose ids are w and x stops the scan at x
     * and then checks status; with ids w and y the scan runs out and returns false.
     */
    public final boolean isSelectedServerInCatalog() {
        SubscriptionCatalog subscriptionCatalog;
        Collection servers;
        // Each failed test in this nest falls through to the final false.
        if (!isBusy()) {
            String selectedServerID = this.selectedServerID;
            if (selectedServerID != null) {
                subscriptionCatalog = this.subscriptionCatalog;
                if (subscriptionCatalog != null) {
                    servers = subscriptionCatalog.servers;
                    if (servers != null && !servers.isEmpty()) {
                        // Each element is cast to SubscriptionServer, so any other element type
                        // throws ClassCastException.
                        Iterator servers2 = servers.iterator();
                        // Scans for a server whose id matches. Running out of servers
                        // returns false right away.
                        do {
                            if (!servers2.hasNext()) {
                                return false;
                            }
                        } while (java.util.Objects.equals(((SubscriptionServer) servers2.next()).id, selectedServerID) == false);
                        // Reached only after a match; a transitioning status still gives false.
                        if (!status.isTransitioning()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares every instance field in declaration order and returns false at the first
     * difference; booleans and ints compare by value.
     */
    @Override
    public final boolean equals(Object vpnUiState2) {
        if (this == vpnUiState2) {
            return true;
        }
        if (vpnUiState2 instanceof VpnUiState == false) {
            return false;
        }
        VpnUiState vpnUiState = (VpnUiState) vpnUiState2;

        // Status, requestedAdBlockingPreset, routingMode and outboundOptimization are compared by
        // identity; reference fields elsewhere use Objects.equals.
        if (status != vpnUiState.status) {
            return false;
        }
        if (java.util.Objects.equals(stats, vpnUiState.stats) == false) {
            return false;
        }
        if (java.util.Objects.equals(outboundStatuses, vpnUiState.outboundStatuses) == false) {
            return false;
        }
        if (java.util.Objects.equals(logs, vpnUiState.logs) == false) {
            return false;
        }
        if (java.util.Objects.equals(mainLogs, vpnUiState.mainLogs) == false) {
            return false;
        }
        if (java.util.Objects.equals(connectionLogs, vpnUiState.connectionLogs) == false) {
            return false;
        }
        if (java.util.Objects.equals(subscriptionLogs, vpnUiState.subscriptionLogs) == false) {
            return false;
        }
        if (java.util.Objects.equals(connectionRetryState, vpnUiState.connectionRetryState) == false) {
            return false;
        }
        if (java.util.Objects.equals(connectionRetrySecondsRemaining, vpnUiState.connectionRetrySecondsRemaining) == false) {
            return false;
        }
        if (isImportingSubscription != vpnUiState.isImportingSubscription)
            return false;
        if (isRefreshingSubscription != vpnUiState.isRefreshingSubscription)
            return false;
        if (isPingingServers != vpnUiState.isPingingServers)
            return false;
        if (isStartingTunnel != vpnUiState.isStartingTunnel)
            return false;
        if (isChangingServer != vpnUiState.isChangingServer)
            return false;
        if (isLoggingOut != vpnUiState.isLoggingOut)
            return false;
        if (isResettingAppData != vpnUiState.isResettingAppData)
            return false;
        if (isUpdatingRoutingSettings != vpnUiState.isUpdatingRoutingSettings)
            return false;
        if (java.util.Objects.equals(subscriptionCatalog, vpnUiState.subscriptionCatalog) == false)
            return false;
        if (java.util.Objects.equals(lastSubscriptionRefreshMillis, vpnUiState.lastSubscriptionRefreshMillis) == false)
            return false;
        if (java.util.Objects.equals(serverPings, vpnUiState.serverPings) == false)
            return false;
        if (java.util.Objects.equals(selectedServerID, vpnUiState.selectedServerID) == false)
            return false;
        if (java.util.Objects.equals(selectedServerName, vpnUiState.selectedServerName) == false)
            return false;
        if (java.util.Objects.equals(selectedServerLocation, vpnUiState.selectedServerLocation) == false)
            return false;
        if (java.util.Objects.equals(routingOverrides, vpnUiState.routingOverrides) == false)
            return false;
        if (java.util.Objects.equals(ruleTargetPlan, vpnUiState.ruleTargetPlan) == false)
            return false;
        if (java.util.Objects.equals(adBlocking, vpnUiState.adBlocking) == false)
            return false;
        if (requestedAdBlockingPreset != vpnUiState.requestedAdBlockingPreset)
            return false;
        if (routingMode != vpnUiState.routingMode)
            return false;
        if (dnsLeakProtectionEnabled != vpnUiState.dnsLeakProtectionEnabled)
            return false;
        if (outboundOptimization != vpnUiState.outboundOptimization)
            return false;
        if (java.util.Objects.equals(rocketConfigurationState, vpnUiState.rocketConfigurationState) == false)
            return false;
        if (java.util.Objects.equals(perAppRouting, vpnUiState.perAppRouting) == false)
            return false;
        if (shouldOpenLocationsAfterInitialSubscriptionRefresh != vpnUiState.shouldOpenLocationsAfterInitialSubscriptionRefresh)
            return false;
        if (java.util.Objects.equals(errorMessage, vpnUiState.errorMessage) == false)
            return false;
        if (showsVpnPermissionBlocked != vpnUiState.showsVpnPermissionBlocked)
            return false;
        if (java.util.Objects.equals(subscriptionURL, vpnUiState.subscriptionURL) == false)
            return false;
        if (subscriptionInvalidated != vpnUiState.subscriptionInvalidated)
            return false;
        if (java.util.Objects.equals(subscriptionSuspension, vpnUiState.subscriptionSuspension) == false)
            return false;
        if (showsSuspensionNotice != vpnUiState.showsSuspensionNotice)
            return false;
        if (java.util.Objects.equals(configuration, vpnUiState.configuration) == false)
            return false;
        if (java.util.Objects.equals(subscriptionDeviceID, vpnUiState.subscriptionDeviceID) == false)
            return false;
        if (java.util.Objects.equals(detectedExitAddress, vpnUiState.detectedExitAddress) == false)
            return false;
        if (java.util.Objects.equals(pendingSubscriptionImport, vpnUiState.pendingSubscriptionImport) == false)
            return false;
        if (navigateToAccountRequest != vpnUiState.navigateToAccountRequest)
            return false;
        if (navigateHomeRequest != vpnUiState.navigateHomeRequest)
            return false;
        if (java.util.Objects.equals(connectionDetail, vpnUiState.connectionDetail) == false)
            return false;
        return true;
    }

    /**
     * Same result as isIdle, written as two separate early returns.
     */
    public final boolean isNotBusy() {
        if (isBusy()) {
            return false;
        }
        if (status.isTransitioning()) {
            return false;
        }
        return true;
    }

    /**
     * Tests the same seven flags as isBusy one at a time; true ^ x equals !x, so the result is
     * true only for a non-transitioning status.
     */
    public final boolean isQuiescent() {
        if (isImportingSubscription) {
            return false;
        }
        if (isRefreshingSubscription) {
            return false;
        }
        if (isUpdatingRoutingSettings) {
            return false;
        }
        if (isStartingTunnel) {
            return false;
        }
        if (isChangingServer) {
            return false;
        }
        if (isLoggingOut) {
            return false;
        }
        if (isResettingAppData) {
            return false;
        }
        return true ^ status.isTransitioning();
    }

    /**
     * Adds the routing-settings flag to isSelectedServerInCatalog; isConnectionReadyAfterPreset
     * clears that flag on a copy before calling this.
     */
    public final boolean isSelectedServerReady() {
        if (isSelectedServerInCatalog() && !isUpdatingRoutingSettings) {
            return true;
        }
        return false;
    }

    /**
     * Blocks only on importing, logging out or resetting app data; a refresh, ping, tunnel start,
     * server change or routing update in progress still allows a start.
     */
    public final boolean canStartTunnel() {
        if (isImportingSubscription || isLoggingOut || isResettingAppData) {
            return false;
        }
        return true;
    }

    /**
     * Does not look at isStartingTunnel, isChangingServer or isUpdatingRoutingSettings, so the
     * list can show during those; it needs at least one server in a non-null catalog.
     */
    public final boolean canShowServerList() {

        if (isPingingServers || isImportingSubscription || isRefreshingSubscription || isLoggingOut
                || isResettingAppData) {
            return false;
        }

        if (subscriptionCatalog == null) {
            return false;
        }

        // A null and an empty server collection both give false.
        Collection servers = this.subscriptionCatalog.servers;
        if (servers == null || servers.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Without a requested preset this is isSelectedServerReady on this state. With one, it checks
     * a copy: mask -65537 keeps every mask field but isUpdatingRoutingSettings, which takes false,
     * and mask2 8191 (bits 0 to 12) keeps all thirteen later fields, so every other null and zero
     * in the call is discarded. Example: a preset set while only isUpdatingRoutingSettings is true
     * yields true when the selected server is in the catalog and the status is not transitioning.
     */
    public final boolean isConnectionReadyAfterPreset() {
        if (requestedAdBlockingPreset != null) {
            // Evaluate as if no routing-settings update were in progress.
            return copy(this, null, null, null, null, null, null, null, null, null, false, false, false, false, false,
                    false, false, false, null, null, null, null, null, null, null, null, null, null, null, false, null,
                    null, null, false, null, false, null, false, null, false, null, null, null, null, 0, 0, -65537, 8191)
                    .isSelectedServerReady();
        }
        return isSelectedServerReady();
    }

    /**
     * True only when a retry state exists and its status is VerificationStatus.VERIFIED, compared
     * by identity; a null retry state gives false.
     */
    public final boolean isConnectionVerified() {
        ConnectionRetryState state = connectionRetryState;
        boolean isVerified = false;
        if (state != null) {
            VerificationStatus verification = state.status;
            if (verification == VerificationStatus.VERIFIED) {
                isVerified = true;
            }
        }
        return isVerified;
    }

    /**
     * Three statuses count as active; DISCONNECTED, the default, and any status other than these
     * three give false.
     */
    public final boolean isTunnelActive() {
        return status == ConnectionState.CONNECTED || status == ConnectionState.CONNECTING
                || status == ConnectionState.REASSERTING;
    }

    /**
     * Folds the fields in the same order as equals: each step adds a field's hash and multiplies
     * by 31, nullable fields add 0 when null, and the Formatter2 and HashCombiner helpers receive
     * the field, the running value and 31. Example: the first two steps give (hash(stats) + 31 *
     * hash(status)) * 31. Fields such as stats, serverPings and routingMode are dereferenced
     * directly, so a null there throws NullPointerException.
     */
    @Override
    public final int hashCode() {
        int result = status.hashCode() * 31;
        result = (stats.hashCode() + result) * 31;
        result = Formatter2.hashObject(outboundStatuses, result, 31);
        result = Formatter2.hashObject(logs, result, 31);
        result = Formatter2.hashObject(mainLogs, result, 31);
        result = Formatter2.hashObject(connectionLogs, result, 31);
        result = Formatter2.hashObject(subscriptionLogs, result, 31);
        result = (result + (connectionRetryState == null ? 0 : connectionRetryState.hashCode())) * 31;
        result = (result + (connectionRetrySecondsRemaining == null ? 0
                : connectionRetrySecondsRemaining.hashCode())) * 31;
        result = HashCombiner.withBoolean(result, 31, isImportingSubscription);
        result = HashCombiner.withBoolean(result, 31, isRefreshingSubscription);
        result = HashCombiner.withBoolean(result, 31, isPingingServers);
        result = HashCombiner.withBoolean(result, 31, isStartingTunnel);
        result = HashCombiner.withBoolean(result, 31, isChangingServer);
        result = HashCombiner.withBoolean(result, 31, isLoggingOut);
        result = HashCombiner.withBoolean(result, 31, isResettingAppData);
        result = HashCombiner.withBoolean(result, 31, isUpdatingRoutingSettings);
        result = (result + (subscriptionCatalog == null ? 0 : subscriptionCatalog.hashCode())) * 31;
        result = (result + (lastSubscriptionRefreshMillis == null ? 0 : lastSubscriptionRefreshMillis.hashCode())) * 31;
        result = (serverPings.hashCode() + result) * 31;
        result = (result + (selectedServerID == null ? 0 : selectedServerID.hashCode())) * 31;
        result = (result + (selectedServerName == null ? 0 : selectedServerName.hashCode())) * 31;
        result = (result + (selectedServerLocation == null ? 0 : selectedServerLocation.hashCode())) * 31;
        result = (routingOverrides.hashCode() + result) * 31;
        result = (ruleTargetPlan.hashCode() + result) * 31;
        result = (adBlocking.hashCode() + result) * 31;
        result = (result + (requestedAdBlockingPreset == null ? 0 : requestedAdBlockingPreset.hashCode())) * 31;
        // routingMode and dnsLeakProtectionEnabled fold in one statement, the mode first and the
        // flag second.
        result = HashCombiner.withBoolean((routingMode.hashCode() + result) * 31, 31, dnsLeakProtectionEnabled);
        result = (outboundOptimization.hashCode() + result) * 31;
        result = (rocketConfigurationState.hashCode() + result) * 31;
        // perAppRouting folds in first, then shouldOpenLocationsAfterInitialSubscriptionRefresh.
        result = HashCombiner.withBoolean((perAppRouting.hashCode() + result) * 31, 31,
                shouldOpenLocationsAfterInitialSubscriptionRefresh);
        // Nested calls run inside out: errorMessage, then showsVpnPermissionBlocked,
        // subscriptionURL and subscriptionInvalidated.
        result = HashCombiner.withBoolean(HashCombiner.withString(HashCombiner.withBoolean(
                (result + (errorMessage == null ? 0 : errorMessage.hashCode())) * 31, 31, showsVpnPermissionBlocked),
                31, subscriptionURL), 31, subscriptionInvalidated);
        // Again inside out: subscriptionSuspension, showsSuspensionNotice, configuration, then
        // subscriptionDeviceID.
        result = HashCombiner.withString(HashCombiner.withString(HashCombiner.withBoolean(
                (result + (subscriptionSuspension == null ? 0 : subscriptionSuspension.hashCode())) * 31, 31,
                showsSuspensionNotice), 31, configuration), 31, subscriptionDeviceID);
        result = (result + (this.detectedExitAddress == null ? 0 : this.detectedExitAddress.hashCode())) * 31;
        result = (result + (pendingSubscriptionImport == null ? 0 : pendingSubscriptionImport.hashCode())) * 31;
        result = Formatter2.hashInt(this.navigateToAccountRequest, result, 31);
        result = (Integer.hashCode(this.navigateHomeRequest) + result) * 31;
        // The last field is added without a final multiply by 31.
        return result + (connectionDetail == null ? 0 : connectionDetail.hashCode());
    }

    /**
     * Prints name=value pairs in declaration order, leaving out connectionDetail; the last step
     * hands navigateHomeRequest, the closing parenthesis and the builder to
     * Formatter2.appendAndClose.
     */
    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("VpnUiState(status=").append(status).append(", stats=").append(stats)
                .append(", outboundStatuses=").append(outboundStatuses).append(", logs=").append(logs)
                .append(", mainLogs=").append(mainLogs).append(", connectionLogs=").append(connectionLogs)
                .append(", subscriptionLogs=").append(subscriptionLogs).append(", connectionRetryState=")
                .append(connectionRetryState).append(", connectionRetrySecondsRemaining=")
                .append(this.connectionRetrySecondsRemaining).append(", isImportingSubscription=")
                .append(isImportingSubscription).append(", isRefreshingSubscription=").append(isRefreshingSubscription)
                .append(", isPingingServers=").append(isPingingServers).append(", isStartingTunnel=")
                .append(isStartingTunnel).append(", isChangingServer=").append(isChangingServer)
                .append(", isLoggingOut=").append(isLoggingOut).append(", isResettingAppData=")
                .append(this.isResettingAppData).append(", isUpdatingRoutingSettings=")
                .append(isUpdatingRoutingSettings).append(", subscriptionCatalog=").append(subscriptionCatalog)
                .append(", lastSubscriptionRefreshMillis=").append(lastSubscriptionRefreshMillis)
                .append(", serverPings=").append(serverPings).append(", selectedServerID=").append(selectedServerID)
                .append(", selectedServerName=").append(selectedServerName).append(", selectedServerLocation=")
                .append(selectedServerLocation).append(", routingOverrides=");
        StringBuilder append2 = append.append(routingOverrides).append(", ruleTargetPlan=").append(ruleTargetPlan)
                .append(", adBlocking=").append(adBlocking).append(", requestedAdBlockingPreset=")
                .append(requestedAdBlockingPreset).append(", routingMode=");
        StringBuilder append3 = append2.append(routingMode).append(", dnsLeakProtectionEnabled=")
                .append(dnsLeakProtectionEnabled).append(", outboundOptimization=").append(outboundOptimization)
                .append(", rocketConfigurationState=").append(rocketConfigurationState).append(", perAppRouting=")
                .append(perAppRouting).append(", shouldOpenLocationsAfterInitialSubscriptionRefresh=");
        StringBuilder append4 = append3
                .append(shouldOpenLocationsAfterInitialSubscriptionRefresh).append(", errorMessage=")
                .append(errorMessage).append(", showsVpnPermissionBlocked=").append(showsVpnPermissionBlocked)
                .append(", subscriptionURL=").append(subscriptionURL).append(", subscriptionInvalidated=");
        StringBuilder append5 = append4.append(subscriptionInvalidated).append(", subscriptionSuspension=")
                .append(subscriptionSuspension).append(", showsSuspensionNotice=").append(showsSuspensionNotice)
                .append(", configuration=").append(configuration).append(", subscriptionDeviceID=");
        StringBuilder append6 = append5.append(subscriptionDeviceID).append(", detectedExitAddress=")
                .append(this.detectedExitAddress).append(", pendingSubscriptionImport=").append(pendingSubscriptionImport)
                .append(", navigateToAccountRequest=").append(this.navigateToAccountRequest)
                .append(", navigateHomeRequest=");
        return Formatter2.appendAndClose(this.navigateHomeRequest, ")", append6);
    }

    /**
     * Builds the starting state: disconnected, stats from (0L, 0L), empty lists and ping map,
     * every flag false except DNS leak protection, FULL_TUNNEL routing, THROUGHPUT optimization,
     * the DEFAULT rules, plan and per-app settings, fresh CacheEntry4 and CacheIndex, empty
     * subscription URL and configuration, both request ints 0, and all other reference fields
     * null. Only bit 0x100 of flags is read.
     */
    public VpnUiState(int flags, String subscriptionDeviceID) {
         // With flags 0x100 the device id becomes an empty string and the argument is ignored, so
         // even a null argument passes the constructor's null check; with flags 0 a null argument
         // throws NullPointerException.
         this(
                    ConnectionState.DISCONNECTED,
                    new ConnectionStats(0L, 0L), 
                    java.util.Collections.emptyList(),
                    java.util.Collections.emptyList(),
                    java.util.Collections.emptyList(),
                    java.util.Collections.emptyList(),
                    java.util.Collections.emptyList(),
                    null, 
                    null, 
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false, 
                    null, 
                    null, 
                    java.util.Collections.emptyMap(), 
                    null, 
                    null, 
                    null, 
                    ManualRoutingRules.DEFAULT, 
                    RuleTargetPlan.DEFAULT, 
                    new CacheEntry4(), 
                    null, 
                    RoutingMode.FULL_TUNNEL, 
                    true, 
                    OutboundOptimization.THROUGHPUT, 
                    new CacheIndex(), 
                    PerAppRouting.DEFAULT, 
                    false, 
                    null, 
                    false, 
                    "", 
                    false, 
                    null, 
                    false, 
                    "", 
                    (flags & 0x100) != 0 ? "" : subscriptionDeviceID, 
                    null, 
                    null, 
                    0, 
                    0, 
                    null
            );
    }
   
}
