package com.cyvato.vpx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActivityLazyFactory;
import unnamed.ActivityLifecycle;
import unnamed.AttachTask;
import unnamed.BaseActivity;
import unnamed.ChildIterator;
import unnamed.ComposableContent;
import unnamed.ComposeHostView;
import unnamed.ConnectionHolder;
import unnamed.ContentLambda;
import unnamed.ContextHelper;
import unnamed.ContextListener;
import unnamed.Coroutines;
import unnamed.DrawnExecutor;
import unnamed.EdgeToEdge;
import unnamed.EdgeToEdgeImpl;
import unnamed.EdgeToEdgeMarker;
import unnamed.EdgeToEdgeTask;
import unnamed.EdgeToEdgeView;
import unnamed.Failure;
import unnamed.HostHelper;
import unnamed.IntState;
import unnamed.LaunchContract;
import unnamed.LayoutDefaults;
import unnamed.LazyValue;
import unnamed.LifecycleHook;
import unnamed.LifecycleTask;
import unnamed.MeasurementController;
import unnamed.ModeDetector;
import unnamed.MutableStateFlow;
import unnamed.ResultCallback;
import unnamed.ResultLauncher;
import unnamed.ResultRegistry;
import unnamed.ResultUtils;
import unnamed.SavedStateStore;
import unnamed.SavedStateSupport;
import unnamed.StateBundleSaver;
import unnamed.StateController;
import unnamed.StateRegistry;
import unnamed.StateSupport;
import unnamed.SyncLock;
import unnamed.SystemBarSpec;
import unnamed.TreeOwners;
import unnamed.TunnelController;
import unnamed.Unit;
import unnamed.UpdateBackgroundTask;
import unnamed.UpdateManager;
import unnamed.UpdateState;
import unnamed.UpdateStatus;
import unnamed.ViewModelOwners;
import unnamed.VpnBackgroundTask;
import unnamed.VpnLauncherCallback;

/**
 * Main activity that sets up the Compose UI and handles deep links, update install status
 * and support requests.
 */
