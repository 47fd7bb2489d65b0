/*
 * Dispatches one single-argument callback chosen by id, each acting on the receiver passed at
 * construction and cast to the type that branch expects. The branches switch a software update
 * channel, cancel press interactions when focus is lost, and forward coroutine, store and error
 * calls. Others collect launch and stop events, reduce a queue of steps by undo, redo and pruning
 * rules, handle key presses for text editing, and rename a VPN connection. Most branches return
 * Unit; the key branch returns whether the event was handled, and the forwarding branches return
 * what the callee returns.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class MultiActionLambda extends IntOperation implements Action {
    /**
     * Fixed at construction; it selects the branch in invoke, and any value not listed there runs
     * the default branch.
     */
    public final byte id;

    public MultiActionLambda(int arity, Object receiver, Class owner, String name, String signature, int flags, byte id) {
        super(arity, receiver, owner, name, signature, flags);
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        byte id = this.id;
        boolean handled = false;
        Object unit = Unit.INSTANCE;
        TextLayout noLayout = null;
        // receiver comes from the base class; each branch casts it to its own type, so an id that
        // does not match the receiver fails with ClassCastException.
        Object target = receiver;
        switch (id) {
            case 0: {
                ChannelSelection channelSelection = (ChannelSelection) obj;
                channelSelection.getClass();
                SoftwareUpdateManager softwareUpdateManager = (SoftwareUpdateManager) target;
                softwareUpdateManager.getClass();
                // Nothing happens when the channel is already current, when inProgress is set, or
                // when the status is anything other than IDLE or READY.
                if (channelSelection != softwareUpdateManager.currentState().channel) {
                    UpdateStatus status = softwareUpdateManager.currentState().status;
                    if ((status == UpdateStatus.IDLE || status == UpdateStatus.READY) && !softwareUpdateManager.inProgress) {
                        // Stores the new channel and drops the cached check time, latest stamp and
                        // available update, so nothing from the old channel survives; commit
                        // writes synchronously before the file and state are reset.
                        SharedPreferences.Editor editor = softwareUpdateManager.settings.preferences.edit();
                        editor.putString("softwareUpdateChannel", channelSelection.key);
                        editor.remove("softwareUpdateCheckedAt");
                        editor.remove("softwareUpdateLatestStamp");
                        editor.remove("availableSoftwareUpdate");
                        editor.commit();
                        File downloadedFile = softwareUpdateManager.downloadedFile;
                        if (downloadedFile != null) {
                            downloadedFile.delete();
                        }
                        softwareUpdateManager.downloadedFile = null;
                        softwareUpdateManager.availableUpdate = null;
                        StateHolder stateFlow = softwareUpdateManager.stateFlow;
                        // The state is rebuilt for the new channel before checkForUpdates(true)
                        // starts a fresh check.
                        UpdateState newState = new UpdateState(channelSelection, null, false, null, 254);
                        stateFlow.getClass();
                        stateFlow.update(null, newState);
                        softwareUpdateManager.checkForUpdates(true);
                    }
                }
                return unit;
            }
            case 1: {
                boolean focused = (Boolean) obj;
                Session session = (Session) target;
                PressInteractionMap pressInteractions = session.pressInteractions;
                if (focused) {
                    session.onFocusGained();
                } else {
                    // Cancellation jobs are launched only when an interaction source exists, but
                    // the map and the current press are cleared in both cases.
                    if (session.interactionSource != null) {
                        Object[] values = pressInteractions.values;
                        long[] metadata = pressInteractions.metadata;
                        int lastGroup = metadata.length - 2;
                        // Walks the open-addressing table eight slots at a time and visits every occupied slot.
                        if (lastGroup >= 0) {
                            int group = 0;
                            while (true) {
                                long word = metadata[group];
                                // The test is false only when every control byte has its high bit
                                // set and its lowest bit clear; since bytes with the high bit set
                                // are not occupied, such a group is skipped whole.
                                if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                    // Gives 8 for every group before the last and 7 for the last
                                    // one: with group 0 and lastGroup 2, ~(0 - 2) is 1 and 1 >>>
                                    // 31 is 0; with group 2, ~0 is -1 and -1 >>> 31 is 1.
                                    int slotCount = 8 - (~(group - lastGroup) >>> 31);
                                    for (int slot = 0; slot < slotCount; slot++) {
                                        if ((0xffL & word) < 128L) {
                                            // The slot index is group * 8 + slot; each launched
                                            // block receives its own PressEvent before the map is
                                            // cleared below.
                                            PressEvent press = (PressEvent) values[(group << 3) + slot];
                                            Coroutines.launch(session.coroutineScope(), null, null, new PressCancelBlock(session, press, null, (byte) 0), 3);
                                        }
                                        // Shifts the next control byte into the low eight bits.
                                        word >>= 8;
                                    }
                                    // A short group can only be the last one, so the walk ends
                                    // here.
                                    if (slotCount != 8) {
                                        break;
                                    }
                                }
                                if (group == lastGroup) {
                                    break;
                                }
                                group++;
                            }
                        }
                        PressEvent currentPress = session.currentPress;
                        if (currentPress != null) {
                            Coroutines.launch(session.coroutineScope(), null, null, new PressCancelBlock(session, currentPress, null, (byte) 1), 3);
                        }
                    }
                    pressInteractions.clear();
                    session.currentPress = null;
                    session.onFocusLost();
                }
                return unit;
            }
            case 2: {
                Continuation continuation = (Continuation) obj;
                ScopeHolder scopeHolder = (ScopeHolder) target;
                scopeHolder.getClass();
                // The result of coroutineScope is returned unchanged, and it may be the suspension
                // marker.
                return ScopeBuilders.coroutineScope(new ScopeAction(scopeHolder, null, (byte) 18), continuation);
            }
            case 3: {
                List events = (List) obj;
                events.getClass();
                Collector collector = (Collector) target;
                collector.getClass();
                // Events are handled in list order: a stop cancels the collector, a launch starts
                // an EventJob undispatched in the collector's scope, and any other event is
                // ignored.
                for (CollectorEvent event : (List<CollectorEvent>) events) {
                    if (event instanceof StopEvent) {
                        collector.cancel(null);
                        continue;
                    }
                    if (event instanceof LaunchEvent) {
                        Scope scope = collector.scope;
                        LaunchMode mode = LaunchMode.UNDISPATCHED;
                        LaunchEvent launchEvent = (LaunchEvent) event;
                        Coroutines.launch(scope, null, mode, new EventJob(launchEvent, null, (byte) 1), 1);
                    }
                }
                return unit;
            }
            case 4: {
                ((Set) obj).getClass();
                LockedMap lockedMap = (LockedMap) target;
                ReentrantLock lock = lockedMap.lock;
                lock.lock();
                // The values are copied while the lock is held so that the iteration below runs
                // without it; an empty map returns Unit.
                Iterable snapshot;
                try {
                    snapshot = IterableUtils.toList((Iterable) lockedMap.entries.values());
                } finally {
                    lock.unlock();
                }
                Iterator iterator = snapshot.iterator();
                if (iterator.hasNext()) {
                    ((Subscriber) iterator.next()).getClass();
                    throw null;
                }
                return unit;
            }
            case 5: {
                Throwable error = (Throwable) obj;
                ((FailureHandler) target).onError(error);
                return unit;
            }
            case 6: {
                List steps = (List) obj;
                steps.getClass();
                ((Reducer) target).getClass();
                // Moves every undo step to the front while keeping their order: for undo steps U1,
                // U2 the reversed list is U2, U1, and inserting each at index 0 leaves U1, U2
                // first.
                ArrayList undoSteps = new ArrayList<>();
                Iterator iterator = steps.iterator();
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    if ((Step) next instanceof StepUndo) {
                        undoSteps.add(next);
                    }
                }
                steps.removeAll(undoSteps);
                for (Step undoStep : (List<Step>) IterableUtils.reversed(undoSteps)) {
                    steps.add(0, undoStep);
                }
                // Scans backwards for the last redo step; once previous() has returned it,
                // nextIndex() is that step's own index, and -1 means there is no redo step.
                ListIterator backIterator = steps.listIterator(steps.size());
                int redoIndex;
                while (true) {
                    if (!backIterator.hasPrevious()) {
                        redoIndex = -1;
                        break;
                    }
                    if ((Step) backIterator.previous() instanceof StepRedo) {
                        redoIndex = backIterator.nextIndex();
                        break;
                    }
                }
                // Everything before the last redo step is dropped and its signal is handed to that step.
                if (redoIndex > 0) {
                    Object found = steps.get(redoIndex);
                    found.getClass();
                    StepRedo lastRedo = (StepRedo) found;
                    // Removing index 0 redoIndex times leaves the redo step first: for U1, K, R
                    // the index is 2, so U1 and K are removed and K's signal reaches R. A redo
                    // step already at index 0 drops nothing.
                    for (int count = 0; count < redoIndex; count++) {
                        Step step = (Step) steps.remove(0);
                        Signal signal;
                        if (step instanceof KeyedStep) {
                            signal = ((KeyedStep) step).signal;
                        } else if (step instanceof StepRedo) {
                            signal = ((StepRedo) step).signal;
                        } else {
                            signal = null;
                        }
                        if (signal != null) {
                            SignalJob redoSignal = lastRedo.signal;
                            EventBus callback = new EventBus((byte) 3);
                            callback.value = signal;
                            // The fence keeps the field write ordered before the callback is
                            // handed on.
                            VarHandle.storeStoreFence();
                            redoSignal.onComplete(callback);
                        }
                        // Each dropped group step has its request completed with null.
                        if (step instanceof GroupStep) {
                            ((GroupStep) step).request.complete(null);
                        }
                    }
                }
                // A step is pruned when a later step supersedes it.
                Set prunedIndices = new LinkedHashSet<>();
                Iterator stepIterator = steps.iterator();
                int index = 0;
                while (stepIterator.hasNext()) {
                    int nextIndex = index + 1;
                    Step step = (Step) stepIterator.next();
                    Integer pruner;
                    search: {
                        // A group step is superseded by the first later keyed step whose id is in
                        // the set made of its own id plus its dependencies, or by a later group
                        // step chosen by the test below.
                        if (step instanceof GroupStep) {
                            GroupStep group = (GroupStep) step;
                            String stepId = group.request.id;
                            Set stepIds = IterableUtils.toSet(IterableUtils.plus(group.dependencies, IdKeys.of(stepId)));
                            int size = steps.size();
                            for (int later = nextIndex; later < size; later++) {
                                Step laterStep = (Step) steps.get(later);
                                boolean contains;
                                if (laterStep instanceof KeyedStep) {
                                    contains = stepIds.contains(IdKeys.of(((KeyedStep) laterStep).id));
                                } else if (laterStep instanceof GroupStep) {
                                    GroupStep laterGroup = (GroupStep) laterStep;
                                    String laterId = laterGroup.request.id;
                                    Set laterIds = IterableUtils.toSet(IterableUtils.plus(laterGroup.dependencies, IdKeys.of(laterId)));
                                    if (Preconditions.hasValue(stepId, laterId) || !stepIds.equals(laterIds)) {
                                        contains = true;
                                    } else {
                                        contains = false;
                                    }
                                } else {
                                    contains = false;
                                }
                                if (contains) {
                                    pruner = later;
                                    break search;
                                }
                            }
                        } else if (step instanceof KeyedStep) {
                            // A keyed step is superseded by the first later keyed step with the
                            // same id; steps of any other type are never pruned.
                            int size = steps.size();
                            for (int later = nextIndex; later < size; later++) {
                                Step laterStep = (Step) steps.get(later);
                                if (laterStep instanceof KeyedStep && Preconditions.hasValue(((KeyedStep) laterStep).id, ((KeyedStep) step).id)) {
                                    pruner = later;
                                    break search;
                                }
                            }
                        }
                        // Reached only when no later step matched.
                        pruner = null;
                    }
                    // Indices are only recorded at this point, so every later search still sees
                    // the full list.
                    if (pruner != null) {
                        Step prunedBy = (Step) steps.get(pruner);
                        Log.d("CXCP", step + " is pruned by " + prunedBy);
                        prunedIndices.add(index);
                        // When both steps are keyed, the superseded step is handed to the pruner's
                        // signal job.
                        if (step instanceof KeyedStep && prunedBy instanceof KeyedStep) {
                            SignalJob signal = ((KeyedStep) prunedBy).signal;
                            EventBus callback = new EventBus((byte) 4);
                            callback.value = (KeyedStep) step;
                            VarHandle.storeStoreFence();
                            signal.onComplete(callback);
                        }
                    }
                    index = nextIndex;
                }
                ArrayList removedSteps = new ArrayList<>();
                for (Number number : (List<Number>) IterableUtils.sorted(prunedIndices)) {
                    // Indices are sorted ascending, and each is shifted by the number of removals
                    // so far: pruning 1 and 3 removes index 1, then index 3 - 1 = 2, which is the
                    // original fourth step.
                    removedSteps.add(steps.remove(number.intValue() - removedSteps.size()));
                }
                int removedCount = removedSteps.size();
                int position = 0;
                while (position < removedCount) {
                    Object removed = removedSteps.get(position);
                    position++;
                    Step removedStep = (Step) removed;
                    // Group requests are completed only after the list has reached its final form.
                    if (removedStep instanceof GroupStep) {
                        ((GroupStep) removedStep).request.complete(null);
                    }
                }
                return unit;
            }
            case 7: {
                Request request = (Request) obj;
                request.getClass();
                // Forwards the request and returns whatever the store returns.
                return ((Store) target).handle(request);
            }
            case 8: {
                Request request2 = (Request) obj;
                request2.getClass();
                // Same forwarding as the branch above.
                return ((Store) target).handle(request2);
            }
            case 9: {
                long position = ((SignalEvent) obj).position;
                Holder holder = (Holder) target;
                holder.getClass();
                Entry entry = (Entry) Preconditions.lookup(holder, ZipSourceKey.key);
                // Work is launched only when the holder has an Entry under ZipSourceKey.key;
                // otherwise the position is ignored.
                if (entry != null) {
                    PositionCallback callback = new PositionCallback();
                    callback.holder = holder;
                    callback.position = position;
                    VarHandle.storeStoreFence();
                    // The callback captures the holder and the position, and the launched task
                    // receives both along with the entry.
                    Coroutines.launch(holder.coroutineScope(), null, null, new PositionTask(holder, position, entry, callback, null), 3);
                }
                return unit;
            }
            case 10: {
                Action action = (Action) obj;
                ((ShutdownController) target).hooks.add(action);
                return unit;
            }
            case 11: {
                KeyEvent event = ((KeyWrapper) obj).event;
                KeyHandler keyHandler = (KeyHandler) target;
                EditState editState = keyHandler.editState;
                boolean editable = keyHandler.editable;
                Key key;
                // Only a key-down event (action 0) carrying a non-control character can produce
                // typed text.
                if (event.getAction() == 0 && !Character.isISOControl(event.getUnicodeChar())) {
                    DeadKeyCombiner deadKeys = keyHandler.deadKeys;
                    deadKeys.getClass();
                    int unicodeChar = event.getUnicodeChar();
                    Integer codePoint;
                    // A flagged character is a dead key; it is kept and combined with the next character.
                    if ((0x80000000 & unicodeChar) != 0) {
                        deadKeys.pendingDeadChar = unicodeChar & 0x7fffffff;
                        codePoint = null;
                    } else {
                        Integer pending = deadKeys.pendingDeadChar;
                        if (pending != null) {
                            deadKeys.pendingDeadChar = null;
                            // getDeadChar returns 0 when the accent and the character do not
                            // combine; in that case the plain character is typed and the accent is
                            // dropped.
                            int deadChar = KeyCharacterMap.getDeadChar(pending, unicodeChar);
                            Integer combined = deadChar;
                            if (deadChar == 0) {
                                combined = null;
                            }
                            codePoint = combined != null ? combined.intValue() : unicodeChar;
                        } else {
                            codePoint = unicodeChar;
                        }
                    }
                    // A null code point means a dead key was just stored, so no text key is built
                    // and the event goes on to the binding lookup.
                    if (codePoint != null) {
                        int intValue = codePoint;
                        String text = new StringBuilder().appendCodePoint(intValue).toString();
                        key = new Key(1, text);
                    } else {
                        key = null;
                    }
                } else {
                    key = null;
                }
                if (key != null) {
                    // Typed text is applied only when the field is editable; otherwise handled
                    // stays false and no binding is tried.
                    if (editable) {
                        keyHandler.applyCommands(CollectionUtils.listOf(key));
                        editState.pending = null;
                        handled = true;
                    }
                } else if (DeviceIds.keyEventType(event) == 2) {
                    KeyBinding binding = keyHandler.keyMappings.map(event);
                    // A binding that requires editing is ignored unless the field is editable.
                    if (binding != null && (!binding.requiresEditing || editable)) {
                        BooleanHolder result = new BooleanHolder();
                        // result starts as true and is passed to the key action; handled returns
                        // whatever value it holds after the action runs.
                        result.value = true;
                        KeyAction keyAction = new KeyAction((byte) 23);
                        keyAction.binding = binding;
                        keyAction.handler = keyHandler;
                        keyAction.result = result;
                        VarHandle.storeStoreFence();
                        TextValue value = keyHandler.value;
                        AnnotatedText text = value.text;
                        OffsetMapper offsetMapping = keyHandler.offsetMapping;
                        LayoutResult layoutResult = keyHandler.layoutState.getLayoutResult();
                        long selection = value.selection;
                        TextLayout layout = layoutResult != null ? layoutResult.layout : noLayout;
                        // The context starts from the current text and selection so the action can
                        // move the selection against the layout, which is null when no layout
                        // result exists.
                        SelectionContext selectionContext = new SelectionContext();
                        selectionContext.originalText = text;
                        selectionContext.originalSelection = selection;
                        selectionContext.layout = layout;
                        selectionContext.offsetMapping = offsetMapping;
                        selectionContext.editState = editState;
                        selectionContext.selection = selection;
                        selectionContext.text = text;
                        selectionContext.value = value;
                        selectionContext.layoutResult = layoutResult;
                        VarHandle.storeStoreFence();
                        keyAction.invoke(selectionContext);
                        if (!TextRanges.equal(selectionContext.selection, selection) || !Preconditions.hasValue(text, text)) {
                            keyHandler.onValueChange.invoke(TextValue.copy(value, text, selectionContext.selection, 4));
                        }
                        // Marked as changed whenever a binding ran, even if the selection did not
                        // move.
                        keyHandler.tracker.changed = true;
                        handled = result.value;
                    }
                }
                return handled;
            }
            case 12: {
                String label = (String) obj;
                VpnController vpnController = (VpnController) target;
                vpnController.getClass();
                NameUpdater nameUpdater = new NameUpdater((byte) 22);
                nameUpdater.name = label;
                VarHandle.storeStoreFence();
                // The name is always updated; the stored and published connection information
                // changes only while the connection is connected or reconnecting.
                vpnController.updateState(nameUpdater);
                ConnectionInformation currentState = (ConnectionInformation) VpnGlobals.status.state.getValue();
                ConnectionState connectionState = currentState.state;
                connectionState.getClass();
                if (connectionState == ConnectionState.CONNECTED || connectionState == ConnectionState.RECONNECTING) {
                    ConnectionInformation updatedState = ConnectionInformation.create(currentState, null, null, null, label, null, 0L, 0L, 0L, 503);
                    // The updated information is saved before it is published to connectionFlow.
                    vpnController.access.save(updatedState);
                    StateHolder connectionFlow = VpnGlobals.connectionFlow;
                    connectionFlow.getClass();
                    connectionFlow.update(null, updatedState);
                }
                return unit;
            }
            default: {
                Continuation continuation = (Continuation) obj;
                StateWorker worker = (StateWorker) target;
                worker.getClass();
                // Reading the field makes sure the dispatcher holder is initialized.
                Dispatcher dispatcher = DispatcherHolder.defaultDispatcher;
                // Runs StateInput for the worker on IoContext.DEFAULT and suspends the caller
                // until it finishes.
                Object result = Coroutines.withContext(IoContext.DEFAULT, new StateInput(worker, null, (byte) 2), continuation);
                // Returns the suspension marker when the work suspends; otherwise its result is
                // discarded and Unit is returned.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
            }
        }
    }
}
