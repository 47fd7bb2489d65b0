/*
 * Hosts the app's Compose root and routes three kinds of incoming intents (VIEW deep links,
 * package installer status reports and support screen requests) from both onCreate, for the launch
 * intent, and onNewIntent. The controllers owned by the application are reached through lazy
 * delegates, so nothing calls getApplication until one of them is first read. onCreate gives the
 * tunnel controller a launcher for activity results and onDestroy takes it away again. onResume
 * records a measurement, starts a sync, launches an update check and raises a shared resume
 * counter. Each intent handler clears the field it matched on, so a second pass over the same
 * Intent object does nothing.
 */
package com.cyvato.vpx;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.activity.compose.ComponentActivityKt;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import unnamed.AppShellKt;
import unnamed.MeasurementController;
import unnamed.ConnectionHolder;
import unnamed.TunnelController;
import unnamed.UpdateManager;
import unnamed.UpdateState;
import unnamed.UpdateStatus;
import unnamed.VpnStateListener;

/**
 * Main activity that hosts the UI (the root composable) and handles deep
 * links, update install status and support requests.
 */
public final class MainActivity extends ComponentActivity {
    public static final int INITIAL_VALUE;
    public final Lazy<TunnelController> viewModel;
    public final Lazy<UpdateManager> updateViewModel;
    public final Lazy<ConnectionHolder> counterViewModel;
    public final Lazy<MeasurementController> analyticsTracker;
    /**
     * Counts the OPEN_SUPPORT requests handled here; it starts at 0 and only handleSupportedIntent
     * raises it.
     */
    public final MutableStateFlow<Integer> supportCount;
    /**
     * Starts activities for a result, and the result goes to the listener built with argument 0;
     * this launcher is what the tunnel controller receives.
     */
    public final ActivityResultLauncher<Intent> activityLauncher;
    public final ActivityResultLauncher<String> notificationPermissionLauncher;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * The base activity builds its own helpers; the view models are taken lazily from the
     * application, which is not attached yet while the constructor runs.
     */
    public MainActivity() {
        viewModel = LazyKt.lazy(() -> ((VpxApplication) getApplication()).getVpnManager());
        updateViewModel = LazyKt.lazy(() -> ((VpxApplication) getApplication()).updateManager);
        counterViewModel = LazyKt.lazy(() -> ((VpxApplication) getApplication()).supportManager);
        analyticsTracker = LazyKt.lazy(() -> ((VpxApplication) getApplication()).measurementManager);
        supportCount = StateFlowKt.MutableStateFlow(0);
        ActivityResultContracts.StartActivityForResult launchContract = new ActivityResultContracts.StartActivityForResult();
        // The two listeners differ only in the byte passed in; each gets this activity before it
        // is registered.
        VpnStateListener launchCallback = new VpnStateListener((byte) 0);
        launchCallback.activity = this;
        // Registering in the constructor meets the androidx rule that result launchers be
        // registered before the activity reaches STARTED.
        activityLauncher = registerForActivityResult(launchContract, launchCallback);
        ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
        VpnStateListener permissionCallback = new VpnStateListener((byte) 1);
        permissionCallback.activity = this;
        notificationPermissionLauncher = registerForActivityResult(permissionContract, permissionCallback);
    }

    /**
     * The first call takes the controller from the application. Later calls return the same
     * instance.
     */
    public final TunnelController getViewModelInstance() {
        return viewModel.getValue();
    }

    // Handle ACTION_VIEW deep links
    public final void handleViewIntent(Intent intent) {
        if (intent != null) {
            Uri dataUri = intent.getData();
            // Both data and ACTION_VIEW are required, so an intent that has data but a different
            // action is left untouched.
            if (dataUri != null && Objects.equals(intent.getAction(), Intent.ACTION_VIEW)) {
                getViewModelInstance().handleDeepLink(dataUri.toString());
                // Only the data is cleared and the action stays, so a second call on this Intent
                // fails the null check.
                intent.setData(null);
            }
        }
    }

