/*
 * Builds the app's long-lived services once per process when Android creates the application. The
 * sequence is preferences, then the tunnel log file and a record of earlier process exits, then
 * the measurement controller, the cached config store and the notification channels. After those
 * come the tunnel controller with its coroutines, the update manager, the support manager and
 * finally periodic WorkManager jobs. Later steps read earlier results through the fields and the
 * throwing getters, so the order inside onCreate matters. Each manager gets its own SupervisorJob
 * scope, so one failing child coroutine does not cancel its siblings.
 */
package com.cyvato.vpx;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.cyvato.vpx.work.AdBlockingRefreshWorker;
import com.cyvato.vpx.work.SubscriptionRefreshWorker;
import com.cyvato.vpx.work.SupportSyncWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.VarHandle;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.MutexKt;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import unnamed.ApkUrlParser;
import unnamed.ConnectParams;
import unnamed.ExitAddressDetector;
import unnamed.CacheEntry3;
import unnamed.CacheIndex;
import unnamed.LogSnapshot;
import unnamed.LogWriter;
import unnamed.MeasurementController;
import unnamed.Measurer;
import unnamed.NetworkCallback;
import unnamed.NetworkMonitor;
import unnamed.ObserveTask;
import unnamed.PlanTask;
import unnamed.PreferencesStore;
import unnamed.Probe;
import unnamed.RoutingConfig;
import unnamed.RoutingMode;
import unnamed.Sampler;
import unnamed.SubscriptionRepository;
import unnamed.SupportManager;
import unnamed.SupportState;
import unnamed.SupportStore;
import unnamed.SyncTask;
import unnamed.TextLogBuffer;
import unnamed.TimeChangeReceiver;
import unnamed.TrackService;
import unnamed.TunnelController;
import unnamed.TunnelLogger;
import unnamed.TunnelTask;
import unnamed.UncaughtHandler;
import unnamed.UpdateChannel;
import unnamed.UpdateInfo;
import unnamed.UpdateManager;
import unnamed.UpdateState;
import unnamed.UpdateStatus;
import unnamed.UpdateTask;
import unnamed.VpnUiState;

public final class VpxApplication extends Application {
    /**
     * Assigned at the very start of onCreate and read through getSettings, which throws until
     * then.
     */
    public PreferencesStore settings;
    public TunnelController vpnManager;
    /**
     * Assigned once its cache directory and subscription cache file are known, then read back when
     * the tunnel controller is built.
     */
    public TrackService rocketStore;
    public MeasurementController measurementManager;
    public SupportManager supportManager;
    public UpdateManager updateManager;

    public static final int ZERO = 0;

    /**
     * Returns the store created at the start of onCreate; any caller that runs before that
     * assignment gets UninitializedPropertyAccessException instead of null.
     */
    public final PreferencesStore getSettings() {
        PreferencesStore store = settings;
        if (store != null) {
            return store;
        }
        throw new UninitializedPropertyAccessException("lateinit property settings has not been initialized");
    }

