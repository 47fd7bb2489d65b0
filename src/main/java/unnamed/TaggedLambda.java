/*
 * Runs one of thirty callback bodies, chosen by caseId, each reading captured and the argument.
 * Some forward a value to a queue, sink or dispatcher, some complete deferred results, and some
 * build a changed copy of app state. Others clamp scroll deltas, shut a compose host down under
 * its lock, or record snapshot reads. Most cases return Unit.VALUE, the filter cases return a
 * Boolean and the scroll cases return the consumed Float. Every case casts captured without
 * checking, so it must already hold the type that case expects.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.hardware.camera2.CaptureResult;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;

/**
 * Single-argument callback whose behaviour is chosen by {@link #caseId}; {@link #captured} holds the
 * object the selected case works on.
 */
public final class TaggedLambda implements Callback {
    /**
     * Any value above 28 falls through to the default case.
     */
    public final byte caseId;
    public Object captured;

    public TaggedLambda(byte b) {
        this.caseId = b;
    }

    @Override
    public final Object invoke(Object obj) {
        byte b = this.caseId;
        // Starts true. Case 10 clears it on the first value not found, case 12 replaces it with
        // the filter's answer, and case 14 clears it when no clamping happened.
        boolean z2 = true;
        // Stays null unless the search in case 22 or the node check in case 28 sets it.
        Object obj2 = null;
        Object obj3 = this.captured;
        switch (b) {
            case 0:
                IndexedTable table = (IndexedTable) obj3;
                int intValue = ((Integer) obj).intValue();
                // Formats the entry at the given index as its label, a colon and a space, and then
                // the entry's description.
                return table.labelAt(intValue) + ": " + String.valueOf(table.entryAt(intValue).describe());
            case 1:
                ((ElementDeque) ((Signal) obj3).queue).addLast(obj);
                return Unit.VALUE;
            case 2:
                ((DeferredResult) obj3).complete(Unit.VALUE);
                return Unit.VALUE;
            case 3:
                ((CompletionHolder) obj3).completion.complete(Unit.VALUE);
                return Unit.VALUE;
            case 4:
                ActionSource actionSource = (ActionSource) obj3;
                Action action = (Action) obj;
                // Calling getClass here serves only as a null check on the argument; later cases
                // use the same idiom.
                action.getClass();
                StateKeeper keeper = actionSource.state;
                ActionEnvelope envelope = new ActionEnvelope();
                envelope.action = action;
                // Orders the envelope's field write before the envelope is posted to the keeper's
                // secondary holder.
                VarHandle.storeStoreFence();
                ((ContinuationHolder) keeper.secondary).post(envelope);
                return Unit.VALUE;
            case 5:
                ((ElementDeque) ((StateKeeper) obj3).primary).addLast(obj);
                return Unit.VALUE;
            case 6:
                FloatSupplier supplier = (FloatSupplier) obj3;
                ResultCallback2 resultCallback = (ResultCallback2) obj;
                // A hint is reported only for a positive fraction; a fraction of zero or less adds
                // nothing.
                if (supplier.getFraction() > 0.0f) {
                    Object hintDefault = HintSpec.DEFAULT;
                    float fraction = supplier.getFraction();
                    SpecOptions options = new SpecOptions();
                    options.weight = 1.0f;
                    VarHandle.storeStoreFence();
                    HintSpec spec = new HintSpec(fraction, options);
                    PropertyRef property = SemanticsProps.properties[1];
                    resultCallback.accept(SemanticsKeys.override, spec);
                }
                return Unit.VALUE;
            case 7:
                ((ValueSink) obj3).offer(obj);
                return Unit.VALUE;
            case 8:
                ComposeHost composeHost = (ComposeHost) obj3;
                Throwable th = (Throwable) obj;
                // The cancellation keeps the incoming throwable as its cause, so whoever sees it
                // can tell why the effect job ended.
                CancellationException cancellationException = new CancellationException("Recomposer effect job completed");
                cancellationException.initCause(th);
                Object obj4 = composeHost.stateLock;
                // The runnerJob check and the state changes that follow happen as one step with
                // respect to anything else holding stateLock.
                synchronized (obj4) {
                    WorkerJob runnerJob = composeHost.runnerJob;
                    // With a running job, the host moves to ShuttingDown, the job is cancelled and
                    // pending work is dropped. A task holding the host and the throwable is then
                    // registered on the job's completion. Without a job, the host keeps the
                    // cancellation as its close cause and goes straight to ShutDown.
                    if (runnerJob != null) {
                        composeHost.state.swap((Object) null, HostState.ShuttingDown);
                        runnerJob.cancel(cancellationException);
                        composeHost.pendingWork = null;
                        TaggedTask task = new TaggedTask((byte) 6);
                        task.owner = composeHost;
                        task.cause = th;
                        VarHandle.storeStoreFence();
                        runnerJob.onCompletion(task);
                    } else {
                        composeHost.closeCause = cancellationException;
                        composeHost.state.swap((Object) null, HostState.ShutDown);
                    }
                }
                return Unit.VALUE;
            case 9:
                ((EventDispatcher) obj3).dispatch((Event) obj);
                return Unit.VALUE;
            case 10:
                CaptureFrame frame = (CaptureFrame) obj;
                frame.getClass();
                // Yields true only when, for every key in the captured map, the frame's value for
                // that key is among that key's allowed values. The first miss stops the loop.
                // Example: with K allowed as [1, 2] and a frame holding 3 for K, the result is
                // false. An empty map gives true.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj3).entrySet()) {
                    CaptureResult.Key key = (CaptureResult.Key) entry.getKey();
                    List list = (List) entry.getValue();
                    key.getClass();
                    Object actual = frame.result.get(key);
                    if (!CollectionUtils.contains(list, actual)) {
                        z2 = false;
                        break;
                    }
                }
                return Boolean.valueOf(z2);
            case 11:
                StateKeeper stateKeeper = (StateKeeper) obj3;
                Payload payload = (Payload) obj;
                payload.getClass();
                stateKeeper.primary = payload;
                return Unit.VALUE;
            case 12:
                ItemFilter filter = ((FilterHolder) obj3).filter;
                // With no filter set, z2 stays true, so every item passes.
                if (filter != null) {
                    z2 = filter.test(obj);
                }
                return Boolean.valueOf(z2);
            case 13:
                Trigger trigger = (Trigger) obj;
                ExecutorService executorService = (ExecutorService) obj3;
                // The trigger is only null-checked; the returned task targets the captured
                // executor service.
                trigger.getClass();
                DisposeTask disposeTask = new DisposeTask((byte) 11);
                disposeTask.target = executorService;
                VarHandle.storeStoreFence();
                return disposeTask;
            case 14:
                DragScroller scroller = (DragScroller) obj3;
                float floatValue = ((Float) obj).floatValue();
                OffsetHolder offsetHolder = scroller.offset;
                // Adds the delta and the sub-pixel remainder carried over from the last call to
                // the current offset, then clamps the sum to the range 0 to maxOffset. Only a
                // whole number of pixels is applied, and the rest is kept in remainder. Example:
                // offset 10, delta 2.7, remainder 0.2, max 100 gives 12.9, so the move is 2.9, the
                // offset becomes 13 and the remainder -0.1.
                float g = offsetHolder.current() + floatValue + scroller.remainder;
                float k = ResultUtils.clamp(g, 0.0f, scroller.maxOffset.current());
                if (g == k) {
                    z2 = false;
                }
                float g2 = k - offsetHolder.current();
                int round = Math.round(g2);
                offsetHolder.update(offsetHolder.current() + round);
                scroller.remainder = g2 - round;
                // Unclamped, the full delta is reported as consumed. Clamped, only the distance
                // moved before rounding is reported. Example: offset 98, delta 5, max 100 gives 2.
                return Float.valueOf(z2 ? g2 : floatValue);
            case 15:
                OffsetMapper mapper = (OffsetMapper) obj3;
                ProxyInfoFactory proxyInfo = (ProxyInfoFactory) obj;
                // Maps the argument's packed value through the mapper's origin and bounds, and
                // wraps the result.
                return ProxyInfoFactory.of(mapper.map(mapper.origin, proxyInfo.packed, mapper.bounds));
            case 16:
                EventFilter eventFilter = (EventFilter) obj3;
                TimestampedEvent event = (TimestampedEvent) obj;
                // The event is consumed only when the filter accepts its timestamp.
                if (eventFilter.accepts(event.timestamp)) {
                    event.consume();
                }
                return Unit.VALUE;
            case 17:
                TraversalState traversalState = (TraversalState) obj3;
                // Non-empty text hides the placeholder. Empty text leaves the flag alone, so this
                // case never sets it back to true.
                if (((EditorState) obj).layout.input.text.value.length() > 0) {
                    traversalState.showPlaceholder = false;
                }
                return Unit.VALUE;
            case 18:
                ValueFactory factory = (ValueFactory) obj3;
                obj.getClass();
                return factory.create();
            case 19:
                SingleSubscriptionSnapshotFlowManager singleSubscriptionSnapshotFlowManager = (SingleSubscriptionSnapshotFlowManager) obj3;
                ResultHandler reactCallback = singleSubscriptionSnapshotFlowManager.subscription;
                reactCallback.getClass();
                if (!SharedHelpers.safeEquals(singleSubscriptionSnapshotFlowManager.subscription, reactCallback)) {
                    ErrorReporter.illegalState("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions");
                }
                WatchSet workingSet = singleSubscriptionSnapshotFlowManager.next;
                Object soleValue = singleSubscriptionSnapshotFlowManager.pendingValue;
                // Holds a single watched object in pendingValue until a second one arrives. Both
                // then move into a new WatchSet, pendingValue is cleared, and each later object is
                // added to that set. Example: adding A, B and then C gives pending A, then the set
                // {A, B}, then {A, B, C}. The two slots must never be filled at once.
                if (workingSet == null) {
                    if (soleValue == null) {
                        singleSubscriptionSnapshotFlowManager.pendingValue = obj;
                    } else {
                        WatchSet emptySet = WatchSets.EMPTY;
                        WatchSet newSet = new WatchSet();
                        newSet.add(soleValue);
                        newSet.add(obj);
                        singleSubscriptionSnapshotFlowManager.next = newSet;
                        singleSubscriptionSnapshotFlowManager.pendingValue = null;
                    }
                } else {
                    if (soleValue != null) {
                        // Having a set and a pending value at the same time breaks the rule above
                        // and is reported as illegal state.
                        ErrorReporter.illegalState("workingSoleWatchedObject must be null when workingWatchSet is non-null");
                    }
                    workingSet.add(obj);
                }
                return Unit.VALUE;
            case 20:
                SnapshotObserver observer = (SnapshotObserver) obj3;
                Object obj7 = observer.lock;
                // Under the observer's lock, records that obj was read in the current scope with
                // that scope's read id. The current scope and its key must be non-null.
                synchronized (obj7) {
                    ObservedScope scope = observer.currentScope;
                    scope.getClass();
                    Object obj8 = scope.scopeKey;
                    obj8.getClass();
                    int i = scope.readId;
                    ReadMap readMap = scope.reads;
                    // The read map is created on first use and stored both on the scope and in
                    // scopeReads under the scope key, so later reads reuse it.
                    if (readMap == null) {
                        readMap = new ReadMap();
                        scope.reads = readMap;
                        scope.scopeReads.put(obj8, readMap);
                    }
                    scope.recordRead(obj, i, obj8, readMap);
                }
                return Unit.VALUE;
            case 21:
                TaskItem failedItem = (TaskItem) obj3;
                AppState appState = (AppState) obj;
                appState.getClass();
                Iterable iterable = appState.items;
                int capacity = CollectionUtil.sizeOrDefault(iterable, 10);
                ArrayList arrayList = new ArrayList(capacity);
                // Builds a new list in which each item whose id equals the failed item's id is
                // replaced by a copy made with false and "failed". Other items are kept in their
                // original order, and the returned state is a copy that uses this list.
                for (TaskItem item : (Iterable<TaskItem>) iterable) {
                    if (SharedHelpers.safeEquals(item.id, failedItem.id)) {
                        item = TaskItem.copy(item, false, "failed", null, 4031);
                    }
                    arrayList.add(item);
                }
                return AppState.copy(appState, null, null, arrayList, null, null, null, null, null, null, null, 0L, 0L, 0L, 32751);
            case 22:
                PeerRecord record = (PeerRecord) obj3;
                AppState appState2 = (AppState) obj;
                appState2.getClass();
                record.getClass();
                String str = record.scope;
                String str2 = record.key;
                Iterable iterable2 = appState2.records;
                // Finds the first record that has the same key and scope as the incoming one.
                for (Object next : iterable2) {
                    PeerRecord candidate = (PeerRecord) next;
                    if (SharedHelpers.safeEquals(candidate.key, str2) && SharedHelpers.safeEquals(candidate.scope, str)) {
                        obj2 = next;
                        break;
                    }
                }
                PeerRecord existing = (PeerRecord) obj2;
                // An entry at least as recent as the incoming one keeps the state unchanged.
                if (existing != null && (existing.version > record.version || (existing.version == record.version && existing.stamp.compareTo(record.stamp) >= 0))) {
                    return appState2;
                }
                // Removes every record with that key and scope, adds the incoming record and sorts
                // with the selector-based comparator. Only the first 100 records are kept.
                // Example: an existing version 2 against an incoming version 3 gets replaced; when
                // the versions are equal, the stamps decide.
                ArrayList arrayList2 = new ArrayList();
                for (Object next2 : iterable2) {
                    PeerRecord other = (PeerRecord) next2;
                    if (!SharedHelpers.safeEquals(other.key, str2) || !SharedHelpers.safeEquals(other.scope, str)) {
                        arrayList2.add(next2);
                    }
                }
                TaggedSelector selector = new TaggedSelector((byte) 23);
                TaggedComparator comparator = new TaggedComparator((byte) 10);
                comparator.selector = selector;
                VarHandle.storeStoreFence();
                return AppState.copy(appState2, null, null, null, CollectionUtils.take(100, CollectionUtils.sortedWith(CollectionUtils.plus(arrayList2, record), comparator)), null, null, null, null, null, null, 0L, 0L, 0L, 32735);
            case 23:
                PeerInfo peerInfo = (PeerInfo) obj3;
                PropertyWriter writer = (PropertyWriter) obj;
                // Writes the peer string under the name "peer".
                SharedHelpers.addStringTo(writer, "peer", peerInfo.peer);
                return Unit.VALUE;
            case 24:
                ConnectionHolder connectionHolder = (ConnectionHolder) obj3;
                Callback transform = (Callback) obj;
                // A retry runs the transform again, so it can be invoked more than once for a
                // single update.
                StateCell stateCell = connectionHolder.connectionState;
                Object value;
                // Retries until the transformed value is stored without a concurrent change in between.
                while (!stateCell.compareAndSet(value = stateCell.getValue(), (ConnectionStatus) transform.invoke((ConnectionStatus) value))) {
                }
                return Unit.VALUE;
            case 25:
                ScrollableTabData scrollableTabData = (ScrollableTabData) obj3;
                ItemBuilder itemBuilder = (ItemBuilder) obj;
                // Adds each line as a named item by stepping the wrapped delegate backward with
                // previous. The method returns from inside the loop once no previous element is
                // left.
                ListIterator listIterator = scrollableTabData.lines.listIterator(0);
                while (true) {
                    ReversedListIterator reversed = (ReversedListIterator) listIterator;
                    if (!((ListIterator) reversed.delegate).hasPrevious()) {
                        return Unit.VALUE;
                    }
                    SharedHelpers.addNamedItem(itemBuilder, (String) ((ListIterator) reversed.delegate).previous());
                }
            case 26:
                Drawable drawable = (Drawable) obj3;
                PaintScope paintScope = (PaintScope) obj;
                // Sizes the drawable to the whole scope, truncating width and height to ints, then
                // draws it onto the native canvas behind the scope. Example: a 100.7 by 50.2 size
                // gives bounds of 0, 0, 100, 50.
                CanvasHandle canvasHandle = paintScope.drawContext().canvas();
                // The size packs width and height as float bits in the high and low 32 bits.
                drawable.setBounds(0, 0, (int) Float.intBitsToFloat((int) (paintScope.size() >> 32)), (int) Float.intBitsToFloat((int) (paintScope.size() & 4294967295L)));
                drawable.draw(CanvasBridge.toNative(canvasHandle));
                return Unit.VALUE;
            case 27:
                ContextMenuBuilder builder = (ContextMenuBuilder) obj3;
                ((Callback) obj).invoke(builder);
                return Unit.VALUE;
            case 28:
                TaggedLambda taggedLambda = (TaggedLambda) obj3;
                TraversableNode node = (TraversableNode) obj;
                // Only context-menu data nodes are accepted: their menu data goes to the captured
                // lambda and TRUE is returned. For any other node, reportError is called and, if
                // it returns, the result is null.
                if (node instanceof ContextMenuDataNode) {
                    taggedLambda.invoke(((ContextMenuDataNode) node).menuData);
                    obj2 = Boolean.TRUE;
                } else {
                    CoroutineGuard.reportError("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.");
                }
                return obj2;
            default:
                // Clamps the delta so the offset stays between 0 and the limit, applies it and
                // returns the delta actually applied. Example: offset 40, limit 50 and delta 20
                // give 10 and an offset of 50. Offset 5 and delta -8 give -5 and an offset of 0.
                BoundedOffset boundedOffset = (BoundedOffset) obj3;
                float floatValue2 = ((Float) obj).floatValue();
                AnimatableFloat offsetValue = boundedOffset.offset;
                float g3 = offsetValue.current() + floatValue2;
                AnimatableFloat limitValue = boundedOffset.limit;
                if (g3 > limitValue.current()) {
                    floatValue2 = limitValue.current() - offsetValue.current();
                } else if (g3 < 0.0f) {
                    floatValue2 = -offsetValue.current();
                }
                offsetValue.update(offsetValue.current() + floatValue2);
                return Float.valueOf(floatValue2);
        }
    }
}
