package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Runs one of several unrelated actions picked by opcode. The caller fills context, target and
 * payload before compute, and each opcode casts them to its own types, so a field of the wrong
 * type fails with ClassCastException.
 */
/*
 * The opcodes of the first-commit ActionTask that are not built yet (all but 13), kept as they
 * were; ActionTask.java holds the built opcode 13.
 */
public final class ActionTaskRest implements ResultSupplier {
    public final byte opcode;
    public Object context;
    public Object target;
    public Object payload;

    /**
     * Only the opcode is fixed here; the three untyped fields are assigned after construction.
     */
    public ActionTaskRest(byte opcode) {
        this.opcode = opcode;
    }

    @Override
    public Object compute() {
        Object result = null;
        switch (opcode) {
            case 0: {
                CoroutineScope scope = (CoroutineScope) payload;
                Context app = (Context) context;
                TunnelController tunnelController = (TunnelController) target;
                // The returned deferred is not awaited, so compute returns before the tunnel work
                // has run.
                Radix.asyncDeferredWithDefaults(scope, null, null, new CoroutineTask2(app, tunnelController, null, (byte) 0), 3);
                result = Unit.INSTANCE;
                break;
            }
            case 1: {
                Gate gate = (Gate) payload;
                RequestBuilder requestBuilder = (RequestBuilder) context;
                RedirectCounter redirectCounter = (RedirectCounter) target;
                // The gate is acquired before the counter changes and is not released in this
                // method.
                gate.acquire();
                AtomicCounter counter = (AtomicCounter) requestBuilder.count;
                int target = redirectCounter.level;
                int prev;
                int next;
                // decrement only while bits 27..30 hold the given level
                do {
                    // Bits 27..30 hold a level from 0 to 15. For example prev = (3 << 27) | 5 with
                    // level 3 gives next = prev - 1, so the low part goes from 5 to 4. Any other
                    // level stores prev back unchanged.
                    prev = counter.get();
                    next = ((prev >>> 27) & 0xF) == target ? prev - 1 : prev;
                } while (!counter.compareAndSet(prev, next));
                result = Unit.INSTANCE;
                break;
            }
            case 2: {
                Context context = (Context) this.context;
                MutableStateValue failedState = (MutableStateValue) payload;
                MutableStateValue succeededState = (MutableStateValue) target;
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                // Order matters: the app details page is tried first, and battery settings only if
                // that launch throws.
                List<Intent> intents = Arrays2.asList(
                        new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri),
                        new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
                );
                if (!intents.isEmpty()) {
                    boolean launched = false;
                    for (Intent intent : intents) {
                        Object launchResult;
                        try {
                            context.startActivity(intent);
                            launchResult = Unit.INSTANCE;
                        } catch (Throwable throwable) {
                            launchResult = ResultUtils.toFailure(throwable);
                        }
                        // Only the first launch that does not throw counts; the loop stops there.
                        if (!(launchResult instanceof Failure)) {
                            failedState.setValue(false);
                            launched = true;
                            break;
                        }
                    }
                    // succeededState becomes true only when no intent could be started.
                    if (!launched) {
                        succeededState.setValue(true);
                    }
                } else {
                    succeededState.setValue(true);
                }
                result = Unit.INSTANCE;
                break;
            }
            case 3: {
                ConnectionCheck connectionCheck = (ConnectionCheck) this.context;
                CoroutineScope scope = (CoroutineScope) payload;
                MutableStateValue showState = (MutableStateValue) target;
                // When not ready, nothing is launched and showState keeps its value.
                if (connectionCheck.isReady()) {
                    Radix.asyncDeferredWithDefaults(scope, null, null, new SuspendTask2(connectionCheck, null, (byte) 1), 3);
                    showState.setValue(false);
                }
                result = Unit.INSTANCE;
                break;
            }
            case 4: {
                BringIntoViewNode node = (BringIntoViewNode) payload;
                Callback2 childRect = (Callback2) this.context;
                SwitchingAction rect = (SwitchingAction) target;
                BoundsRect boundsRect = BringIntoViewNode.computeBounds(node, childRect, rect);
                // A null rect means there is nothing to bring into view, so null is returned.
                if (boundsRect == null) {
                    result = null;
                    break;
                }
                BoundsTracker boundsTracker = node.tracker;
                // Only warns; the offset is still computed from the unplaced tracker.
                if (Offsets.isUnspecified(boundsTracker.pending, -1L)) {
                    DiagnosticLogger.warn("Expected BringIntoViewRequester to not be used before parents are placed.");
                }
                // flipping both packed sign bits negates the offset
                result = boundsRect.translate(boundsTracker.calculateOffset(boundsRect, boundsTracker.getSize(), 0L) ^ 0x8000000080000000L);
                break;
            }
            case 5: {
                BoundsTracker tracker = (BoundsTracker) payload;
                Context3 queryContext = (Context3) this.context;
                Recorder recorder = (Recorder) target;
                RequestQueue queue = tracker.queue;
                BoundsTracker boundsTracker = tracker;
                // Pops requests from the end of the queue while each one's rect fits, completing
                // them. It stops at the first that does not fit, which stays queued with
                // everything before it. A null rect counts as satisfied.
                while (true) {
                    NodeList requests = (NodeList) queue.list;
                    int size = requests.size;
                    if (size == 0) {
                        break;
                    }
                    if (size == 0) {
                        CollectionErrors.throwEmpty("MutableVector is empty.");
                        return null;
                    }
                    size--;
                    BoundsRect newRect = (BoundsRect) ((DeferredEntry) requests.items[size]).source.compute();
                    if (newRect != null && !BoundsTracker.fits(boundsTracker, newRect, 0L, 0L, 3)) {
                        break;
                    }
                    NodeList nodeList = (NodeList) queue.list;
                    ((DeferredEntry) nodeList.removeAt(nodeList.size - 1)).signal.complete(Unit.INSTANCE);
                }
                // The retry flag is cleared only once the fallback rect fits.
                if (tracker.pendingRetry) {
                    BoundsRect updatedRect = (BoundsRect) tracker.fallback.compute();
                    if (updatedRect != null && BoundsTracker.fits(tracker, updatedRect, 0L, 0L, 3)) {
                        tracker.pendingRetry = false;
                    }
                }
                queryContext.result = tracker.computeRect(recorder, 0L);
                result = Unit.INSTANCE;
                break;
            }
            case 6: {
                Composer composer = (Composer) payload;
                Log2 newIterator = (Log2) context;
                Observer newObserver = (Observer) target;
                Snapshot snapshot = composer.snapshot;
                Log2 oldValue = snapshot.log;
                Observer oldObserver;
                int[] oldOffsets;
                SavedChain oldChain;
                // Swaps snapshot.log, observer and the saved offsets and chain. The nested finally
                // blocks restore them innermost first, so every field is put back even though the
                // body throws.
                try {
                    snapshot.log = newIterator;
                    oldObserver = composer.observer;
                    oldOffsets = composer.savedOffsets;
                    oldChain = composer.savedChain;
                    // Cleared so the inner work cannot see the outer composer's saved state.
                    composer.savedOffsets = null;
                    composer.savedChain = null;
                    try {
                        composer.observer = newObserver;
                        boolean oldEnabled = snapshot.enabled;
                        try {
                            snapshot.enabled = false;
                            // always ends in a NullPointerException
                            throw null;
                        } finally {
                            snapshot.enabled = oldEnabled;
                        }
                    } finally {
                        composer.observer = oldObserver;
                        composer.savedOffsets = oldOffsets;
                        composer.savedChain = oldChain;
                    }
                } finally {
                    snapshot.log = oldValue;
                }
            }
            case 7: {
                Context context = (Context) this.context;
                LauncherBridge launcherBridge = (LauncherBridge) payload;
                MutableStateValue requestNonce = (MutableStateValue) target;
                context.getClass();
                // 0 is PackageManager.PERMISSION_GRANTED.
                int perm = context.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid());
                if (perm == 0) {
                    // Bumping the nonce, e.g. 4 to 5, changes the state value so its observers run
                    // again.
                    requestNonce.setValue(((Number) requestNonce.getValue()).intValue() + 1);
                } else {
                    launcherBridge.forwardToLauncher("android.permission.ACCESS_COARSE_LOCATION");
                }
                result = Unit.INSTANCE;
                break;
            }
            case 8: {
                Items maxMeasurableSpan = (Items) ((StateRef) payload).getValue();
                ScrollSource scrollSource = (ScrollSource) context;
                SnapshotSink scrollMetrics = (SnapshotSink) target;
                IntRange nearestRange = (RangeState) ((Holder) scrollSource.position.nearestRangeState).getValue();
                // array holds items for first..end, and size stores the first index as an offset,
                // not a count.
                Storage chunks = new Storage((byte) 3);
                Storage chunks2 = maxMeasurableSpan.intervals;
                int i = nearestRange.first;
                if (i < 0) {
                    DiagnosticLogger.warn("negative nearestRange.first");
                }
                // Clamps to the last valid interval index. For example, a range of 10..14 over 12
                // items gives end = 11, an array of length 2 and size = 10, and item 11 lands at
                // array index 1.
                int end = Math.min(nearestRange.last, chunks2.size - 1);
                // An empty or out-of-range span gets the shared default builder and an empty
                // array.
                if (end < i) {
                    ArrayBuilder arrayBuilder = FlowHolder.DEFAULT;
                    arrayBuilder.getClass();
                    chunks.list = arrayBuilder;
                    chunks.array = new Object[0];
                    chunks.size = 0;
                } else {
                    int size = (end - i) + 1;
                    chunks.array = new Object[size];
                    chunks.size = i;
                    ArrayBuilder list = new ArrayBuilder(size);
                    NodeList intervalVector = (NodeList) chunks2.list;
                    if (i < 0 || i >= chunks2.size) {
                        DiagnosticLogger.error(Formatter2.indexMessage(i, "Index ", ", size ").append(chunks2.size).toString());
                    }
                    if (end < 0 || end >= chunks2.size) {
                        DiagnosticLogger.error(Formatter2.indexMessage(end, "Index ", ", size ").append(chunks2.size).toString());
                    }
                    if (end < i) {
                        DiagnosticLogger.info("toIndex (" + end + ") should be not smaller than fromIndex (" + i + ")");
                    }
                    int chunkIndex = Log2.findChunk(i, intervalVector);
                    // Walks the intervals from the one containing i. Each covers
                    // start..start+length-1, and the walk stops once its start passes end.
                    for (int offset = ((PositionHolder) intervalVector.items[chunkIndex]).start; offset <= end; chunkIndex++) {
                        PositionHolder positionHolder = (PositionHolder) intervalVector.items[chunkIndex];
                        Chunk chunk = positionHolder.chunk;
                        int length = positionHolder.length;
                        Callback callback = (Callback) chunk.callback;
                        int blockStart = positionHolder.start;
                        int itemStart = Math.max(i, blockStart);
                        int blockEnd = Math.min(end, (blockStart + length) - 1);
                        if (itemStart <= blockEnd) {
                            while (true) {
                                // The callback gets an index local to the interval. A null key
                                // falls back to DefaultLazyKey with the global index.
                                Object item = callback != null ? callback.accept(itemStart - blockStart) : null;
                                if (item == null) {
                                    item = new DefaultLazyKey(itemStart);
                                }
                                list.put(itemStart, item);
                                ((Object[]) chunks.array)[itemStart - chunks.size] = item;
                                if (itemStart == blockEnd) {
                                    break;
                                } else {
                                    itemStart++;
                                }
                            }
                        }
                        offset += length;
                    }
                    chunks.list = list;
                }
                // Orders the stores that built chunks before the Result that publishes it.
                VarHandle.storeStoreFence();
                Result prunedItems = new Result();
                prunedItems.source = scrollSource;
                prunedItems.items = maxMeasurableSpan;
                prunedItems.sink = scrollMetrics;
                prunedItems.chunks = chunks;
                VarHandle.storeStoreFence();
                result = prunedItems;
                break;
            }
            case 9: {
                Callback onCancel = (Callback) payload;
                PendingRequest request = (PendingRequest) context;
                MutableStateValue submittingState = (MutableStateValue) target;
                // The request is handed to onCancel before the submitting flag is reset.
                onCancel.accept(request);
                submittingState.setValue(false);
                result = Unit.INSTANCE;
                break;
            }
            case 10: {
                Callback onToggle = (Callback) payload;
                Set currentIds = (Set) context;
                String conversationId = (String) target;
                // Passes the set with the id removed when present, otherwise added.
                onToggle.accept(currentIds.contains(conversationId)
                        ? SetOps.withoutItem(currentIds, conversationId)
                        : SetOps.withItem(currentIds, conversationId));
                result = Unit.INSTANCE;
                break;
            }
            case 11: {
                Callback onTiltRollChange = (Callback) payload;
                Item item = (Item) context;
                MutableStateValue hapticsPressed = (MutableStateValue) target;
                onTiltRollChange.accept(item);
                hapticsPressed.setValue(false);
                result = Unit.INSTANCE;
                break;
            }
            case 12: {
                Token previousToken = (Token) payload;
                SourceReader sourcePage = (SourceReader) context;
                Provider queue = (Provider) target;
                // Moves the reader to the previous token, measured from origin.
                if (previousToken != null) {
                    sourcePage.advance(sourcePage.positionOf(previousToken) - sourcePage.origin);
                }
                List<Page> loadedPages = Paging.collect(sourcePage, null, sourcePage.origin, null);
                Page it = (Page) CollectionUtils.firstOrNull(loadedPages);
                Integer firstPageKey = it != null ? it.key : null;
                List<Page> newPages = queue.load(firstPageKey);
                // When both lists are non-empty, the last new page is rebuilt with firstPageKey
                // and moved to the front. For example, [A, B, C] becomes [C' with C's index, A,
                // B].
                if (firstPageKey != null && !newPages.isEmpty()) {
                    Page it2 = (Page) CollectionUtils.lastOrNull(newPages);
                    List<Page> newPages2 = CollectionUtils.dropLast(newPages);
                    newPages = CollectionUtils.plus(Arrays2.singletonList(new Page(it2.index, null, firstPageKey)), newPages2);
                }
                List<Page> allPages = CollectionUtils.plus(loadedPages, newPages);
                boolean hasMore = queue.hasMore();
                result = new ItemsAndFlag(allPages, hasMore);
                break;
            }
            default: {
                ModeHolder modeHolder = (ModeHolder) payload;
                ResolverInput resolverInput = (ResolverInput) context;
                Options nonStandard = (Options) target;
                // A mode is read only while modeState is active; with none, intMode is 0.
                Mode mUi = ((ModeState) modeHolder.modeState.getValue()).isActive() ? (Mode) modeHolder.selectedMode.getValue() : null;
                int intMode;
                if (mUi == null) {
                    intMode = 0;
                } else {
                    // Code 1 maps to 1 and 0 to 0, and any other code passes through unchanged.
                    int mode2 = mUi.code;
                    if (mode2 == 1) {
                        intMode = 1;
                    } else if (mode2 != 0) {
                        if (mode2 == 0 || mode2 == 1) {
                            Log.e("CXCP", "Custom operating mode " + mode2 + " conflicts with standard modes");
                            Preconditions.fail("kotlin.Unit");
                            break;
                        }
                        intMode = mode2;
                    } else {
                        intMode = 0;
                    }
                }
                result = resolverInput.resolve(intMode, mUi, false, nonStandard, null, (Map) modeHolder.primaryOptionsState.getValue(), (Map) modeHolder.secondaryOptionsState.getValue());
                break;
            }
        }
        return result;
    }
}