    /**
     * vpnManager is only assigned after the controller is fully configured and its tasks are
     * launched, so calls made earlier in onCreate throw here.
     */
    public final TunnelController getVpnManager() {
        TunnelController vpnMgr = vpnManager;
        if (vpnMgr != null) {
            return vpnMgr;
        }
        throw new UninitializedPropertyAccessException("lateinit property vpnManager has not been initialized");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Preferences come first because the log migration, exit history, routing mode, update
        // channel and controller all read stored keys through this store.
        PreferencesStore prefs = new PreferencesStore(this);
        settings = prefs;
        TunnelLogger tunnelLog = TunnelLogger.INSTANCE;
        // Logs go under the no-backup directory, so they are not included in backups of the app's
        // data.
        File filesDir = getNoBackupFilesDir();
        File logDir = new File(filesDir, "logs");
        PreferencesStore settingsStore = getSettings();
        // Shared fallback used when a stored log list is missing or cannot be decoded.
        List emptyList = java.util.Collections.emptyList();
        Json json = settingsStore.json;
        SharedPreferences sp = settingsStore.preferences;
        Pair logs;
        // Logs that were kept in the preferences are moved out of them
        if (sp.contains("tunnelMainLogs") || sp.contains("tunnelConnectionLogs")) {
            String mainRaw = sp.getString("tunnelMainLogs", null);
            Object listResult = null;
            if (mainRaw != null) {
                try {
                    // A value that is not a JSON list of strings throws inside decodeFromString
                    // and is treated as absent, so a corrupt entry yields an empty list instead of
                    // stopping start-up.
                    listResult = json.decodeFromString(BuiltinSerializersKt.ListSerializer(
                            BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)), mainRaw);
                } catch (Throwable t) {
                    listResult = null;
                }
            }
            List mainList = (List) listResult;
            if (mainList == null) {
                mainList = emptyList;
            }
            String connRaw = sp.getString("tunnelConnectionLogs", null);
            Object connResult = null;
            if (connRaw != null) {
                try {
                    connResult = json.decodeFromString(BuiltinSerializersKt.ListSerializer(
                            BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)), connRaw);
                } catch (Throwable t) {
                    connResult = null;
                }
            }
            List connList = (List) connResult;
            if (connList == null) {
                connList = emptyList;
            }
            logs = new Pair(mainList, connList);
            // Both keys are removed even when decoding failed, so the migration is not attempted
            // again on later launches.
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("tunnelMainLogs");
            editor.remove("tunnelConnectionLogs");
            editor.apply();
        } else {
            logs = null;
        }
        // Under the logger's monitor, set-up runs only while logFile is still null, so an already
        // assigned file is left alone.
        synchronized (tunnelLog) {
            if (tunnelLog.logFile == null) {
                logDir.mkdirs();
                File logFile = new File(logDir, "tunnel-log.txt");
                // An existing file takes precedence: its lines are fed to LogWriter, and any logs
                // just taken out of the preferences are not replayed, even though they were
                // already removed.
                if (logFile.exists()) {
                    try {
                        LogWriter lineReader = new LogWriter();
                        lineReader.logger = tunnelLog;
                        // The fence publishes the logger reference stored in the reader before
                        // forEachLine starts using it.
                        VarHandle.storeStoreFence();
                        FilesKt.forEachLine(logFile, Charsets.UTF_8, lineReader);
                    } catch (Throwable t) {
                        // An unreadable file leaves the buffer as it is.
                    }
                } else if (logs != null) {
                    // With no file on disk yet, the migrated main and connection lines are
                    // replayed into the in-memory buffer in their stored order.
                    Iterable mainLogs = (Iterable) logs.getFirst();
                    TextLogBuffer mainBuffer = tunnelLog.buffer;
                    for (String line : (Iterable<String>) mainLogs) {
                        mainBuffer.addMainLine(line);
                    }
                    Iterable connectionLogs = (Iterable) logs.getSecond();
                    TextLogBuffer connectionBuffer = tunnelLog.buffer;
                    for (String line : (Iterable<String>) connectionLogs) {
                        connectionBuffer.addConnectionLine(line);
                    }
                }
                tunnelLog.logFile = logFile;
                // Keep appending to the existing file while it is under half the size limit
                if (logFile.exists() && logFile.length() <= tunnelLog.maxFileSize / 2L) {
                    Object stream;
                    try {
                        // If opening fails, outputStream stays null while currentSize is still
                        // taken from the file length.
                        stream = new FileOutputStream(logFile, true);
                    } catch (Throwable t) {
                        stream = null;
                    }
                    tunnelLog.outputStream = (FileOutputStream) stream;
                    tunnelLog.currentSize = logFile.length();
                } else {
                    tunnelLog.rotateFile();
                }
            }
        }
        // The handler is installed before the exit history is read, so an uncaught exception later
        // in start-up reaches UncaughtHandler, which holds the handler that was in place before
        // it.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtHandler handler = new UncaughtHandler();
        handler.previous = original;
        VarHandle.storeStoreFence();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        SharedPreferences exitPrefs = getSettings().preferences;
        // Timestamp of the newest exit already written to the log; 0 on first run, so every
        // reported exit counts as new.
        final long lastLoggedExit = exitPrefs.getLong("lastLoggedProcessExit", 0L);
        Object historyResult;
        try {
            ActivityManager am = getSystemService(ActivityManager.class);
            // Requests at most 10 recent exits for this package, with pid 0 meaning any process;
            // if the call fails, that counts as having no history.
            historyResult = am.getHistoricalProcessExitReasons(getPackageName(), 0, 10);
        } catch (Throwable t3) {
            historyResult = null;
        }
        List emptyExits = java.util.Collections.emptyList();
        Iterable exits = (Iterable) (historyResult == null ? emptyExits : historyResult);

        // Only process exits that were not logged before
        ArrayList filtered = new ArrayList();
        for (Object item : exits) {
            Object entry = item;
            if (((ApplicationExitInfo) entry).getTimestamp() > lastLoggedExit) {
                filtered.add(entry);
            }
        }
        // Sorting oldest first writes the lines in the order the exits happened and makes the last
        // element the newest.
        final List recentExits = CollectionsKt.sortedWith(filtered,
                java.util.Comparator.comparingLong(exit -> ((ApplicationExitInfo) exit).getTimestamp()));
        if (!recentExits.isEmpty()) {
            for (final Object exitObj : (Iterable) recentExits) {
                final ApplicationExitInfo exit = (ApplicationExitInfo) exitObj;
                long ts = exit.getTimestamp();
                int reason = exit.getReason();
                int status = exit.getStatus();
                int importance = exit.getImportance();
                String description = exit.getDescription();
                long pss = exit.getPss();
                long rss = exit.getRss();
                Instant when = Instant.ofEpochMilli(ts);

                String reasonText;
                // Each known reason code gets a short text; any other code is written as its
                // number, so 17 would give "unknown reason (17)".
                switch (reason) {
                    case 1: reasonText = "the app exited"; break;
                    case 2: reasonText = "killed by a signal"; break;
                    case 3: reasonText = "Android reclaimed its memory"; break;
                    case 4: reasonText = "app crash"; break;
                    case 5: reasonText = "native crash"; break;
                    case 6: reasonText = "app not responding"; break;
                    case 7: reasonText = "failed to start"; break;
                    case 8: reasonText = "a permission changed"; break;
                    case 9: reasonText = "excessive resource use"; break;
                    case 10: reasonText = "stopped at the user's request"; break;
                    case 11: reasonText = "force-stopped by the user"; break;
                    case 12: reasonText = "a dependency died"; break;
                    case 13: reasonText = "stopped by the system"; break;
                    case 14: reasonText = "frozen by the system"; break;
                    case 15: reasonText = "the app was disabled or enabled"; break;
                    case 16: reasonText = "the app was updated"; break;
                    default: reasonText = "unknown reason (" + reason + ")"; break;
                }

                String stateText;
                // Bounds are checked in ascending order and the first match wins: 125 gives "VPN
                // running in the background", 200 gives "app visible", 400 gives "app in the
                // background".
                if (importance <= 100) {
                    stateText = "app on screen";
                } else if (importance <= 125) {
                    stateText = "VPN running in the background";
                } else if (importance <= 230) {
                    stateText = "app visible";
                } else if (importance <= 300) {
                    stateText = "background service";
                } else {
                    stateText = "app in the background";
                }

                StringBuilder sb = new StringBuilder("Previous run ended " + when + ": " + reasonText);
                // The exit status is appended only for reason codes 1 and 2.
                if (reason == 1 || reason == 2) {
                    sb.append(" (status " + status + ")");
                }
                sb.append(", " + stateText);

                // A description made only of whitespace is dropped, and a longer one is cut to its
                // first 300 characters.
                if (description != null) {
                    String trimmed = StringsKt.trim((CharSequence) description).toString();
                    String shown = trimmed != null && trimmed.length() > 0 ? trimmed : null;
                    if (shown != null) {
                        sb.append(", \"" + StringsKt.take(shown, 300) + "\"");
                    }
                }
                // PSS and RSS are reported in kilobytes, so dividing by 1024 gives whole megabytes
                // rounded down (307200 kB prints as 300 MB); the memory part is omitted when both
                // are 0.
                if (pss > 0L || rss > 0L) {
                    long pssMb = pss / 1024L;
                    long rssMb = rss / 1024L;
                    sb.append(", memory " + pssMb + " MB PSS / " + rssMb + " MB RSS");
                }
                tunnelLog.appendLines(sb.toString(), false);
            }
            // The newest timestamp is saved only when something was logged, so the next launch
            // skips exactly these exits.
            long newest = ((ApplicationExitInfo) CollectionsKt.last(recentExits)).getTimestamp();
            SharedPreferences.Editor editor = exitPrefs.edit();
            editor.putLong("lastLoggedProcessExit", newest);
            editor.apply();
        }
        // Scope for the measurement controller, on the main dispatcher.
        Job job = SupervisorKt.SupervisorJob(null);
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain()));
        Sampler appInfo = Sampler.INSTANCE;
        Probe keepAlive = Probe.INSTANCE;
        // The sampler, probe and SecureRandom are set on Measurer before the fence publishes them,
        // and the controller then calls its measure method.
        Measurer task = new Measurer();
        task.sampler = appInfo;
        task.probe = keepAlive;
        task.random = new SecureRandom();
        VarHandle.storeStoreFence();
        MeasurementController vm = new MeasurementController(scope, task::measure);
        vm.post();
        VarHandle.storeStoreFence();
        IntentFilter timeFilter = new IntentFilter("android.intent.action.TIME_SET");
        // A system clock change (TIME_SET) reaches a TimeChangeReceiver bound to the measurement
        // controller.
        registerReceiver(new TimeChangeReceiver(vm), timeFilter, 4);
        measurementManager = vm;
        File filesDir2 = getFilesDir();
        File cacheRoot = new File(filesDir2, "rocket");
        // The rocket directory and subscription-cache.json under filesDir back this store; the
        // controller is later given the same cache file name.
        TrackService sb = new TrackService(cacheRoot, new File(filesDir2, "subscription-cache.json"));
        rocketStore = sb;
        Object notificationManagerResult = getSystemService(NotificationManager.class);
        NotificationManager notifMgr = (NotificationManager) notificationManagerResult;
        String chanName = getString(R.string.notification_channel_connection);
        // The connection channel shows no badge, unlike the support channel created further down.
        NotificationChannel channel = new NotificationChannel("connection", chanName, 2);
        channel.setShowBadge(false);
        notifMgr.createNotificationChannel(channel);
        PreferencesStore settingsStore2 = getSettings();
        TrackService apiClient = rocketStore;
        // Reads back the field assigned just above and raises the same lateinit error the getters
        // use if it were null.
        if (apiClient == null) {
            throw new UninitializedPropertyAccessException("lateinit property rocketStore has not been initialized");
        }
        Job job2 = SupervisorKt.SupervisorJob(null);
        CoroutineScope mgrScope = CoroutineScopeKt.CoroutineScope(job2.plus(Dispatchers.getMain()));
        // The controller exposes the tunnel state read-only through serverPref.
        MutableStateFlow<VpnUiState> tunnelState = StateFlowKt.MutableStateFlow(new VpnUiState(131071, null));
        File filesDir3 = getFilesDir();
        File adblockCache = new File(filesDir3, "adblocking");
        // The adblocking directory goes both to SubscriptionRepository and to the controller
        // itself.
        SubscriptionRepository abStore = new SubscriptionRepository(adblockCache);
        File filesDir4 = getFilesDir();
        // Until the support manager exists, resetting app data has no support state to reset.
        TunnelController controller = new TunnelController(this, settingsStore2, apiClient, mgrScope, tunnelState,
                FlowKt.asStateFlow(tunnelState), null, null, 0L, adblockCache, abStore, MutexKt.Mutex(false), null,
                new File(filesDir4, "subscription-cache.json"), null, false, false, null, null, false, new HashSet(),
                null, continuation -> kotlin.Unit.INSTANCE);
        // The detector writes each exit address it reports back into the controller, so the
        // detector and the controller refer to each other.
        ExitAddressDetector stateHelper = new ExitAddressDetector(mgrScope, address -> {
            controller.setDetectedExitAddress(address);
            return kotlin.Unit.INSTANCE;
        });
        controller.setVpnBinder(stateHelper);
        NetworkMonitor connMgr = new NetworkMonitor(getSystemService(ConnectivityManager.class));
        controller.setConnectivity(connMgr);
        CacheIndex rocketIndex;
        // The index is read while holding the store's own lock. A missing, unreadable or
        // unparsable index.json yields an empty CacheIndex rather than an error.
        synchronized (apiClient.getLock()) {
            Object parsed;
            try {
                Json parser = apiClient.getJson();
                File rootDir = apiClient.getRoot();
                File indexFile = new File(rootDir, "index.json");
                String indexJson = FilesKt.readText(indexFile, Charsets.UTF_8);
                parsed = parser.decodeFromString(CacheIndex.Companion.serializer(), indexJson);
            } catch (Throwable t5) {
                parsed = null;
            }
            CacheIndex indexFile;
            indexFile = (CacheIndex) parsed;
            if (indexFile == null) {
                rocketIndex = new CacheIndex();
            } else {
                // Drop entries whose files are gone, and the latest reference if it points to none of them
                Iterable entries = indexFile.entries;
                ArrayList validEntries = new ArrayList();
                for (Object entryObj : entries) {
                    Object entry2 = entryObj;
                    CacheEntry3 ie = (CacheEntry3) entry2;
                    File file = apiClient.resolve(ie.id);
                    // An entry is kept only if resolve(id) names an existing regular file.
                    if (file.isFile()) {
                        validEntries.add(entry2);
                    }
                }
                // Example: with entries a and b, only a's file present and activeKey b, the result
                // has entries [a] and activeKey null.
                String indexLatest = indexFile.activeKey;
                String filteredLatest = indexLatest;
                boolean referenced = false;
                if (filteredLatest != null && !validEntries.isEmpty()) {
                    for (Object entryObj : validEntries) {
                        CacheEntry3 e = (CacheEntry3) entryObj;
                        if (Objects.equals(e.id, indexLatest)) {
                            referenced = true;
                            break;
                        }
                    }
                }
                if (!referenced) {
                    filteredLatest = null;
                }
                CacheIndex filtered2 = new CacheIndex();
                filtered2.entries = validEntries;
                filtered2.activeKey = filteredLatest;
                rocketIndex = filtered2;
            }
        }
        // The stored mode is matched by value against RoutingMode.VALUES; a missing or unknown
        // value falls back to FULL_TUNNEL.
        RoutingConfig savedMode = new RoutingConfig();
        PreferencesStore prefStore = controller.getPrefs();
        String savedModeStr = prefStore.preferences.getString("productRoutingMode", null);
        Iterator iter = RoutingMode.VALUES.iterator();
        Object modeMatch = null;
        while (true) {
            if (!iter.hasNext()) break;
            Object o = iter.next();
            RoutingMode m = (RoutingMode) o;
            if (m.value.equals(savedModeStr)) {
                modeMatch = o;
                break;
            }
        }
        RoutingMode currentMode = (RoutingMode) modeMatch;
        if (currentMode == null) {
            currentMode = RoutingMode.FULL_TUNNEL;
        }
        savedMode.mode = currentMode;
        // The rocket config mode needs a stored config to fall back on
        if (currentMode == RoutingMode.ROCKET_CONFIG && rocketIndex.activeKey == null) {
            currentMode = RoutingMode.FULL_TUNNEL;
            savedMode.mode = currentMode;
        }
        CacheIndex effectiveIndex = rocketIndex;
        // Only the rocket config mode receives the filtered index unchanged. Every other mode gets
        // the result of CacheIndex.normalize.
        if (currentMode != RoutingMode.ROCKET_CONFIG) {
            CacheIndex n = CacheIndex.normalize(rocketIndex);
            effectiveIndex = n;
        }
        // The snapshot includes the replayed log lines and the exit records written above, because
        // it is taken after both.
        LogSnapshot loggerSnapshot = TunnelLogger.INSTANCE.buffer.snapshot();
        ConnectParams startValues = new ConnectParams();
        startValues.tunnel = controller;
        startValues.routingConfig = savedMode;
        startValues.logs = loggerSnapshot;
        startValues.index = effectiveIndex;
        // The fence publishes all four ConnectParams fields before the controller receives them.
        VarHandle.storeStoreFence();
        controller.setUpConnectionDetails(startValues);
        CoroutineScope controllerScope = controller.getScope();
        // These coroutines all run in the scope the controller returns, each starting at once with
        // the default start mode.
        launch(controllerScope, new ObserveTask(controller, null, (byte) 4));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 5));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 6));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 7));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 8));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 9));
        launch(controllerScope, new ObserveTask(controller, null, (byte) 11));
        launch(controllerScope, new PlanTask(controller, null));
        launch(controllerScope, new SyncTask(controller, null, (byte) 0));
        NetworkMonitor networkMonitor = controller.getConnectivity();
        ConnectivityManager cm = networkMonitor.connectivityManager;
        NetworkCallback callback = new NetworkCallback(networkMonitor);
        // The callback wraps the same monitor the controller was given through setConnectivity, so
        // network changes reach the controller through it.
        cm.registerDefaultNetworkCallback(callback);
        launch(controllerScope, new ObserveTask(controller, null, (byte) 3));
        launch(controllerScope, new TunnelTask(controller, null, (byte) 0));
        launch(controllerScope, new TunnelTask(controller, null, (byte) 1));
        launch(controllerScope, new TunnelTask(controller, null, (byte) 2));
        // Published only after set-up and task launches, so anything reading getVpnManager from
        // here on sees a configured controller.
        vpnManager = controller;
        PreferencesStore updateSettings = getSettings();
        // The manager's fields are set one by one; state is the writable flow and downloader its
        // read-only view.
        UpdateManager manager = new UpdateManager();
        manager.app = this;
        manager.prefs = updateSettings;
        Job job3 = SupervisorKt.SupervisorJob(null);
        manager.scope = CoroutineScopeKt.CoroutineScope(job3.plus(Dispatchers.getMain()));
        MutableStateFlow<UpdateState> mStateUnsafe = StateFlowKt.MutableStateFlow(new UpdateState());
        manager.state = mStateUnsafe;
        manager.downloader = FlowKt.asStateFlow(mStateUnsafe);
        File cacheRoot2 = getCacheDir();
        File file = new File(cacheRoot2, "updates");
        manager.apkFile = file;
        // The stored channel is matched by value against UpdateChannel.ALL; a missing or unknown
        // value falls back to STABLE.
        String myKey = updateSettings.preferences.getString("softwareUpdateChannel", null);
        Iterator iter2 = UpdateChannel.ALL.iterator();
        Object channelResult = null;
        while (true) {
            if (!iter2.hasNext()) break;
            Object o = iter2.next();
            UpdateChannel candidate = (UpdateChannel) o;
            if (candidate.value.equals(myKey)) {
                channelResult = o;
                break;
            }
        }
        Object result = channelResult;
        if (result == null) {
            result = UpdateChannel.STABLE;
        }
        UpdateChannel channel2 = (UpdateChannel) result;
        PreferencesStore settings = manager.prefs;
        Object settingsResult;
        // A stored update that is absent or fails to decode counts as none.
        String availJson = settings.preferences.getString("availableSoftwareUpdate", null);
        if (availJson != null) {
            try {
                settingsResult = settings.json.decodeFromString(
                        BuiltinSerializersKt.getNullable(UpdateInfo.Companion.serializer()), availJson);
            } catch (Throwable t) {
                settingsResult = null;
            }
        } else {
            settingsResult = null;
        }
        UpdateInfo storedUpdate = (UpdateInfo) settingsResult;
        // A stored update is only kept while it still verifies and is newer than this build
        if (storedUpdate != null) {
            String vi = storedUpdate.version;
            String hash = storedUpdate.url;
            // The stored URL is parsed again against this channel's index URL; the update survives
            // only if the parsed version equals the stored one and is newer than this build's
            // stamp.
            String hostPrefix = UpdateManager.indexUrl(channel2);
            URI uri;
            try {
                uri = new URI(hostPrefix);
            } catch (URISyntaxException e) {
                // A malformed index URL is rethrown unchecked, which ends onCreate with that
                // exception.
                throw sneakyThrow(e);
            }
            UpdateInfo entry3 = ApkUrlParser.parseApkEntry(hash, uri);
            String entryVersion = null;
            if (entry3 != null) {
                entryVersion = entry3.version;
            }
            if (!Objects.equals(entryVersion, vi) || !ApkUrlParser.isNewerVersion(vi, "261125004440")) {
                storedUpdate = null;
            }
        } else {
            storedUpdate = null;
        }
        // Clearing the stored value keeps the preferences in step with the state set below
        // whenever the update was dropped.
        if (storedUpdate == null) {
            PreferencesStore store = manager.prefs;
            store.setAvailableSoftwareUpdate(null);
        }
        MutableStateFlow<UpdateState> updateState = manager.state;
        String latestHash = manager.prefs.preferences.getString("softwareUpdateLatestStamp", null);
        // Compares this build's stamp with the last stamp recorded in the preferences; a missing
        // stamp is compared as an empty string.
        boolean isLatestBuildStampCurrent = ApkUrlParser.isNewerVersion("261125004440",
                latestHash == null ? "" : latestHash);
        SharedPreferences sp4 = manager.prefs.preferences;
        Object checkedResult = null;
        // Stays null unless the key exists, so a stored 0 is told apart from "never checked".
        if (sp4.contains("softwareUpdateCheckedAt")) {
            checkedResult = sp4.getLong("softwareUpdateCheckedAt", 0L);
        }
        // The update state starts IDLE with the chosen channel, any surviving update and the last
        // check time.
        UpdateState newVal = new UpdateState(channel2, storedUpdate, isLatestBuildStampCurrent, UpdateStatus.IDLE, 0L,
                null, (Long) checkedResult, null);
        updateState.setValue(newVal);
        CoroutineScope dbgScope = manager.scope;
        CoroutineDispatcher ioDisp = Dispatchers.getIO();
        // UpdateTask runs on the IO dispatcher even though the manager's scope defaults to the
        // main dispatcher.
        BuildersKt.launch(dbgScope, ioDisp, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new UpdateTask(manager, null, (byte) 0));
        VarHandle.storeStoreFence();
        updateManager = manager;
        SupportManager sup = new SupportManager();
        Job j3 = SupervisorKt.SupervisorJob(null);
        // Unlike the other managers, the support scope defaults to the IO dispatcher.
        CoroutineScope supScope = CoroutineScopeKt.CoroutineScope(j3.plus(ioDisp));
        sup.scope = supScope;
        File root = getNoBackupFilesDir();
        File supportDir = new File(root, "support");
        SupportStore captureHelper = new SupportStore(supportDir);
        sup.store = captureHelper;
        MutableStateFlow<SupportState> ssRef = StateFlowKt.MutableStateFlow(new SupportState());
        sup.state = ssRef;
        Context appContext = getApplicationContext();
        sup.context = appContext;
        Object mgrResult = appContext.getSystemService(NotificationManager.class);
        NotificationManager mgr2 = (NotificationManager) mgrResult;
        String chName = appContext.getString(R.string.support);
        NotificationChannel chan = new NotificationChannel("support", chName, 2);
        chan.setShowBadge(true);
        mgr2.createNotificationChannel(chan);
        // The support flows start at 0, not ready and enabled.
        MutableStateFlow<Integer> progFlow = StateFlowKt.MutableStateFlow(0);
        sup.counter = progFlow;
        MutableStateFlow<Boolean> readyFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        sup.ready = readyFlow;
        MutableStateFlow<Boolean> enabledFlow = StateFlowKt.MutableStateFlow(Boolean.TRUE);
        sup.enabled = enabledFlow;
        // startSync runs before startStore, and the job it returns is kept in syncJob.
        sup.syncJob = sup.startSync();
        sup.startStore();
        supportManager = sup;
        TunnelController monitor = getVpnManager();
        // The tunnel is attached only once both managers exist, which is why the controller was
        // built with a hook that does nothing.
        sup.tunnel = monitor;
        SupportManager supportmgr = supportManager;
        if (supportmgr != null) {
            // The controller's onConnected now runs the support manager's reset.
            monitor.setOnConnected(supportmgr::reset);
            // getInstance below relies on this explicit initialize having run first; initializing
            // WorkManager a second time in the same process throws.
            WorkManager.initialize(this, new Configuration.Builder().build());
            WorkManager ws = WorkManager.getInstance(this);
            PeriodicWorkRequest.Builder ves = new PeriodicWorkRequest.Builder(SupportSyncWorker.class, 3L, TimeUnit.HOURS);
            NetworkType networkCond = NetworkType.CONNECTED;
            Constraints constraints = new Constraints.Builder().setRequiredNetworkType(networkCond).build();
            ves.setConstraints(constraints);
            PeriodicWorkRequest reqSpec = ves.build();
            // KEEP leaves an already scheduled job with the same unique name in place, so each
            // launch does not restart its three-hour period.
            ws.enqueueUniquePeriodicWork("com.cyvato.vpx.support-sync", ExistingPeriodicWorkPolicy.KEEP, reqSpec);
            PeriodicWorkRequest reqSpec2 = new PeriodicWorkRequest.Builder(
                    SubscriptionRefreshWorker.class, 3L, TimeUnit.HOURS).build();
            WorkManager.getInstance(this).enqueueUniquePeriodicWork("com.cyvato.vpx.subscription-refresh",
                    ExistingPeriodicWorkPolicy.KEEP, reqSpec2);
            WorkManager ws3 = WorkManager.getInstance(this);
            // Fifteen minutes is the shortest period WorkManager accepts for periodic work.
            PeriodicWorkRequest.Builder vupd = new PeriodicWorkRequest.Builder(AdBlockingRefreshWorker.class, 15L, TimeUnit.MINUTES);
            Constraints constraints3 = new Constraints.Builder().setRequiredNetworkType(networkCond).build();
            vupd.setConstraints(constraints3);
            PeriodicWorkRequest reqSpec3 = vupd.build();
            ws3.enqueueUniquePeriodicWork("com.cyvato.vpx.ad-blocking-refresh", ExistingPeriodicWorkPolicy.KEEP, reqSpec3);
            return;
        }
        throw new UninitializedPropertyAccessException("lateinit property supportManager has not been initialized");
    }

    /**
     * Starts block in scope with no extra context and the default start mode, returning its Job.
     */
    private static Job launch(CoroutineScope scope, kotlin.jvm.functions.Function2 block) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original exception propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