public final class MainActivity extends BaseActivity {
    public static final int INITIAL_VALUE;
    public final LazyValue viewModel;
    public final LazyValue updateViewModel;
    public final LazyValue counterViewModel;
    public final LazyValue analyticsTracker;
    public final IntState supportCount;
    public final ResultLauncher activityLauncher;
    public final ResultLauncher notificationPermissionLauncher;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Builds every helper the base activity relies on before any lifecycle callback runs. The
     * lifecycle observers are added before store.attach(), and the saved-state provider is
     * registered after it, so that restored state reaches the observers in this order.
     */
    public MainActivity() {
        ActivityLifecycle lifecycle = new ActivityLifecycle(this, true);
        lifecycleRegistry = lifecycle;
        ContextHelper helper = new ContextHelper();
        CopyOnWriteArraySet contextListeners = helper.listeners = new CopyOnWriteArraySet<>();
        contextHelper = helper;
        HostHelper host = new HostHelper((byte) 22, false);
        host.providers = new CopyOnWriteArrayList<>();
        new HashMap<>();
        menuHost = host;
        AttachTask attachTask = new AttachTask((byte) 5);
        attachTask.activity = this;
        SavedStateStore store = new SavedStateStore();
        store.owner = this;
        store.attachAction = attachTask;
        store.lock = new SyncLock(0);
        store.providers = new LinkedHashMap<>();
        store.savingAllowed = true;
        StateController controller = new StateController((byte) 15);
        controller.impl = store;
        StateRegistry registry = new StateRegistry((byte) 15);
        registry.store = store;
        controller.registry = registry;
        savedStateController = controller;
        DrawnExecutor executor = new DrawnExecutor();
        executor.activity = this;
        // Watchdog deadline ten seconds from now
        executor.deadline = SystemClock.uptimeMillis() + 10000L;
        fullyDrawnExecutor = executor;
        ActivityLazyFactory reporterFactory = new ActivityLazyFactory((byte) 0);
        reporterFactory.activity = this;
        fullyDrawnReporter = new LazyValue(reporterFactory);
        nextRequestCode = new AtomicInteger();
        ResultRegistry results = new ResultRegistry();
        results.activity = this;
        results.codeToKey = new LinkedHashMap<>();
        results.keyToCode = new LinkedHashMap<>();
        results.keyToCallback = new LinkedHashMap<>();
        results.launchedKeys = new ArrayList<>();
        results.parsedResults = new LinkedHashMap<>();
        results.pendingResults = new LinkedHashMap<>();
        results.savedResults = new Bundle();
        resultRegistry = results;
        configurationListeners = new CopyOnWriteArrayList<>();
        trimMemoryListeners = new CopyOnWriteArrayList<>();
        newIntentListeners = new CopyOnWriteArrayList<>();
        multiWindowListeners = new CopyOnWriteArrayList<>();
        pictureInPictureListeners = new CopyOnWriteArrayList<>();
        userLeaveHintListeners = new CopyOnWriteArrayList<>();
        windowListeners = new CopyOnWriteArrayList<>();
        ActivityLazyFactory factoryProvider = new ActivityLazyFactory((byte) 2);
        factoryProvider.activity = this;
        viewModelFactory = new LazyValue(factoryProvider);
        LifecycleHook lifecycleHook = new LifecycleHook((byte) 0);
        lifecycleHook.activity = this;
        lifecycle.addObserver(lifecycleHook);
        LifecycleHook cleanupHook = new LifecycleHook((byte) 1);
        cleanupHook.activity = this;
        lifecycle.addObserver(cleanupHook);
        LifecycleTask lifecycleTask = new LifecycleTask((byte) 1);
        lifecycleTask.activity = this;
        lifecycle.addObserver(lifecycleTask);
        store.attach();
        SavedStateSupport.enableHandles(this);
        StateBundleSaver saver = new StateBundleSaver((byte) 0);
        saver.activity = this;
        // Stores activity-result bookkeeping under this key so pending results survive recreation.
        // Changing the key would orphan results saved under the old one.
        registry.registerProvider("android:support:activity-result", saver);
        ContextListener listener = new ContextListener();
        listener.activity = this;
        BaseActivity available = helper.activity;
        // If a context is already available, the listener is invoked at once rather than waiting.
        // It is still added to the set afterwards, so later context changes reach it too.
        if (available != null) {
            listener.onContextAvailable(available);
        }
        contextListeners.add(listener);
        ActivityLazyFactory dispatcherProvider = new ActivityLazyFactory((byte) 3);
        dispatcherProvider.activity = this;
        backDispatcher = new LazyValue(dispatcherProvider);
        ActivityLazyFactory handlerProvider = new ActivityLazyFactory((byte) 4);
        handlerProvider.activity = this;
        resultHandler = new LazyValue(handlerProvider);
        ActivityLazyFactory tunnelProvider = new ActivityLazyFactory((byte) 5);
        tunnelProvider.activity = this;
        viewModel = new LazyValue(tunnelProvider);
        ActivityLazyFactory updateProvider = new ActivityLazyFactory((byte) 6);
        updateProvider.activity = this;
        updateViewModel = new LazyValue(updateProvider);
        ActivityLazyFactory counterProvider = new ActivityLazyFactory((byte) 7);
        counterProvider.activity = this;
        counterViewModel = new LazyValue(counterProvider);
        ActivityLazyFactory trackerProvider = new ActivityLazyFactory((byte) 8);
        trackerProvider.activity = this;
        analyticsTracker = new LazyValue(trackerProvider);
        // Starts at zero for each new instance and is raised by one per accepted support intent.
        supportCount = new IntState(0);
        // Both launchers are registered in the constructor, so they exist before onCreate can call
        // launch().
        LaunchContract launchContract = new LaunchContract((byte) 2);
        ResultCallback launchCallback = new ResultCallback((byte) 0);
        launchCallback.activity = this;
        activityLauncher = registerForActivityResult(launchContract, launchCallback);
        LaunchContract permissionContract = new LaunchContract((byte) 1);
        ResultCallback permissionCallback = new ResultCallback((byte) 1);
        permissionCallback.activity = this;
        notificationPermissionLauncher = registerForActivityResult(permissionContract, permissionCallback);
    }

    /**
     * The first call creates the controller through the lazy factory. Later calls return the same
     * instance.
     */
    public final TunnelController getViewModelInstance() {
        return (TunnelController) viewModel.getValue();
    }

    // Handle ACTION_VIEW deep links
    public final void handleViewIntent(Intent intent) {
        // Acts only on ACTION_VIEW with a non-null data URI. Clearing the data afterwards means a
        // later pass over the same intent, such as getIntent() in onCreate, will not replay the
        // link.
        if (intent != null) {
            Uri dataUri = intent.getData();
            if (dataUri != null && Objects.equals(intent.getAction(), Intent.ACTION_VIEW)) {
                getViewModelInstance().handleDeepLink(dataUri.toString());
                intent.setData(null);
            }
        }
    }