    // Handle package installer status reports
    public final void handleInstallIntent(final Intent intent) {
        final var action = intent != null ? intent.getAction() : null;

        // A null intent gives a null action, which fails this check, so the rest never
        // dereferences null.
        if (!Objects.equals(action, "com.cyvato.vpx.action.SOFTWARE_UPDATE_INSTALL_STATUS")) {
            return;
        }

        final UpdateManager viewModel = updateViewModel.getValue();
        final MutableStateFlow<UpdateState> state = viewModel.state;

        // When EXTRA_STATUS is missing, the default STATUS_FAILURE matches no listed case and
        // falls to the default branch.
        switch (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            case PackageInstaller.STATUS_FAILURE_ABORTED -> {
                UpdateState current;
                // The loop retries until no other writer replaced the state between the read and
                // the write. An aborted install only changes the status to READY and keeps the
                // update, progress and error as they were.
                do {
                    current = state.getValue();
                } while (!state.compareAndSet(current, current.copy(current.channel, current.update,
                        current.aheadOfChannel, UpdateStatus.READY, current.progress, current.total, current.checkedAt,
                        current.error)));
            }
            // The installer needs the user's confirmation and supplies the activity for it in
            // EXTRA_INTENT.
            case PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                final var confirmIntent = intent.getParcelableExtra(
                        Intent.EXTRA_INTENT,
                        Intent.class
                );

                if (confirmIntent == null) {
                    viewModel.reportFailure(null);
                } else {
                    Object result;
                    // A throw from startActivity is captured as a Result.Failure and reported with
                    // a null message. A successful start leaves the update state unchanged.
                    try {
                        startActivity(confirmIntent);
                        result = kotlin.Unit.INSTANCE;
                    } catch (Throwable e) {
                        result = ResultKt.createFailure(e);
                    }
                    if (result instanceof Result.Failure) {
                        viewModel.reportFailure(null);
                    }
                }
            }
            // Success drops the downloaded APK reference, clears the update, total and error,
            // resets progress to 0 and sets status to IDLE. Channel, aheadOfChannel and checkedAt
            // are kept.
            case PackageInstaller.STATUS_SUCCESS -> {
                viewModel.downloadedApk = null;
                UpdateState current;
                do {
                    current = state.getValue();
                } while (!state.compareAndSet(current, current.copy(current.channel, null, current.aheadOfChannel,
                        UpdateStatus.IDLE, 0L, null, current.checkedAt, null)));
            }
            // Every other status, including STATUS_FAILURE, is reported with the installer's own
            // message, which may be null.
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
        // Zero scrims in both modes make the status bar fully transparent, while the navigation
        // bar keeps the shared EdgeToEdge scrims.
        EdgeToEdge.enable(this, SystemBarStyle.auto(0, 0),
                SystemBarStyle.auto(EdgeToEdge.getDefaultLightScrim(), EdgeToEdge.getDefaultDarkScrim()));

        // Provide activity callback to the view model
        TunnelController tunnel = getViewModelInstance();
        // The controller reaches the activity only through this launcher, which onDestroy sets
        // back to null.
        tunnel.setVpnLauncher(activityLauncher::launch);

        // The app's content: the root composable (theme, navigation, the screens).
        Function2<Composer, Integer, kotlin.Unit> root = (composer, changed) -> {
            AppShellKt.VpxRoot(this, composer, 0);
            return kotlin.Unit.INSTANCE;
        };
        // A null parent starts a new composition; true marks the lambda as tracked so the runtime
        // can restart it on recomposition.
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(-979739956, true, root));

        // The three handlers match on ACTION_VIEW, the install status action and OPEN_SUPPORT,
        // which are distinct, so at most one of them acts on a given intent.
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
        // The user's answer goes to the listener built with argument 1.
        notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
    }

    @Override
    public final void onDestroy() {
        // Clear the activity callback to avoid leaks
        getViewModelInstance().setVpnLauncher(null);
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the launch intent and not
        // this newer one.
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

        // Tracking runs on every resume, not only the first.
        analyticsTracker.getValue().track();

        final TunnelController tunnelModel = getViewModelInstance();
        tunnelModel.launchSync();
        final UpdateManager updates = updateViewModel.getValue();
        // checkForUpdate is a suspend function called with the new coroutine's continuation.
        // Because it runs in the update manager's own scope, launch returns at once and onResume
        // does not wait for the check.
        BuildersKt.launch(updates.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> updates.checkForUpdate(continuation));

        // Atomically increment the resume counter
        final MutableStateFlow<Integer> counter = counterViewModel.getValue().counter;
        Integer current;
        // If another writer changes the counter between the read and the write, compareAndSet
        // fails and the loop retries. For example, this call reads 4, someone else stores 5,
        // compareAndSet(4, 5) fails, and the next pass moves it from 5 to 6.
        do {
            current = counter.getValue();
        } while (!counter.compareAndSet(current, current + 1));
    }

    // Handle support screen requests
    public final void handleSupportedIntent(final Intent intent) {
        final var action = intent != null ? intent.getAction() : null;

        if (!Objects.equals(action, "com.cyvato.vpx.OPEN_SUPPORT")) {
            return;
        }

        final MutableStateFlow<Integer> counter = this.supportCount;
        // A StateFlow emits only when its value changes, and each request raises the count (0 to
        // 1, then 1 to 2), so every request produces a new value even if the support screen is
        // already showing.
        counter.setValue(counter.getValue() + 1);
        // Clearing the action makes a later pass over this Intent, for example from onCreate and
        // then onNewIntent, fail the check above.
        intent.setAction(null);
    }
}
