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
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.ObserveTask;
import unnamed.ChannelCompanion;
import unnamed.UpdateChannel;
import unnamed.Deserializer;
import unnamed.RoutingMode;
import unnamed.FailureMarker;
import unnamed.IndexEntry;
import unnamed.ChannelFactory;
import unnamed.JsonCodec;
import unnamed.Dispatcher;
import unnamed.SupportState;
import unnamed.TimeChangeReceiver;
import unnamed.UncaughtHandler;
import unnamed.ProviderFactory;
import unnamed.Tracker;
import unnamed.KeyValuePair;
import unnamed.IndexFile;
import unnamed.TextFormat;
import unnamed.Monitor;
import unnamed.UpdateSignatures;
import unnamed.UpdateTask;
import unnamed.StringDecoder;
import unnamed.MainDispatchers;
import unnamed.LogSnapshot;
import unnamed.PlanTask;
import unnamed.WorkConstraints;
import unnamed.UserState;
import unnamed.CoroutineLauncher;
import unnamed.StringUtils;
import unnamed.SupportTask;
import unnamed.SerializerUtils;
import unnamed.TunnelLogger;
import unnamed.UpdateManager;
import unnamed.AdBlockStore;
import unnamed.MeasurementState;
import unnamed.UiEventSender;
import unnamed.ClientRegistry;
import unnamed.ContextUtils;
import unnamed.DispatcherSet;
import unnamed.RequestBuilderImpl;
import unnamed.UpdateState;
import unnamed.WorkScheduler;
import unnamed.TintWorkHelper;
import unnamed.WorkRequestSpec;
import unnamed.TextLogBuffer;
import unnamed.PreferenceStore;
import unnamed.DispatcherProvider;
import unnamed.TriggerSet;
import unnamed.TunnelController;
import unnamed.SchedulerUtils;
import unnamed.ContextElement;
import unnamed.SupportManager;
import unnamed.ViewPoster;
import unnamed.SyncTask;
import unnamed.TunnelState;
import unnamed.MutableStateStore;
import unnamed.ListDeserializer;
import unnamed.SupportProvider;
import unnamed.Sampler;
import unnamed.StateFactory;
import unnamed.JobFactory;
import unnamed.RocketFactory;
import unnamed.Probe;
import unnamed.TunnelTask;
import unnamed.AppLogger;
import unnamed.LoggerTask;
import unnamed.NetworkRequirement;
import unnamed.ConnectionManager;
import unnamed.RoutingConfig;
import unnamed.SessionCache;
import unnamed.RequestBuilder;
import unnamed.ContentCaptureHelper;
import unnamed.UiTask;
import unnamed.ListUtils;
import unnamed.ParserLogger;
import unnamed.TimestampComparator;
import unnamed.KindedTask;
import unnamed.CollectionUtils;
import unnamed.ServiceBinder;
import unnamed.DomainRuleSet;
import unnamed.LogWriter;
import unnamed.ResultHelper;
import unnamed.Measurer;
import unnamed.ReportTask;
import unnamed.ConnectParams;
import unnamed.EmptyIterable;
import unnamed.UpdateInfo;
import unnamed.NetworkCallback;
import unnamed.Job;
import unnamed.RoutingModeCompanion;
import unnamed.FileUtils;

/**
 * Builds every process-wide manager in onCreate in dependency order: settings, tunnel log, crash
 * handler, measurement, rocket store, tunnel controller, updates, support, then periodic work.
 */
public final class VpxApplication extends Application {
    public PreferenceStore settings;
    public TunnelController vpnManager;
    public ServiceBinder rocketStore;
    public ViewPoster measurementManager;
    public SupportManager supportManager;
    public UpdateManager updateManager;

    public static final int ZERO = 0;

    /**
     * This throws when called before onCreate has assigned settings.
     */
    public final PreferenceStore getSettings() {
        PreferenceStore store = settings;
        if (store != null) {
            return store;
        }
        CollectionUtils.throwUninitialized("settings");
        throw null;
    }

