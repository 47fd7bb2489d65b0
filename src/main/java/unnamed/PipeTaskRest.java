package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.util.Log;

import com.cyvato.vpx.engine.EmbeddedProxyNative;
import com.cyvato.vpx.engine.ZrayNative;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.VarHandle;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.SocketFactory;

/**
 * Coroutine body whose behaviour is selected by {@code label}; {@code captured} and {@code payload}
 * hold the values the selected variant works on.
 */
/*
 * The variants of the first-commit PipeTask that are not built (all but 9, 11, 12, 15, 20 and 21), kept as
 * they were; PipeTask.java holds the built ones. Their creates still name PipeTask, where they go
 * back when built.
 */
public final class PipeTaskRest extends SuspendLambda implements SuspendFunction {
    /**
     * Selects the variant in invoke, create and invokeSuspend. Values 0 to 20 have their own
     * branch, and anything else runs the last branch, which create builds with 21.
     */
    public final byte label;
    public Object captured;
    public final Object payload;

    /**
     * Arity 2 matches invoke, which takes the argument and the continuation. Variants 13 and 14
     * use this continuation-first overload.
     */
    public PipeTaskRest(Continuation continuation, Object captured, Object payload, byte label) {
        super(2, continuation);
        this.label = label;
        this.captured = captured;
        this.payload = payload;
    }

    /**
     * Leaves captured null. Create fills it from the invoke argument for variants 4, 6, 8 and 10.
     */
    public PipeTaskRest(Object payload, Continuation continuation, byte label) {
        super(2, continuation);
        this.label = label;
        this.payload = payload;
    }