    // Handle package installer status reports
    public final void handleInstallIntent(final Intent intent) {
        // A null intent yields a null action and falls through to the early return.
        final var action = intent != null ? intent.getAction() : null;

        if (!Objects.equals(action, "com.cyvato.vpx.action.SOFTWARE_UPDATE_INSTALL_STATUS")) {
            return;
        }

        final UpdateManager viewModel = (UpdateManager) updateViewModel.getValue();
        final MutableStateFlow state = viewModel.state;

        // A report without EXTRA_STATUS defaults to STATUS_FAILURE and is handled by the default
        // branch.
        switch (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            case PackageInstaller.STATUS_FAILURE_ABORTED -> {
                Object current;
                // Compare-and-set retry: if another writer changes the state between the read and
                // the write, the copy is rebuilt from the fresh value. An abort puts the state
                // back to READY.
                do {
                    current = state.getValue();
                } while (!state.compareAndSet(current, UpdateState.copy((UpdateState) current, null, false,
                        UpdateStatus.READY, 0L, null, null, null, 247)));
            }
            case PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                final var confirmIntent = intent.getParcelableExtra(
                        Intent.EXTRA_INTENT,
                        Intent.class
                );

                // An absent confirmation intent and a failed startActivity are both reported as
                // failures with a null message.
                if (confirmIntent == null) {
                    viewModel.reportFailure(null);
                } else {
                    Object result;
                    try {
                        startActivity(confirmIntent);
                        result = Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = ResultUtils.createFailure(e);
                    }
                    if (result instanceof Failure) {
                        viewModel.reportFailure(null);
                    }
                }
            }
            case PackageInstaller.STATUS_SUCCESS -> {
                // The pending install is cleared before the state returns to IDLE.
                viewModel.pendingInstall.setValue(null);
                Object current;
                do {
                    current = state.getValue();
                } while (!state.compareAndSet(current, UpdateState.copy((UpdateState) current, null, false,
                        UpdateStatus.IDLE, 0L, null, null, null, 69)));
            }
            // Covers every other status code. The installer's message may be null.
            default -> viewModel.reportFailure(
                    intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
            );
        }

        // Clear intent to prevent reprocessing
        intent.setAction(null);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Apply edge-to-edge: transparent status bar, scrimmed navigation bar
        int lightScrim = EdgeToEdge.lightScrim;
        ModeDetector statusDetector = new ModeDetector((byte) 7);
        SystemBarSpec statusBarStyle = new SystemBarSpec();
        // Zero scrims in both modes make the status bar fully transparent, while the navigation
        // bar keeps the shared EdgeToEdge scrims.
        statusBarStyle.lightScrim = 0;
        statusBarStyle.darkScrim = 0;
        statusBarStyle.darkModeCheck = statusDetector;
        int darkScrim = EdgeToEdge.darkScrim;
        ModeDetector navigationDetector = new ModeDetector((byte) 7);
        SystemBarSpec navigationBarStyle = new SystemBarSpec();
        navigationBarStyle.lightScrim = lightScrim;
        navigationBarStyle.darkScrim = darkScrim;
        navigationBarStyle.darkModeCheck = navigationDetector;
        View decorView = getWindow().getDecorView();
        EdgeToEdgeImpl impl = EdgeToEdge.impl;
        // A single implementation is created on first use and then shared through the static field
        // by every later onCreate.
        if (impl == null) {
            impl = new EdgeToEdgeImpl();
            EdgeToEdge.impl = impl;
        }
        EdgeToEdgeTask edgeToEdgeTask = new EdgeToEdgeTask((byte) 1);
        edgeToEdgeTask.impl = impl;
        edgeToEdgeTask.statusBarStyle = statusBarStyle;
        edgeToEdgeTask.navigationBarStyle = navigationBarStyle;
        edgeToEdgeTask.activity = this;
        edgeToEdgeTask.decorView = decorView;
        ViewGroup group = (ViewGroup) decorView;
        ChildIterator children = new ChildIterator((byte) 8);
        children.parent = group;
        // Add the marker view only once per decor view
        boolean hasMarker = false;
        while (children.hasNext()) {
            if (((View) children.next()).getTag() instanceof EdgeToEdgeMarker) {
                hasMarker = true;
                break;
            }
        }
        if (!hasMarker) {
            Context context = group.getContext();
            View markerView = new EdgeToEdgeView(edgeToEdgeTask, context);
            markerView.setTag(impl);
            // The marker stays GONE and never draws, so it cannot affect layout or rendering.
            markerView.setVisibility(View.GONE);
            markerView.setWillNotDraw(true);
            group.addView(markerView);
        }
        edgeToEdgeTask.run();
        Window window = getWindow();
        // The window-level settings are applied after the task has run against the decor view.
        impl.applyToWindow(window);