    /**
     * This throws until onCreate has finished wiring the controller.
     */
    public final TunnelController getVpnManager() {
        TunnelController vpnMgr = vpnManager;
        if (vpnMgr != null) {
            return vpnMgr;
        }
        CollectionUtils.throwUninitialized("vpnManager");
        throw null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Settings are created first, because the log migration, the exit watermark and every
        // manager read from them.
        PreferenceStore prefs = new PreferenceStore(this);
        settings = prefs;
        TunnelLogger tunnelLog = TunnelLogger.INSTANCE;
        File filesDir = getNoBackupFilesDir();
        File logDir = new File(filesDir, "logs");
        // Logs live in the no-backup directory, so they are not included in backups.
        PreferenceStore settingsStore = getSettings();
        List emptyList = EmptyIterable.INSTANCE;
        JsonCodec json = settingsStore.json;
        SharedPreferences sp = settingsStore.prefs;
        KeyValuePair logs;
        // Logs that were kept in the preferences are moved out of them
        if (sp.contains("tunnelMainLogs") || sp.contains("tunnelConnectionLogs")) {
            String mainRaw = sp.getString("tunnelMainLogs", null);
            Object listResult = null;
            if (mainRaw != null) {
                try {
                    listResult = json.decode(new ListDeserializer(StringDecoder.DEFAULT, (byte) 0), mainRaw);
                } catch (Throwable t) {
                    listResult = ResultHelper.wrapFailure(t);
                }
                if (listResult instanceof FailureMarker) {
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
                    connResult = json.decode(new ListDeserializer(StringDecoder.DEFAULT, (byte) 0), connRaw);
                } catch (Throwable t) {
                    connResult = ResultHelper.wrapFailure(t);
                }
                if (connResult instanceof FailureMarker) {
                    connResult = null;
                }
            }
            List connList = (List) connResult;
            if (connList == null) {
                connList = emptyList;
            }
            logs = new KeyValuePair(mainList, connList);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("tunnelMainLogs");
            editor.remove("tunnelConnectionLogs");
            editor.apply();
        } else {
            logs = null;
        }
        synchronized (tunnelLog) {
            // logFile doubles as a once-per-process flag, so only the first pass sets up the file.
            // The logger's monitor is held while logFile, output and written are set.
            if (tunnelLog.logFile == null) {
                logDir.mkdirs();
                File logFile = new File(logDir, "tunnel-log.txt");
                // An existing log file takes precedence over logs carried in preferences. The
                // preference logs are replayed into the buffer only when no file exists yet.
                // Otherwise they are dropped, because their keys were already removed above.
                if (logFile.exists()) {
                    try {
                        LogWriter lineReader = new LogWriter((byte) 2);
                        lineReader.logger = tunnelLog;
                        // Each storeStoreFence here follows the field writes of a newly built
                        // object and precedes handing that object on. This keeps those writes
                        // ordered before the object is published.
                        VarHandle.storeStoreFence();
                        FileUtils.forEachLine(logFile, lineReader);
                    } catch (Throwable t) {
                        ResultHelper.wrapFailure(t);
                    }
                } else if (logs != null) {
                    Iterable mainLogs = (Iterable) logs.first;
                    TextLogBuffer mainBuffer = tunnelLog.buffer;
                    for (String line : (Iterable<String>) mainLogs) {
                        mainBuffer.addMainLine(line);
                    }
                    Iterable connectionLogs = (Iterable) logs.second;
                    TextLogBuffer connectionBuffer = tunnelLog.buffer;
                    for (String line : (Iterable<String>) connectionLogs) {
                        connectionBuffer.addConnectionLine(line);
                    }
                }
                tunnelLog.logFile = logFile;
                // Keep appending to the existing file while it is under half the size limit
                if (logFile.exists() && logFile.length() <= tunnelLog.maxSize / 2L) {
                    Object stream;
                    try {
                        stream = new FileOutputStream(logFile, true);
                    } catch (Throwable t) {
                        stream = ResultHelper.wrapFailure(t);
                    }
                    // If the append stream cannot be opened, output is left null instead of
                    // aborting startup.
                    tunnelLog.output = (FileOutputStream) (stream instanceof FailureMarker ? null : stream);
                    tunnelLog.written = logFile.length();
                } else {
                    tunnelLog.rotate();
                }
            }
        }
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        UncaughtHandler handler = new UncaughtHandler();
        handler.previous = original;
        VarHandle.storeStoreFence();
        // The handler is installed before the remaining setup, so exceptions thrown later in
        // onCreate on any thread reach it. The previous default handler is stored in it first.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        SharedPreferences exitPrefs = getSettings().prefs;
        final long lastLoggedExit = exitPrefs.getLong("lastLoggedProcessExit", 0L);
        Object historyResult;
        try {
            ActivityManager am = getSystemService(ActivityManager.class);
            // Passing pid 0 asks for exits of every process of this package, capped at 10 records.
            // This call needs Android 11 (API 30). Any failure yields an empty list, so nothing is
            // logged and the watermark stays as it was.
            historyResult = am.getHistoricalProcessExitReasons(getPackageName(), 0, 10);
        } catch (Throwable t3) {
            historyResult = ResultHelper.wrapFailure(t3);
        }
        EmptyIterable emptyExits = EmptyIterable.INSTANCE;
        Iterable exits = (Iterable) (historyResult instanceof FailureMarker ? emptyExits : historyResult);

        // Only process exits that were not logged before
        ArrayList filtered = new ArrayList();
        for (Object item : exits) {
            Object entry = item;
            // The comparison is strictly greater, so an exit whose timestamp equals the stored
            // watermark counts as already logged. The default of 0 means the first run logs every
            // record returned.
            if (((ApplicationExitInfo) entry).getTimestamp() > lastLoggedExit) {
                filtered.add(entry);
            }
        }
        // Only exits newer than the watermark reach the sort.
        final List recentExits = ListUtils.sortedWith(filtered, new TimestampComparator((byte) 13));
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
                // These codes are the ApplicationExitInfo REASON_* constants. Any code outside
                // 1–16 gets a generic text built from the raw code.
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
                    default: reasonText = TextFormat.format(reason, "unknown reason (", ")"); break;
                }