    public PipeTaskRest(Object captured, Object payload, Continuation continuation, byte label) {
        super(2, continuation);
        this.label = label;
        this.captured = captured;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object argument, Object continuation) {
        byte variant = this.label;
        Unit unit = Unit.INSTANCE;
        switch (variant) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 1: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 3: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 4: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 5: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 6: {
                Object value = ((ErrorCheck) argument).value;
                // Create reads value back out of this argument, so ErrorCheck.check must hand back
                // an ErrorCheck here.
                PipeTask task = (PipeTask) create((Continuation) continuation, ErrorCheck.check(value));
                return task.invokeSuspend(unit);
            }
            case 7: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 8: {
                // Passed through uncast because create stores it as the first element that variant
                // 8 queues.
                PipeTask task = (PipeTask) create((Continuation) continuation, argument);
                task.invokeSuspend(unit);
                return unit;
            }
            case 10: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                return task.invokeSuspend(unit);
            }
            case 13: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 14: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 16: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 17: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 18: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
            case 19: {
                CoroutineScope scope = (CoroutineScope) argument;
                PipeTask task = (PipeTask) create((Continuation) continuation, scope);
                task.invokeSuspend(unit);
                return unit;
            }
        }
        throw new IllegalStateException("Unknown label " + variant);
    }

    @Override
    public final Continuation create(Continuation continuation, Object argument) {
        // Copies captured and payload into a new task with the same label. Variants 4, 6, 8 and 10
        // take the invoke argument as captured instead.
        switch (this.label) {
            case 0:
                return new PipeTask((EventSource) this.captured, (UpdateEvent) this.payload, continuation, (byte) 0);
            case 1:
                return new PipeTask((ValueSelector) this.captured, (UpdateEvent) this.payload, continuation, (byte) 1);
            case 2:
                return new PipeTask((ResourceHandle) this.captured, (CompletionCallback) this.payload, continuation, (byte) 2);
            case 3:
                return new PipeTask((Loader) this.captured, (String) this.payload, continuation, (byte) 3);
            case 4: {
                PipeTask task = new PipeTask((ResponseHolder) this.payload, continuation, (byte) 4);
                task.captured = argument;
                return task;
            }
            case 5:
                return new PipeTask((ItemSource) this.captured, (List) this.payload, continuation, (byte) 5);
            case 6: {
                PipeTask task = new PipeTask((ContextProvider) this.payload, continuation, (byte) 6);
                task.captured = ((ErrorCheck) argument).value;
                return task;
            }
            case 7:
                return new PipeTask((CameraSource) this.captured, (ListCallback) this.payload, continuation, (byte) 7);
            case 8: {
                PipeTask task = new PipeTask((RequestBuilder) this.payload, continuation, (byte) 8);
                task.captured = argument;
                return task;
            }
            case 10: {
                PipeTask task = new PipeTask((SuspendFunction) this.payload, continuation, (byte) 10);
                task.captured = argument;
                return task;
            }
            case 13:
                return new PipeTask(continuation, (Set) this.captured, (CameraSession) this.payload, (byte) 13);
            case 14:
                return new PipeTask(continuation, (CameraSession) this.captured, (LongRef) this.payload, (byte) 14);
            case 16:
                return new PipeTask((ConnectionHolder) this.captured, (MutableStateValue) this.payload, continuation, (byte) 16);
            case 17:
                return new PipeTask((ServerSelection) this.captured, (ConnectionHolder) this.payload, continuation, (byte) 17);
            case 18:
                return new PipeTask((LongRef) this.captured, (ServerConfig) this.payload, continuation, (byte) 18);
            case 19:
                return new PipeTask((Aggregator) this.captured, (ValueEvent) this.payload, continuation, (byte) 19);
        }
        throw new IllegalStateException("Unknown label " + this.label);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            byte variant = this.label;
            switch (variant) {
                case 0: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Throws right away if the task was resumed with a failure, before any work
                    // runs.
                    ResultUtils.throwOnFailure(result);
                    ((EventSource) this.captured).dispatch(((UpdateEvent) this.payload).payload);
                    return Unit.INSTANCE;
                }
                case 1: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // Every listener gets the same payload, in the order the iterator gives.
                    Iterator iterator = ((ValueSelector) this.captured).listeners.iterator();
                    iterator.getClass();
                    while (iterator.hasNext()) {
                        ((Listener) iterator.next()).dispatch(((UpdateEvent) this.payload).payload);
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ResourceHandle resourceHandle = (ResourceHandle) this.captured;
                    // Handle and callback may each be null. The handle is closed before the
                    // callback hears of completion.
                    if (resourceHandle != null) {
                        resourceHandle.close();
                    }
                    CompletionCallback completionCallback = (CompletionCallback) this.payload;
                    if (completionCallback != null) {
                        completionCallback.onComplete(null);
                    }
                    return Unit.INSTANCE;
                }
                case 3: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    return ((Loader) this.captured).load((String) this.payload);
                }
                case 4: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    CoroutineScope scope = (CoroutineScope) this.captured;
                    ResponseHolder responseHolder = (ResponseHolder) this.payload;
                    // The pending job is taken out first so the new reconnect task gets the
                    // previous one. If another caller stores a job in between, compareAndSet
                    // returns false, but the new deferred has already been created.
                    JobHandle previous = (JobHandle) responseHolder.pending.getAndSet(null);
                    return Boolean.valueOf(responseHolder.pending.compareAndSet(null, Radix.asyncDeferredWithDefaults(scope, null, null, new ReconnectTask(previous, responseHolder, null, (byte) 1), 3)));
                }
                case 5: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    Iterator iterator = ((List) this.payload).iterator();
                    Accumulator accumulator = new Accumulator();
                    while (iterator.hasNext()) {
                        accumulator.add(((UseCase) iterator.next()).config);
                    }
                    boolean aboveThirty = false;
                    // True only when the combined range's upper bound is over 30. An upper bound
                    // of 60 gives true, and 30 gives false.
                    if (((Number) accumulator.build().detail.range().getUpper()).intValue() > 30) {
                        aboveThirty = true;
                    }
                    return Boolean.valueOf(aboveThirty);
                }
                case 6: {
                    Object value = this.captured;
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ContextProvider contextProvider = (ContextProvider) this.payload;
                    ErrorCheck check = ErrorCheck.check(value);
                    return new FetchResult(contextProvider, check);
                }
                case 7: {
                    ListCallback listCallback = (ListCallback) this.payload;
                    CameraSource cameraSource = (CameraSource) this.captured;
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    try {
                        // Exceptions from publish and onSuccess are also caught here. They lead to
                        // publish(null, e) and onError.
                        String[] cameraIdList = ((CameraManager) cameraSource.cameraManager).getCameraIdList();
                        cameraIdList.getClass();
                        ArrayList identifiers = new ArrayList<>();
                        for (String cameraId : cameraIdList) {
                            CameraIdEntry identifier;
                            // An id that toCameraIdEntry rejects is logged and skipped, so one bad
                            // id does not fail the whole list.
                            try {
                                cameraId.getClass();
                                identifier = SupportFunctions.toCameraIdEntry(cameraId, null, null);
                            } catch (IllegalArgumentException e) {
                                Log.w("PipePresenceSrc", "Could not create CameraIdentifier for system ID: " + cameraId, e);
                                identifier = null;
                            }
                            if (identifier != null) {
                                identifiers.add(identifier);
                            }
                        }
                        Log.d("PipePresenceSrc", "[FetchData] Refreshed camera list from hardware: " + identifiers);
                        cameraSource.publish(identifiers, null);
                        listCallback.onSuccess(identifiers);
                    } catch (Exception e) {
                        Log.e("PipePresenceSrc", "[FetchData] Failed to refresh camera list from hardware.", e);
                        cameraSource.publish(null, e);
                        listCallback.onError(e);
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    Object first = this.captured;
                    RequestBuilder requestBuilder = (RequestBuilder) this.payload;
                    PruningQueue pruningQueue = (PruningQueue) requestBuilder.queue;
                    // Queued before anything is polled, so this element always comes first.
                    pruningQueue.addLast(first);
                    ContinuationHolder continuationHolder = (ContinuationHolder) requestBuilder.holder;
                    Object next = continuationHolder.poll();
                    // drain everything already queued up to the end marker
                    while (!(next instanceof EndMarker)) {
                        // Each drained item is marked consumed before it is queued. The EndMarker
                        // itself is never added.
                        ResultBox.markConsumed(next);
                        pruningQueue.addLast(next);
                        next = continuationHolder.poll();
                    }
                    Log.d("CXCP", "PruningProcessingQueue: Pruning " + pruningQueue);
                    ((Callback) requestBuilder.callback).onResult(pruningQueue);
                    return Unit.INSTANCE;
                }
                case 10: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // The scope's context must hold this element, or getClass throws. The inner
                    // job runs on that element's context, started undispatched.
                    ContextElement element = ((CoroutineScope) this.captured).getCoroutineContext().get(IpAddressParser.TYPE_6);
                    element.getClass();
                    ScopeContext scopeContext = (ScopeContext) element;
                    Session session = new Session();
                    Radix.asyncDeferred(DefaultScope.INSTANCE, scopeContext, CoroutineStartMode.UNDISPATCHED, new ProxyAction(session, (SuspendFunction) this.payload, null, (byte) 22));
                    Object outcome;
                    // Waits until the session finishes. An InterruptedException retries the wait
                    // instead of failing, and the first completed await returns its outcome. A
                    // session that finished before the loop yields takeResult.
                    while (!session.isFinished()) {
                        try {
                            // keeps the InterruptedException handler legal for the compiler
                            if (false) {
                                throw (InterruptedException) null;
                            }
                            outcome = SupportFunctions.awaitResult(scopeContext, new SessionAction(session, null, (byte) 1));
                        } catch (InterruptedException e) {
                            continue;
                        }
                        return outcome;
                    }
                    outcome = session.takeResult();
                    return outcome;
                }
                case 13: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    // An empty set leaves the session untouched.
                    if (!((Set) this.captured).isEmpty()) {
                        Set set = (Set) this.captured;
                        Aggregator aggregator = new Aggregator((Collection) set, true);
                        Measurement measurement = ((Accumulator) aggregator.sourceState.getValue()).isReady() ? (Measurement) aggregator.resultState.getValue() : null;
                        // -1 means no value was measured
                        int focusMode = measurement != null && measurement.detail.count != -1 ? measurement.detail.count : 1;
                        boolean changed = false;
                        CameraSession cameraSession;
                        // Compare and assign happen under the session lock. restartPreview runs
                        // outside it, and only when the value really changed.
                        synchronized (((CameraSession) this.payload).lock) {
                            cameraSession = (CameraSession) this.payload;
                            if (cameraSession.focusMode != focusMode) {
                                cameraSession.focusMode = focusMode;
                                changed = true;
                            }
                        }
                        if (changed) {
                            cameraSession.restartPreview();
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 14:
                    return applyCaptureSettings(result);
                case 16: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ConnectionHolder connectionHolder = (ConnectionHolder) this.captured;
                    // Publishes the inverse of the current boolean. A current true writes false.
                    boolean toggled = !((Boolean) ((MutableStateValue) this.payload).getValue()).booleanValue();
                    ObservableState detailState = connectionHolder.detailState;
                    detailState.getClass();
                    detailState.updateState(null, Boolean.valueOf(toggled));
                    return Unit.INSTANCE;
                }
                case 17: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ServerSelection serverSelection = (ServerSelection) this.captured;
                    if (serverSelection != null) {
                        // A stale selection is treated as no selection. The action is launched
                        // only when the holder has a job.
                        if (serverSelection.stale) {
                            serverSelection = null;
                        }
                        if (serverSelection != null) {
                            ConnectionHolder connectionHolder = (ConnectionHolder) this.payload;
                            String serverId = serverSelection.serverId;
                            connectionHolder.getClass();
                            serverId.getClass();
                            ConnectionJob connectionJob = connectionHolder.job;
                            if (connectionJob != null) {
                                Radix.asyncDeferredWithDefaults(connectionHolder.scope, null, null, new ProxyAction(connectionJob, connectionHolder, serverId, null, (byte) 28), 3);
                            }
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 18: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ConnectionState connectionState = (ConnectionState) VpnStateHolder.connectionStateRef.value.getValue();
                    int retryCount = ((Number) VpnStateHolder.retryCountRef.value.getValue()).intValue();
                    boolean hasTunnel = VpnStateHolder.tunnelController != null;
                    connectionState.getClass();
                    // The engine starts only when disconnected or invalid, with zero retries and
                    // no tunnel. Any other state throws ProxyNotReadyException. Trust roots are
                    // refreshed before the start, and the returned handle goes into the LongRef.
                    if ((connectionState == ConnectionState.DISCONNECTED || connectionState == ConnectionState.INVALID) && retryCount == 0 && !hasTunnel) {
                        ZrayNative.INSTANCE.refreshTrustRoots();
                        ((LongRef) this.captured).value = EmbeddedProxyNative.INSTANCE.start(ConfigGenerator.buildConfig((ServerConfig) this.payload, null, null, null, null, null, false, null, null, null, 1790));
                        return Unit.INSTANCE;
                    }
                    throw new ProxyNotReadyException();
                }
                case 19: {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultUtils.throwOnFailure(result);
                    ((Aggregator) this.captured).accept(((ValueEvent) this.payload).value);
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows every throwable unchanged, checked ones included, so I/O failures reach the
            // caller unwrapped.
            throw sneakyThrow(thrown);
        }
        throw new IllegalStateException("Unknown label " + this.label);
    }

    /**
     * Applies AE, AF and AWB modes to the active capture session. Nothing is applied unless
     * requestId still equals lastRequestId, so a superseded request is a no-op. Without a session,
     * an error is reported instead.
     */
    private final Object applyCaptureSettings(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(result);
        CameraSession session = (CameraSession) this.captured;
        long requestId = ((LongRef) this.payload).value;
        int awbMode = 1;
        Integer autoFocus = 1;
        CaptureSession captureSession = session.captureSession;
        if (captureSession == null) {
            session.reportError(new CameraException("Camera is not active."));
        } else {
            boolean current;
            synchronized (session.lock) {
                current = requestId == session.lastRequestId;
            }
            if (current) {
                int exposureMode;
                int focusMode;
                boolean torchEnabled;
                Integer whiteBalance;
                // Reads all four settings under one lock so they belong to a single update.
                synchronized (session.lock) {
                    exposureMode = session.exposureMode;
                    focusMode = session.focusMode;
                    torchEnabled = session.torchEnabled;
                    whiteBalance = session.whiteBalance;
                }
                int aeMode = session.resolveAeMode(exposureMode, torchEnabled, whiteBalance);
                // focus mode 3 keeps AF mode 3, every other mode asks for AF mode 4
                int wantedAfMode = focusMode == 3 ? 3 : 4;
                FetchResult aeEntry = new FetchResult(CaptureRequest.CONTROL_AE_MODE, CaptureUtils.selectAeMode(session.info.characteristics, aeMode));
                CharacteristicSet characteristicSet = session.info.characteristics;
                characteristicSet.getClass();
                int afMode = 4;
                // AF fallback order: the wanted mode if supported, then 4, then 1 if listed, else
                // 0. For example, focusMode 3 on a device offering only {0, 1} gives 1.
                if (CaptureUtils.readAfAvailableModes(characteristicSet).contains(wantedAfMode)) {
                    afMode = wantedAfMode;
                } else if (!CaptureUtils.readAfAvailableModes(characteristicSet).contains(4)) {
                    afMode = CaptureUtils.readAfAvailableModes(characteristicSet).contains(autoFocus) ? 1 : 0;
                }
                FetchResult afEntry = new FetchResult(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(afMode));
                CharacteristicSet characteristicSet2 = session.info.characteristics;
                characteristicSet2.getClass();
                CameraCharacteristics.Key awbModesKey = CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES;
                CharacteristicMap characteristicMap = (CharacteristicMap) characteristicSet2;
                // a missing mode list counts as {0}
                Object modes = characteristicMap.get(awbModesKey);
                // AWB mode stays 1 only when the available modes contain 1. A missing list counts
                // as {0}, so it yields 0.
                if (!ByteArrayUtil.containsValue((int[]) (modes != null ? modes : new int[]{0}), 1)) {
                    Object modesAgain = characteristicMap.get(awbModesKey);
                    if (!ByteArrayUtil.containsValue((int[]) (modesAgain != null ? modesAgain : new int[]{0}), 1)) {
                        awbMode = 0;
                    }
                }
                Map mapOf = JsonMaps.mapOf(new FetchResult[]{aeEntry, afEntry, new FetchResult(CaptureRequest.CONTROL_AWB_MODE, Integer.valueOf(awbMode))});
                try {
                    ContextProvider request = captureSession.createRequest(mapOf, RequestTemplate.DEFAULT, CallbackMode.DIRECT);
                    List listeners;
                    synchronized (session.lock) {
                        // The pending list is copied under the lock, so the update works from a
                        // stable snapshot.
                        listeners = CollectionUtils.copyToList(session.pending);
                    }
                    StateUpdate update = new StateUpdate((byte) 14);
                    update.listeners = listeners;
                    update.target = session;
                    // Makes sure listeners and target are stored before the update is handed to
                    // the request.
                    VarHandle.storeStoreFence();
                    ((JobBase) request).addListener(update);
                } catch (Exception e) {
                    session.reportError(e);
                }
            }
        }
        return Unit.INSTANCE;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