        // Provide activity callback to the view model
        TunnelController tunnel = getViewModelInstance();
        VpnLauncherCallback launcherCallback = new VpnLauncherCallback((byte) 23);
        launcherCallback.activity = this;
        // The controller reaches the activity only through this callback, which onDestroy sets
        // back to null.
        tunnel.activityCallback = launcherCallback;

        ContentLambda content = new ContentLambda((byte) 0);
        content.activity = this;
        ComposableContent composable = new ComposableContent(-979739956, true, content);
        ViewGroup.LayoutParams layoutParams = LayoutDefaults.defaultParams;
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeHostView existing;
        // On recreation, an existing ComposeHostView under android.R.id.content gets the new
        // content instead of a second host view being added.
        if (childAt instanceof ComposeHostView) {
            existing = (ComposeHostView) childAt;
        } else {
            existing = null;
        }
        if (existing != null) {
            existing.setParentCompositionContext(null);
            existing.setContent(composable);
        } else {
            ComposeHostView hostView = new ComposeHostView(this);
            hostView.contentState = StateSupport.mutableStateOf(null);
            hostView.setParentCompositionContext(null);
            hostView.setContent(composable);
            View rootView = getWindow().getDecorView();
            // Each view-tree owner is set only if none can already be found, and all are set
            // before setContentView attaches the host view.
            if (TreeOwners.findLifecycleOwner(rootView) == null) {
                rootView.setTag(R.id.view_tree_lifecycle_owner, this);
            }
            if (ViewModelOwners.findViewModelStoreOwner(rootView) == null) {
                rootView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            if (StateSupport.findSavedStateOwner(rootView) == null) {
                rootView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }
            setContentView(hostView, layoutParams);
        }

        // The three handlers each check for their own action, and the install and support handlers
        // clear the action only when it matched, so one intent never triggers more than one of
        // them.
        handleViewIntent(getIntent());
        // Handle package installer status
        handleInstallIntent(getIntent());
        // Handle support requests
        handleSupportedIntent(getIntent());

        // Request notification permission if not granted
        if (checkPermission("android.permission.POST_NOTIFICATIONS", android.os.Process.myPid(),
                android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    @Override
    public final void onDestroy() {
        // Clear the activity callback to avoid leaks
        getViewModelInstance().activityCallback = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent() calls see the newest delivery, not
        // the launching one.
        setIntent(intent);

        handleViewIntent(intent);
        // Handle package installer status
        handleInstallIntent(intent);
        // Handle support requests
        handleSupportedIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        ((MeasurementController) analyticsTracker.getValue()).track();

        final TunnelController tunnelModel = getViewModelInstance();
        // Both background tasks are launched again on every resume, not just once.
        Coroutines.launch(tunnelModel.scope, null, null, new VpnBackgroundTask(tunnelModel, null, (byte) 10), 3);
        final UpdateManager updates = (UpdateManager) updateViewModel.getValue();
        Coroutines.launch(updates.scope, null, null, new UpdateBackgroundTask(updates, null, (byte) 17), 3);

        // Atomically increment the resume counter
        final MutableStateFlow counter = ((ConnectionHolder) counterViewModel.getValue()).counter;
        // Same retry pattern as the update state: the counter is raised by exactly one per resume,
        // even when another writer updates it at the same moment.
        Object current;
        do {
            current = counter.getValue();
        } while (!counter.compareAndSet(current, ((Number) current).intValue() + 1));
    }

    // Handle support screen requests
    public final void handleSupportedIntent(final Intent intent) {
        // A null intent or a different action leaves the count unchanged.
        final var action = intent != null ? intent.getAction() : null;

        if (!Objects.equals(action, "com.cyvato.vpx.OPEN_SUPPORT")) {
            return;
        }

        final IntState counter = this.supportCount;
        // Only the first delivery of a given intent counts, because the action is cleared right
        // after.
        counter.setIntValue(counter.getIntValue() + 1);
        intent.setAction(null);
    }
}