                String stateText;
                // The thresholds follow the RunningAppProcessInfo importance levels: 100
                // foreground, 125 foreground service, 230 perceptible and 300 service. The visible
                // level of 200 falls into the 126–230 band, and anything above 300 is reported as
                // background.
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
                // The status carries meaning only for a normal exit (exit code) or a signal kill
                // (signal number), so it is left out for other reasons.
                if (reason == 1 || reason == 2) {
                    sb.append(" (status " + status + ")");
                }
                sb.append(", " + stateText);

                if (description != null) {
                    String trimmed = StringUtils.trim(description).toString();
                    // Blank descriptions are omitted, and long ones are cut to 300 characters.
                    String shown = trimmed != null && trimmed.length() > 0 ? trimmed : null;
                    if (shown != null) {
                        sb.append(", \"" + StringUtils.truncate(300, shown) + "\"");
                    }
                }
                // PSS and RSS are reported in kilobytes, and integer division truncates. For
                // example, 262,144 kB becomes 256 MB and 1,000 kB becomes 0 MB. The memory part is
                // skipped when both values are zero.
                if (pss > 0L || rss > 0L) {
                    long pssMb = pss / 1024L;
                    long rssMb = rss / 1024L;
                    sb.append(", memory " + pssMb + " MB PSS / " + rssMb + " MB RSS");
                }
                tunnelLog.log(sb.toString(), false);
            }
            // The last element of the sorted list becomes the new watermark, so the comparator
            // must put the newest exit last; otherwise already-logged exits would be logged again
            // on the next start. The watermark is only written when at least one exit was logged.
            long newest = ((ApplicationExitInfo) ListUtils.lastOf(recentExits)).getTimestamp();
            SharedPreferences.Editor editor = exitPrefs.edit();
            editor.putLong("lastLoggedProcessExit", newest);
            editor.apply();
        }
        Job job = JobFactory.newJob();
        Dispatcher defaultDispatcher = DispatcherProvider.DEFAULT;
        DispatcherSet mainDispatchers = MainDispatchers.dispatcher;
        ClientRegistry scope = SchedulerUtils.createScope(
                ContextUtils.plus(job, mainDispatchers.main));
        Tracker systemClock = Tracker.INSTANCE;
        Sampler appInfo = Sampler.INSTANCE;
        Probe keepAlive = Probe.INSTANCE;
        Measurer task = new Measurer();
        task.sampler = appInfo;
        task.probe = keepAlive;
        task.random = new SecureRandom();
        VarHandle.storeStoreFence();
        KindedTask measurement = new KindedTask(1, task, Measurer.class, "measure",
                "measure(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, (byte) 2);
        ViewPoster vm = new ViewPoster();
        vm.scope = scope;
        vm.measurement = measurement;
        // The measurement state is exposed read-only through UserState while the manager keeps the
        // mutable store.
        MutableStateStore mstate = StateFactory.stateOf(new MeasurementState(null, 3));
        vm.mutableState = mstate;
        vm.state = new UserState(mstate);
        CoroutineLauncher.launch(scope, null, null, new UiTask(vm, null, (byte) 16), 3);
        VarHandle.storeStoreFence();
        IntentFilter timeFilter = new IntentFilter("android.intent.action.TIME_SET");
        // The flag 4 is Context.RECEIVER_NOT_EXPORTED. The receiver gets the measurement manager,
        // so a manual clock change reaches it.
        registerReceiver(new TimeChangeReceiver(vm, (byte) 0), timeFilter, 4);
        measurementManager = vm;
        Object binderKey = ServiceBinder.DEFAULT_KEY;
        File filesDir2 = getFilesDir();
        // Rocket configs live under files/rocket, and index.json in that directory lists them.
        File cacheRoot = new File(filesDir2, "rocket");
        ServiceBinder sb = new ServiceBinder((byte) 20, false);
        sb.holder = cacheRoot;
        sb.provider = ProviderFactory.of(new RocketFactory((byte) 22));
        sb.lock = new Object();
        VarHandle.storeStoreFence();
        rocketStore = sb;
        Object notificationManagerResult = getSystemService(NotificationManager.class);
        NotificationManager notifMgr = (NotificationManager) notificationManagerResult;
        String chanName = getString(R.string.notification_channel_connection);
        // Importance 2 is NotificationManager.IMPORTANCE_LOW. The connection channel shows no
        // badge, while the support channel created further down does.
        NotificationChannel channel = new NotificationChannel("connection", chanName, 2);
        channel.setShowBadge(false);
        notifMgr.createNotificationChannel(channel);
        PreferenceStore settingsStore2 = getSettings();
        ServiceBinder apiClient = rocketStore;
        if (apiClient == null) {
            CollectionUtils.throwUninitialized("rocketStore");
            throw null;
        }
        TunnelController controller = new TunnelController();
        controller.app = this;
        controller.settings = settingsStore2;
        controller.api = apiClient;
        Job job2 = JobFactory.newJob();
        Dispatcher defaultDispatcher2 = DispatcherProvider.DEFAULT;
        ClientRegistry mgrScope = SchedulerUtils.createScope(
                ContextUtils.plus(job2, mainDispatchers.main));
        controller.scope = mgrScope;
        // The controller exposes the tunnel state read-only through analytics.
        MutableStateStore tunnelState = StateFactory.stateOf(new TunnelState(131071, null));
        controller.stateFlow = tunnelState;
        controller.analytics = new UserState(tunnelState);
        File filesDir3 = getFilesDir();
        File adblockCache = new File(filesDir3, "adblocking");
        controller.cacheFile = adblockCache;
        AdBlockStore abStore = new AdBlockStore((byte) 2);
        abStore.dir = adblockCache;
        abStore.cache = new HashMap();
        VarHandle.storeStoreFence();
        controller.connectionMonitor = abStore;
        controller.mutex = new SessionCache();
        UiEventSender uiSender = new UiEventSender((byte) 3);
        uiSender.tunnel = controller;
        VarHandle.storeStoreFence();
        UiEventSender logSender = new UiEventSender((byte) 4);
        logSender.tunnel = controller;
        VarHandle.storeStoreFence();
        LoggerTask channel1 = new LoggerTask(controller, null, (byte) 17);
        AppLogger mgr = new AppLogger();
        mgr.scope = mgrScope;
        mgr.uiEventSender = uiSender;
        mgr.notifySender = logSender;
        mgr.task = channel1;
        mgr.channel = ChannelFactory.create(-1, null, null, 6);
        VarHandle.storeStoreFence();
        controller.analytics2 = mgr;
        KindedTask setDetectedAddress = new KindedTask(1, controller, TunnelController.class,
                "setDetectedExitAddress", "setDetectedExitAddress(Ljava/lang/String;)V", 0, (byte) 13);
        ReportTask reportTask = new ReportTask(1, null);
        TintWorkHelper stateHelper = new TintWorkHelper((byte) 4);
        stateHelper.scope = mgrScope;
        stateHelper.action = setDetectedAddress;
        stateHelper.reporter = reportTask;
        MutableStateStore vpnState = StateFactory.stateOf(null);
        stateHelper.state = vpnState;
        stateHelper.flow = new UserState(vpnState);
        VarHandle.storeStoreFence();
        controller.vpnBinder = stateHelper;
        File filesDir4 = getFilesDir();
        // The subscription cache sits directly in the files directory.
        controller.cacheFile2 = new File(filesDir4, "subscription-cache.json");
        controller.notifiedIds = new HashSet();
        ConnectionManager connMgr = new ConnectionManager();
        connMgr.connectivityManager = getSystemService(ConnectivityManager.class);
        MutableStateStore netState = StateFactory.stateOf(null);
        connMgr.state = netState;
        connMgr.flow = new UserState(netState);
        VarHandle.storeStoreFence();
        controller.connectivity = connMgr;
        IndexFile rocketIndex;
        // The index is read while holding the store's own lock. A missing, unreadable or
        // unparsable index.json yields an empty IndexFile rather than an error.
        synchronized (apiClient.lock) {
            Object parsed;
            try {
                JsonCodec parser = (ParserLogger) apiClient.provider;
                File rootDir = (File) apiClient.holder;
                File indexFile = new File(rootDir, "index.json");
                String indexJson = FileUtils.readText(indexFile);
                ChannelCompanion serializers = parser.serializers;
                parsed = (IndexFile) parser.decode((Deserializer) IndexFile.Companion.serializer(), indexJson);
            } catch (Throwable t5) {
                parsed = ResultHelper.wrapFailure(t5);
            }
            IndexFile indexFile;
            if (parsed instanceof FailureMarker) {
                parsed = null;
            }
            indexFile = (IndexFile) parsed;
            if (indexFile == null) {
                rocketIndex = new IndexFile();
            } else {
                // Drop entries whose files are gone, and the latest reference if it points to none of them
                Iterable entries = indexFile.entries;
                ArrayList validEntries = new ArrayList();
                for (Object entryObj : entries) {
                    Object entry2 = entryObj;
                    IndexEntry ie = (IndexEntry) entry2;
                    File file = apiClient.resolve(ie.path);
                    if (file.isFile()) {
                        validEntries.add(entry2);
                    }
                }
                String indexLatest = indexFile.latest;
                String filteredLatest = indexLatest;
                boolean referenced = false;
                if (filteredLatest != null && !validEntries.isEmpty()) {
                    for (Object entryObj : validEntries) {
                        IndexEntry e = (IndexEntry) entryObj;
                        if (CollectionUtils.equalsSafe(e.path, indexLatest)) {
                            referenced = true;
                            break;
                        }
                    }
                }
                if (!referenced) {
                    filteredLatest = null;
                }
                IndexFile filtered2 = new IndexFile(0);
                filtered2.entries = validEntries;
                filtered2.latest = filteredLatest;
                rocketIndex = filtered2;
            }
        }
        RoutingConfig savedMode = new RoutingConfig();
        PreferenceStore prefStore = controller.settings;
        RoutingModeCompanion modeCompanion = RoutingMode.Companion;
        String savedModeStr = prefStore.prefs.getString("productRoutingMode", null);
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
        // A missing or unrecognised saved routing mode falls back to FULL_TUNNEL. The fallback is
        // not written back to preferences here.
        if (currentMode == null) {
            currentMode = RoutingMode.FULL_TUNNEL;
        }
        savedMode.mode = currentMode;
        // The rocket config mode needs a stored config to fall back on
        if (currentMode == RoutingMode.ROCKET_CONFIG && rocketIndex.latest == null) {
            currentMode = RoutingMode.FULL_TUNNEL;
            savedMode.mode = currentMode;
        }
        IndexFile effectiveIndex = rocketIndex;
        // Only the rocket config mode receives the filtered index unchanged. Every other mode gets
        // the result of IndexFile.normalize.
        if (currentMode != RoutingMode.ROCKET_CONFIG) {
            IndexFile n = IndexFile.normalize(rocketIndex);
            effectiveIndex = n;
        }
        LogSnapshot loggerSnapshot = TunnelLogger.INSTANCE.buffer.snapshot();
        ConnectParams startValues = new ConnectParams((byte) 10);
        startValues.tunnel = controller;
        startValues.routingConfig = savedMode;
        startValues.logs = loggerSnapshot;
        startValues.index = effectiveIndex;
        VarHandle.storeStoreFence();
        // Connection details are set before any of the controller's coroutines are launched below,
        // so those coroutines start from this state.
        controller.setUpConnectionDetails(startValues);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 4), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 5), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 6), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 7), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 8), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 9), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 11), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new PlanTask(controller, null), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new SyncTask(controller, null, (byte) 0), 3);
        ConnectionManager networkMonitor = controller.connectivity;
        ConnectivityManager cm = (ConnectivityManager) networkMonitor.connectivityManager;
        NetworkCallback callback = new NetworkCallback(networkMonitor);
        // The callback is registered only after connectivity has been assigned to the controller,
        // because the callback writes into that monitor.
        cm.registerDefaultNetworkCallback(callback);
        CoroutineLauncher.launch(controller.scope, null, null, new ObserveTask(controller, null, (byte) 3), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new TunnelTask(controller, null, (byte) 0), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new TunnelTask(controller, null, (byte) 1), 3);
        CoroutineLauncher.launch(controller.scope, null, null, new TunnelTask(controller, null, (byte) 2), 3);
        Monitor mon = new Monitor(1, null);
        // coroutineJob is set here first and is replaced further down by the support manager's
        // reset reference.
        controller.coroutineJob = mon;
        VarHandle.storeStoreFence();
        // vpnManager is assigned only after the controller is fully wired and its coroutines are
        // launched. Before this point getVpnManager throws, and the support setup below depends on
        // it, so this assignment must come first.
        vpnManager = controller;
        PreferenceStore updateSettings = getSettings();
        UpdateManager manager = new UpdateManager();
        manager.app = this;
        manager.prefs = updateSettings;
        Job job3 = JobFactory.newJob();
        Dispatcher defaultDispatcher3 = DispatcherProvider.DEFAULT;
        manager.scope = SchedulerUtils.createScope(
                ContextUtils.plus(job3, MainDispatchers.dispatcher.main));
        MutableStateStore mStateUnsafe = StateFactory.stateOf(new UpdateState(null, null, false, null, 255));
        manager.state = mStateUnsafe;
        manager.downloader = new UserState(mStateUnsafe);
        File cacheRoot2 = getCacheDir();
        // Update files go to the cache directory, which the system may clear.
        File file = new File(cacheRoot2, "updates");
        manager.apkFile = file;
        ChannelCompanion channelComp = UpdateChannel.Companion;
        String myKey = updateSettings.prefs.getString("softwareUpdateChannel", null);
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
        // An unknown or missing update channel falls back to STABLE.
        if (result == null) {
            result = UpdateChannel.STABLE;
        }
        UpdateChannel channel2 = (UpdateChannel) result;
        PreferenceStore settings = manager.prefs;
        Object settingsResult;
        String availJson = settings.prefs.getString("availableSoftwareUpdate", null);
        if (availJson != null) {
            try {
                settingsResult = settings.json.decode(
                        (Deserializer) SerializerUtils.nullable(UpdateInfo.Companion.serializer()), availJson);
            } catch (Throwable t) {
                settingsResult = ResultHelper.wrapFailure(t);
            }
            if (settingsResult instanceof FailureMarker) {
                settingsResult = null;
            }
        } else {
            settingsResult = null;
        }
        UpdateInfo storedUpdate = (UpdateInfo) settingsResult;
        // A stored update is only kept while it still verifies and is newer than this build
        if (storedUpdate != null) {
            String vi = storedUpdate.version;
            DomainRuleSet currentSig = UpdateSignatures.rules;
            String hash = storedUpdate.checksum;
            // The beta channel is looked up under its own path.
            String hostPrefix = channel2 == UpdateChannel.BETA ? "https://downloads.example/android/beta/" : "https://downloads.example/android/";
            URI uri;
            try {
                uri = new URI(hostPrefix);
            } catch (URISyntaxException e) {
                // The URI strings are fixed literals. A parse failure is rethrown unchecked
                // instead of being declared.
                throw sneakyThrow(e);
            }
            UpdateInfo entry3 = UpdateSignatures.lookup(hash, uri);
            String entryVersion = null;
            if (entry3 != null) {
                entryVersion = entry3.version;
            }
            if (!CollectionUtils.equalsSafe(entryVersion, vi) || !UpdateSignatures.matches(vi, "261209173842")) {
                storedUpdate = null;
            }
        } else {
            storedUpdate = null;
        }
        if (storedUpdate == null) {
            PreferenceStore store = manager.prefs;
            // Clearing the stored update keeps an invalid entry from being read again on the next
            // start.
            store.clearAvailableUpdate(null);
        }
        MutableStateStore updateState = manager.state;
        DomainRuleSet sigRef2 = UpdateSignatures.rules;
        String latestHash = manager.prefs.prefs.getString("softwareUpdateLatestStamp", null);
        boolean isLatestBuildStampCurrent = UpdateSignatures.matches("261209173842",
                latestHash == null ? "" : latestHash);
        SharedPreferences sp4 = manager.prefs.prefs;
        Object checkedResult = null;
        // checkedAt stays null when the key was never stored. This keeps "never checked" distinct
        // from a stored 0.
        if (sp4.contains("softwareUpdateCheckedAt")) {
            checkedResult = sp4.getLong("softwareUpdateCheckedAt", 0L);
        }
        // The update state is published once, before the update task starts, so the task sees the
        // channel and the stored update.
        UpdateState newVal = new UpdateState(channel2, storedUpdate, isLatestBuildStampCurrent, (Long) checkedResult, 184);
        updateState.set(null, newVal);
        ClientRegistry dbgScope = manager.scope;
        ContextElement ioDisp = ContextElement.IO;
        // The update task runs on the IO dispatcher.
        CoroutineLauncher.launch(dbgScope, ioDisp, null, new UpdateTask(manager, null, (byte) 0), 2);
        VarHandle.storeStoreFence();
        updateManager = manager;
        TunnelController vpnBinder = getVpnManager();
        SupportManager sup = new SupportManager();
        sup.tunnel = vpnBinder;
        Job j3 = JobFactory.newJob();
        Dispatcher defaultDispatcher4 = DispatcherProvider.DEFAULT;
        ClientRegistry supScope = SchedulerUtils.createScope(
                ContextUtils.plus(j3, ioDisp));
        sup.scope = supScope;
        Object supportStoreKey = ContentCaptureHelper.DEFAULT_KEY;
        File root = getNoBackupFilesDir();
        File supportDir = new File(root, "support");
        ContentCaptureHelper captureHelper = new ContentCaptureHelper((byte) 18);
        captureHelper.dir = supportDir;
        captureHelper.provider = ProviderFactory.of(new SupportProvider((byte) 8));
        VarHandle.storeStoreFence();
        sup.helper = captureHelper;
        // The support scope runs on the IO dispatcher, unlike the other managers, which run on the
        // main dispatcher.
        MutableStateStore ssRef = StateFactory.stateOf(new SupportState(1023, null));
        sup.state = ssRef;
        Context appContext = getApplicationContext();
        ServiceBinder chHolderBinder = new ServiceBinder((byte) 25, false);
        chHolderBinder.lock = appContext;
        Object mgrResult = appContext.getSystemService(NotificationManager.class);
        NotificationManager mgr2 = (NotificationManager) mgrResult;
        chHolderBinder.holder = mgr2;
        String chName = appContext.getString(R.string.support);
        NotificationChannel chan = new NotificationChannel("support", chName, 2);
        chan.setShowBadge(true);
        mgr2.createNotificationChannel(chan);
        VarHandle.storeStoreFence();
        sup.channel = chHolderBinder;
        MutableStateStore progFlow = StateFactory.stateOf(0);
        sup.progress = progFlow;
        UserState userStateWrap = new UserState(ssRef);
        sup.userState = userStateWrap;
        MutableStateStore readyFlow = StateFactory.stateOf(Boolean.FALSE);
        sup.ready = readyFlow;
        MutableStateStore enabledFlow = StateFactory.stateOf(Boolean.TRUE);
        sup.enabled = enabledFlow;
        // Only the first support task's job is kept in syncJob.
        sup.syncJob = CoroutineLauncher.launch(supScope, null, null, new SupportTask(sup, null, (byte) 1), 3);
        CoroutineLauncher.launch(supScope, null, null, new SupportTask(sup, null, (byte) 0), 3);
        VarHandle.storeStoreFence();
        supportManager = sup;
        TunnelController monitor = getVpnManager();
        SupportManager supportmgr = supportManager;
        if (supportmgr != null) {
            // The controller's coroutineJob now refers to the support manager's reset.
            KindedTask callback2 = new KindedTask(1, supportmgr, SupportManager.class, "reset",
                    "reset(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0, (byte) 14);
            monitor.coroutineJob = callback2;
            WorkScheduler ws = WorkScheduler.getInstance(this);
            // Three periodic jobs are enqueued under fixed unique names, so every process start
            // refers to the same work. Support sync and ad-blocking refresh require a connected
            // network. The subscription refresh is built without constraints.
            RequestBuilder ves = new RequestBuilderImpl(SupportSyncWorker.class, 3L, TimeUnit.HOURS);
            Object ts = TriggerSet.DEFAULT;
            NetworkRequirement nett = NetworkRequirement.NOT_REQUIRED;
            Set emptySet = new LinkedHashSet();
            NetworkRequirement networkCond = NetworkRequirement.CONNECTED;
            TriggerSet tsCopy = new TriggerSet(null);
            Set setCopy = ListUtils.copyOf(emptySet);
            WorkConstraints constraints = new WorkConstraints(tsCopy, networkCond, false, false, false, false, -1L, -1L, setCopy);
            ves.spec.constraints = constraints;
            WorkRequestSpec reqSpec = (WorkRequestSpec) ((RequestBuilderImpl) ves.getThis()).build();
            ws.enqueue("com.cyvato.vpx.support-sync", reqSpec);
            WorkRequestSpec reqSpec2 = (WorkRequestSpec) ((RequestBuilderImpl) new RequestBuilderImpl(
                    SubscriptionRefreshWorker.class, 3L, TimeUnit.HOURS).getThis()).build();
            WorkScheduler.getInstance(this).enqueue("com.cyvato.vpx.subscription-refresh", reqSpec2);
            WorkScheduler ws3 = WorkScheduler.getInstance(this);
            // The ad-blocking refresh repeats every 15 minutes, the other two every 3 hours.
            RequestBuilder vupd = new RequestBuilderImpl(AdBlockingRefreshWorker.class, 15L, TimeUnit.MINUTES);
            Object ts3 = TriggerSet.DEFAULT;
            NetworkRequirement nett3 = NetworkRequirement.NOT_REQUIRED;
            Set emptySet5 = new LinkedHashSet();
            TriggerSet tsCopy3 = new TriggerSet(null);
            Set setCopy3 = ListUtils.copyOf(emptySet5);
            WorkConstraints constraints3 = new WorkConstraints(tsCopy3, networkCond, false, false, false, false, -1L, -1L, setCopy3);
            vupd.spec.constraints = constraints3;
            WorkRequestSpec reqSpec3 = (WorkRequestSpec) vupd.build();
            ws3.enqueue("com.cyvato.vpx.ad-blocking-refresh", reqSpec3);
            return;
        }
        CollectionUtils.throwUninitialized("supportManager");
        throw null;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
