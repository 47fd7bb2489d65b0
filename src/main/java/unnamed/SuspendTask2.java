/*
 * Twelve unrelated one-shot coroutine bodies share this class; the kind byte selects one, and
 * target holds the object that body works on. invoke makes a fresh copy through create and runs
 * that copy's invokeSuspend with Unit, so one instance can be started many times. No body
 * suspends: each rethrows a failed incoming result, then runs to completion. The bodies cover
 * listing launcher apps, several cleanup calls, text classifier setup, camera graph start with
 * surface setup, and reading a saved config file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Trace;
import android.util.Log;
import android.view.textclassifier.TextClassificationContext;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import com.cyvato.vpx.engine.EmbeddedProxyNative;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SuspendTask2 extends SuspendLambda implements SuspendFunction {
    /**
     * Selects the body in invoke, create and invokeSuspend. create turns any value outside 0 to 10
     * into 11, so a copy made from the default branch always has kind 11.
     */
    public final byte kind;
    public final Object target;

    /**
     * Both constructors store the same two fields; they differ only in the order of their first
     * two parameters.
     */
    public SuspendTask2(Continuation continuation, Object target, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    public SuspendTask2(Object target, Continuation continuation, byte kind) {
        super(2, continuation);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        byte b = kind;
        Unit unit = Unit.INSTANCE;
        switch (b) {
            case 0:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    return ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                }
            case 1:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 2:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 3:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 4:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    return ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                }
            case 5:
                {
                    // Kind 5 takes a Unit as input where the others take a CoroutineScope; create
                    // ignores the value either way.
                    Unit value = (Unit) input;
                    ((SuspendTask2) create((Continuation) completion, value)).invokeSuspend(unit);
                    return unit;
                }
            case 6:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 7:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 8:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 9:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
            case 10:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    return ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                }
            default:
                {
                    CoroutineScope scope = (CoroutineScope) input;
                    ((SuspendTask2) create((Continuation) completion, scope)).invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Continuation create(Continuation completion, Object value) {
        byte b = kind;
        Object t = target;
        switch (b) {
            case 0:
                return new SuspendTask2((Context) t, completion, (byte) 0);
            case 1:
                return new SuspendTask2((PendingAction) t, completion, (byte) 1);
            case 2:
                return new SuspendTask2((CancelHandle) t, completion, (byte) 2);
            case 3:
                return new SuspendTask2(completion, (ResourceHolder) t, (byte) 3);
            case 4:
                return new SuspendTask2((TextClassifierHolder) t, completion, (byte) 4);
            case 5:
                return new SuspendTask2((StateSlot) t, completion, (byte) 5);
            case 6:
                return new SuspendTask2((SessionConfigData) t, completion, (byte) 6);
            case 7:
                return new SuspendTask2((ProxyHandle) t, completion, (byte) 7);
            case 8:
                return new SuspendTask2((ResultSupplier) t, completion, (byte) 8);
            case 9:
                return new SuspendTask2(completion, (CameraSession) t, (byte) 9);
            case 10:
                return new SuspendTask2((ConfigStore) t, completion, (byte) 10);
            default:
                return new SuspendTask2((ControllerHolder) t, completion, (byte) 11);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        byte b = kind;
        Object outcome = null;
        switch (b) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    Context context = (Context) target;
                    context.getClass();
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = new Intent("android.intent.action.MAIN")
                            .addCategory("android.intent.category.LAUNCHER");
                    intent.getClass();
                    List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 131072);
                    activities.getClass();
                    // seen holds the packages already added, so a package with several launcher
                    // activities is listed once, under its first activity.
                    HashSet seen = new HashSet<>();
                    ArrayList apps = new ArrayList<>();
                    // Collect every launchable app except this one, once per package
                    for (ResolveInfo info : activities) {
                        // Entries with no activity info or no application info are skipped.
                        ActivityInfo activityInfo = info.activityInfo;
                        if (activityInfo != null) {
                            ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                            if (applicationInfo == null) {
                                continue;
                            }
                            String packageName = applicationInfo.packageName;
                            // The app's own package is left out by comparing each package name
                            // with context.getPackageName().
                            if (!SharedHelpers.safeEquals(packageName, context.getPackageName()) && seen.add(packageName)) {
                                String label = packageManager.getApplicationLabel(applicationInfo).toString();
                                packageName.getClass();
                                label.getClass();
                                AppEntry entry = new AppEntry();
                                entry.packageName = packageName;
                                entry.label = label;
                                // Orders the writes to the entry's fields before the entry becomes
                                // reachable through apps.
                                VarHandle.storeStoreFence();
                                apps.add(entry);
                            }
                        }
                    }
                    String.CASE_INSENSITIVE_ORDER.getClass();
                    OrderingComparator comparator = new OrderingComparator((byte) 10);
                    VarHandle.storeStoreFence();
                    return CollectionUtils.sortedWith(apps, comparator);
                }
            case 1:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((PendingAction) target).run();
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((CancelHandle) target).cancel(true);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // A missing resource is allowed; nothing is closed then.
                    ClosableResource resource = ((ResourceHolder) target).resource;
                    if (resource != null) {
                        resource.close();
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    TextClassifierHolder holder = (TextClassifierHolder) target;
                    Context context = holder.context;
                    WidgetKind widgetKind = holder.widgetKind;
                    TextClassificationManager manager = context.getSystemService(TextClassificationManager.class);
                    int ordinal = widgetKind.ordinal();
                    String widgetType;
                    // Ordinal 0 maps to "edittext" and 1 to "textview". Any other ordinal reports
                    // an unmatched branch; if that call returns, the body yields null and creates
                    // no session.
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            Failures.noWhenBranchMatched();
                            return outcome;
                        }
                        widgetType = "textview";
                    } else {
                        widgetType = "edittext";
                    }
                    String packageName = context.getPackageName();
                    TextClassifier classifier = manager.createTextClassificationSession(new TextClassificationContext.Builder(packageName,
                            widgetType).build());
                    outcome = classifier;
                    // The session is both stored on the holder and returned, which invoke passes
                    // on to its caller.
                    holder.classifier = classifier;
                    return outcome;
                }
            case 5:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((StateSlot) target).value = null;
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // A null config, or one without a close handler, makes this a no-op; otherwise
                    // the handler receives the config itself.
                    SessionConfigData config = (SessionConfigData) target;
                    if (config != null) {
                        SessionConfigCallback callback = config.closeHandler;
                        if (callback != null) {
                            callback.onClosed(config);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 7:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // Stops the native proxy instance identified by the handle stored on target.
                    EmbeddedProxyNative.INSTANCE.stop(((ProxyHandle) target).handle);
                    return Unit.INSTANCE;
                }
            case 8:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((ResultSupplier) target).get();
                    return Unit.INSTANCE;
                }
            case 9:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // If the session was closed before this ran, setup is skipped entirely and
                    // Unit is returned.
                    if (((CameraSession) target).closedFlag.get()) {
                        if (Logs.isLoggable(3, "CXCP")) {
                            Log.d("CXCP", "UseCaseCamera is closed before starting the CameraGraph, skipping setup.");
                        }
                    } else {
                        // This graph is read before the tracker is updated and is the one started
                        // below; graphRef and the tracker each get their own graph() call.
                        Graph graph = ((CameraSession) target).graphHolder.graph();
                        GraphHolder graphHolder = ((CameraSession) target).graphHolder;
                        graphHolder.graphRef.graph = graphHolder.graph();
                        GraphStateTracker tracker = graphHolder.stateTracker;
                        Graph newGraph = graphHolder.graph();
                        // Under the tracker's lock, a tracker not yet CLOSED is stepped through
                        // CLOSING to CLOSED. Either way the block ends with the tracker holding
                        // newGraph in the CLOSED state.
                        synchronized (tracker.lock) {
                            if (Logs.isLoggable(3, "CXCP")) {
                                Log.d("CXCP", "Camera graph updated from " + tracker.graph + " to " + newGraph);
                            }
                            GraphState state = tracker.state;
                            GraphState closed = GraphState.CLOSED;
                            // Close the previous graph before switching to the new one
                            if (state != closed) {
                                tracker.updateState(GraphState.CLOSING, null);
                                tracker.updateState(closed, null);
                            }
                            tracker.graph = newGraph;
                            tracker.state = closed;
                        }
                        // Starting a graph that is already closed is reported through
                        // Failures.illegalState; if that returns, the body yields null and no
                        // surfaces are set up.
                        if (graph.closed.get()) {
                            Failures.illegalState("Cannot start ", graph, " after calling close()");
                            return outcome;
                        }
                        // The trace section covers listener notification and the controller start,
                        // and is ended only on this path.
                        Trace.beginSection(graph + "#start");
                        Log.i("CXCP", "Starting " + graph);
                        GraphListeners listeners = graph.listeners;
                        listeners.getClass();
                        Log.d("CXCP", listeners + " onGraphStarting");
                        StateHolder stateHolder = listeners.state;
                        GraphEvent starting = GraphEvent.STARTING;
                        stateHolder.getClass();
                        // The listener state holder gets STARTING first, then each listener entry
                        // in list order, all before the controller starts.
                        stateHolder.update(null, starting);
                        for (GraphListenerEntry entry : (List<GraphListenerEntry>) listeners.entries) {
                            entry.listener.onEvent(entry.source(), GraphEvent.STARTING);
                        }
                        SessionController controller = graph.controller;
                        // startLocked runs with controller.lock held.
                        synchronized (controller.lock) {
                            controller.startLocked();
                        }
                        Trace.endSection();
                        // The stream map is read before setup and handed to the async setup block.
                        Map streams = (Map) ((CameraSession) target).graphHolder.streamMap.getValue();
                        CameraSession session = (CameraSession) target;
                        SessionConfigAdapter adapter = (SessionConfigAdapter) session.configAdapter.getValue();
                        SessionConfigData config;
                        if (((ValidationResult) adapter.validation.getValue()).isValid()) {
                            config = (SessionConfigData) adapter.sessionConfig.getValue();
                        } else {
                            config = null;
                        }
                        if (config != null) {
                            List consumed = Collections.unmodifiableList(config.consumed.items);
                            consumed.getClass();
                            Iterable surfaces = config.surfaces();
                            surfaces.getClass();
                            Iterator iterator = surfaces.iterator();
                            Object candidate;
                            // Find the first surface that is not already consumed
                            do {
                                if (!iterator.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = iterator.next();
                            } while (consumed.contains((CameraSurface) candidate));
                            CameraSurface surface = (CameraSurface) candidate;
                            if (surface != null) {
                                SurfaceOutput output = (SurfaceOutput) CollectionUtils.first(session.graphHolder.outputsFor(Lists.of(surface)));
                            }
                        }
                        if (Logs.isLoggable(3, "CXCP")) {
                            Log.d("CXCP", "Setting up Surfaces with UseCaseSurfaceManager");
                        }
                        // The adapter's validation is checked again here. With an invalid
                        // configuration no surfaces are set up, and at most an error is logged.
                        if (((ValidationResult) ((SessionConfigAdapter) ((CameraSession) target).configAdapter.getValue()).validation.getValue()).isValid()) {
                            SurfaceManager surfaceManager = (SurfaceManager) ((CameraSession) target).surfaceManager.getValue();
                            surfaceManager.getClass();
                            SessionConfigAdapter setupAdapter = (SessionConfigAdapter) ((CameraSession) target).configAdapter.getValue();
                            setupAdapter.getClass();
                            streams.getClass();
                            DeferredJob job;
                            // All three checks run under the manager's lock, so setup happens at
                            // most once per manager, never after a stop and never while another
                            // job is pending; each violation throws IllegalStateException.
                            synchronized (surfaceManager.lock) {
                                if (surfaceManager.setupJob != null) {
                                    throw new IllegalStateException("Surfaces should only be set up once!");
                                }
                                if (surfaceManager.stopJob != null) {
                                    throw new IllegalStateException("Surfaces being setup after stopped!");
                                }
                                if (surfaceManager.pendingJob != null) {
                                    throw new IllegalStateException("Check failed.");
                                }
                                Object surfacesValue = setupAdapter.surfaces.getValue();
                                surfacesValue.getClass();
                                List surfaceList = (List) surfacesValue;
                                // The labelled block lets the failure path leave with a ready-made
                                // job, while the normal path goes on to record setupJob.
                                setup: {
                                    try {
                                        // Surface reference counts are raised before the async
                                        // setup starts. If a surface is already closed, a block of
                                        // kind 19 is launched in the owner's scope with the error,
                                        // and the job is an already-completed false. setupJob then
                                        // stays null, so the once-only check does not block a
                                        // later attempt.
                                        SurfaceRefs.incrementAll(surfaceList);
                                    } catch (SurfaceClosedError error) {
                                        if (Logs.isLoggable(5, "CXCP")) {
                                            Log.w("CXCP", "Failed to increment DeferrableSurfaces: Surfaces closed");
                                        }
                                        Coroutines.launch(surfaceManager.owner.scope, null, null, new LaunchBlock(setupAdapter, error, null, (byte) 19), 3);
                                        job = DeferredFactory.completed(Boolean.FALSE);
                                        break setup;
                                    }
                                    AsyncJob asyncJob = Coroutines.async(surfaceManager.owner.scope, null,
                                            new AsyncBlock(setupAdapter, surfaceManager, surfaceList, streams, graph, null, (byte) 7), 3);
                                    job = asyncJob;
                                    // The completion action of kind 1 gets surfaceList as its
                                    // target, so the same list whose counts were raised reaches it
                                    // when the async job finishes.
                                    CompletionAction action = new CompletionAction((byte) 1);
                                    action.target = surfaceList;
                                    VarHandle.storeStoreFence();
                                    job.invokeOnCompletion(action);
                                    // setupJob is set inside the lock, and the first check above
                                    // reads it on any later call.
                                    surfaceManager.setupJob = asyncJob;
                                }
                            }
                            // Attached outside the lock, the default completion action goes on
                            // both the async job and the already-completed false job.
                            job.invokeOnCompletion(CompletionActions.DEFAULT);
                        } else if (Logs.isLoggable(6, "CXCP")) {
                            Log.e("CXCP", "Unable to create capture session due to conflicting configurations");
                        }
                    }
                    outcome = Unit.INSTANCE;
                    return outcome;
                }
            case 10:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    StringCodec codec = JsonConfig.json;
                    File file = ((ConfigStore) target).file;
                    file.getClass();
                    // Returns null when the file does not exist or when reading or decoding it
                    // throws; otherwise it returns the decoded SavedConfig.
                    if (file.exists()) {
                        Object decoded;
                        try {
                            JsonCodec json = JsonConfig.json;
                            String text = FileText.read(file);
                            SerialModule module = json.module;
                            decoded = (SavedConfig) json.decode((Deserializer) SavedConfig.Companion.serializer(), text);
                        } catch (Throwable e) {
                            // Errors are kept as a failure value instead of propagating, so a
                            // corrupt file gives the same null as a missing one.
                            decoded = ResultUtils.createFailure(e);
                        }
                        if (!(decoded instanceof Failure)) {
                            outcome = decoded;
                        }
                        outcome = (SavedConfig) outcome;
                    }
                    return outcome;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((Controller) ((ControllerHolder) target).controller).dispose();
                    return Unit.INSTANCE;
                }
        }
    }
}
