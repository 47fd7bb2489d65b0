/*
 * Implements one dispatch entry that, depending on the kind fixed at construction, casts the bound
 * target and the argument to the types that kind expects and performs one operation. The
 * operations are: switching a software-update channel, ending or enabling press interactions,
 * running commands, reordering and pruning a queue of requests, turning key events into text
 * edits, updating a connection setting, or starting background work. dispatch reads kind and
 * target once, so a kind paired with the wrong target type fails with a ClassCastException. Most
 * branches return EmptyResult.INSTANCE, some return the result of the call they delegate to, and
 * kind 12 returns whether the key event was consumed.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs one of several callbacks against the bound target, chosen by {@code kind}.
 */
public final class KindedTask extends ContinuationBase implements Invokable {
	/**
	 * Selects the branch of dispatch: values 0 to 13 have their own cases, with 8 and 9 sharing
	 * one, and any other value takes the default branch.
	 */
	public final byte kind;

	/**
	 * Passes the first six arguments unchanged to ContinuationBase, which holds the target read by
	 * dispatch.
	 */
	public KindedTask(int allocFor, Object target, Class context, String owner, String interfaceList, int allocated, byte kind) {
		super(allocFor, target, context, owner, interfaceList, allocated);
		this.kind = kind;
	}

	@Override
	public final Object dispatch(Object arg) {
		byte kind = this.kind;
		Object target = this.target;

		switch (kind) {
			case 0: {
				// Kind 0 acts only when the channel differs from the current one, the status is
				// IDLE or READY and no install was requested; otherwise it just returns
				// EmptyResult.
				UpdateChannel channel = (UpdateChannel) arg;
				channel.getClass();
				UpdateManager self = (UpdateManager) target;
				self.getClass();

				if (channel != self.getState().channel) {
					UpdateStatus phase = self.getState().status;

					if ((phase == UpdateStatus.IDLE || phase == UpdateStatus.READY) && !self.installRequested) {
						// The new channel is stored and the cached check time, latest stamp and
						// available update are removed; commit writes synchronously, so the
						// preferences are saved before the check job starts.
						SharedPreferences.Editor editor = self.prefs.preferences.edit();
						editor.putString("softwareUpdateChannel", channel.key);
						editor.remove("softwareUpdateCheckedAt");
						editor.remove("softwareUpdateLatestStamp");
						editor.remove("availableSoftwareUpdate");
						editor.commit();

						// The downloaded file belongs to the old channel, so it is deleted and
						// both the file reference and the last check time are cleared.
						if (self.downloadedApk != null) {
							self.downloadedApk.delete();
						}
						self.downloadedApk = null;
						self.lastCheckedAt = null;
						MutableStateStore store = self.state;
						// Publishes a fresh state that carries only the new channel, then starts a
						// new check with true.
						UpdateState newState = new UpdateState(channel, null, false, null, 254);
						store.getClass();
						store.update(null, newState);
						self.startCheckJob(true);
					}
				}
				return EmptyResult.INSTANCE;
			}

			case 1: {
				// Kind 1: true re-enables interactions. False launches an InteractionTask of kind
				// 0 for each element of pressedKeys and one of kind 1 for a pending press, but
				// only while interactionSource is set.
				boolean endpointChanged = (Boolean) arg;
				ClickableNode p = (ClickableNode) target;
				ObjectSet finishers = p.pressedKeys;

				if (endpointChanged) {
					p.enableInteractions();
				}
				else {
					if (p.interactionSource != null) {
						// Walk the occupied slots of the set, eight metadata bytes per group
						Object[] elements = finishers.elements;
						long[] metadata = finishers.metadata;
						// metadata holds one long per group of eight slots; lastGroup is the final
						// group to scan, and an array shorter than two longs is not scanned.
						int lastGroup = metadata.length - 2;

						if (lastGroup >= 0) {
							int group = 0;

							while (true) {
								long word = metadata[group];

								// The test is false only when every byte has bit 7 set and bit 0
								// clear, so such groups are skipped without visiting their slots.
								if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
									// Groups before lastGroup get 8 slots and lastGroup gets 7.
									// With lastGroup 2, group 0 gives ~(0-2) = 1, which shifts to
									// 0, so 8 slots; group 2 gives ~0 = -1, which shifts to 1, so
									// 7 slots.
									int slots = 8 - (~(group - lastGroup) >>> 31);

									for (int slot = 0; slot < slots; slot++) {
										// A low byte under 128 marks an occupied slot, and the
										// word shifts one byte per slot, so slot 3 of group 2
										// reads element (2<<3)+3 = 19.
										if ((0xffL & word) < 128L) {
											InteractionEvent it = (InteractionEvent) elements[(group << 3) + slot];
											CoroutineLauncher.launch(p.getScope(), null, null, new InteractionTask(p, it, null, (byte) 0), 3);
										}
										word >>= 8;
									}

									// The shorter final group ends the scan here; if that group
									// was skipped, the group == lastGroup check ends it instead.
									if (slots != 8) {
										break;
									}
								}

								if (group == lastGroup) {
									break;
								}
								group++;
							}
						}

						// The pending press gets its own task of kind 1, launched after those for
						// the set elements.
						InteractionEvent pending = p.pressInteraction;

						if (pending != null) {
							CoroutineLauncher.launch(p.getScope(), null, null, new InteractionTask(p, pending, null, (byte) 1), 3);
						}
					}

					// Clearing and disabling run whether or not interactionSource was set, so no
					// presses remain recorded once interactions are disabled.
					finishers.clear();
					p.pressInteraction = null;
					p.disableInteractions();
				}

				return EmptyResult.INSTANCE;
			}

			case 2: {
				// Kind 2 returns whatever runScoped returns for a ScopedTask on the scope, so the
				// caller sees that value unchanged.
				Resumable completion = (Resumable) arg;
				ScopeOwner scope = (ScopeOwner) target;
				scope.getClass();

				return SchedulerUtils.runScoped(new ScopedTask(scope, null, (byte) 18), completion);
			}

			case 3: {
				// Kind 3 handles commands in list order: ResetCommand resets the processor,
				// LaunchCommand launches a CommandTask started UNDISPATCHED on the processor's
				// scope, and other command types are ignored.
				List bundle = (List) arg;
				bundle.getClass();
				CommandProcessor p = (CommandProcessor) target;
				p.getClass();

				for (Object item : bundle) {
					Command it = (Command) item;
					if (it instanceof ResetCommand) {
						p.reset(null);
					}
					else if (it instanceof LaunchCommand) {
						LaunchCommand launch = (LaunchCommand) it;
						CoroutineLauncher.launch(p.scope, null, StartMode.UNDISPATCHED, new CommandTask(launch, null, (byte) 1), 1);
					}
				}

				return EmptyResult.INSTANCE;
			}

			case 4: {
				((Set) arg).getClass();
				// Kind 4 builds a list from the listener values while holding the lock and walks
				// it only after unlock, so the loop runs without the lock held.
				ListenerRegistry p = (ListenerRegistry) target;
				ReentrantLock lock = p.lock;
				lock.lock();
				Iterable listeners;

				try {
					listeners = ListUtils.toList((Iterable) p.listeners.values());
				}
				finally {
					lock.unlock();
				}

				for (Object item : listeners) {
					Listener it = (Listener) item;
					it.getClass();

					throw null;
				}

				return EmptyResult.INSTANCE;
			}

			case 5: {
				((FailureHandler) target).onFailure((Throwable) arg);
				return EmptyResult.INSTANCE;
			}

			case 6: {
				// Kind 6 edits the given list in place in four steps. Priority requests move to
				// the front, everything before the last barrier is dropped, requests with a later
				// conflicting one are pruned, and pruned sessions are finished.
				List itemsSnap = (List) arg;
				itemsSnap.getClass();
				RequestPruner p = (RequestPruner) target;
				p.getClass();
				ArrayList snapshot = new ArrayList();
				Iterator iterator = itemsSnap.iterator();

				while (iterator.hasNext()) {
					Object next = iterator.next();

					if ((QueuedRequest) next instanceof PriorityRequest) {
						snapshot.add(next);
					}
				}

				// Priority requests move to the front, keeping their order
				itemsSnap.removeAll(snapshot);
				// Inserting the reversed list at index 0 one at a time restores the original
				// order: [A, P1, B, P2] becomes [A, B], then P2 and then P1 are inserted, giving
				// [P1, P2, A, B].
				List reverseSnap = ListUtils.reversed(snapshot);

				for (QueuedRequest request : (List<QueuedRequest>) reverseSnap) {
					itemsSnap.add(0, request);
				}

				// The walk runs from the end; after previous() returns a barrier, nextIndex() is
				// that barrier's index, and -1 means the list holds no barrier.
				ListIterator backwards = itemsSnap.listIterator(itemsSnap.size());
				int baselineIndex;

				while (true) {
					if (!backwards.hasPrevious()) {
						baselineIndex = -1;
						break;
					}

					if ((QueuedRequest) backwards.previous() instanceof BarrierRequest) {
						baselineIndex = backwards.nextIndex();
						break;
					}
				}

				// Everything before the last barrier is dropped and chained to it
				if (baselineIndex > 0) {
					Object obj = itemsSnap.get(baselineIndex);
					obj.getClass();
					BarrierRequest baseline = (BarrierRequest) obj;

					// A barrier at index 0 or no barrier drops nothing. With the barrier at 3,
					// index 0 is removed three times, taking the three items before it and leaving
					// the barrier first.
					for (int i = 0; i < baselineIndex; i++) {
						QueuedRequest item = (QueuedRequest) itemsSnap.remove(0);

						// A dropped keyed or barrier request has its deferred placed in a
						// CompletionCallback registered on the barrier's deferred; the fence
						// orders the value write before the callback is handed over.
						Completion boughtItem;
						if (item instanceof KeyedRequest) {
							boughtItem = ((KeyedRequest) item).deferred;
						}
						else if (item instanceof BarrierRequest) {
							boughtItem = ((BarrierRequest) item).deferred;
						}
						else {
							boughtItem = null;
						}

						if (boughtItem != null) {
							CompletableResult barrier = baseline.deferred;
							CompletionCallback event = new CompletionCallback((byte) 3);
							event.value = boughtItem;
							VarHandle.storeStoreFence();
							barrier.onComplete(event);
						}

						// A dropped session request also has its session finished.
						if (item instanceof SessionRequest) {
							((SessionRequest) item).session.finish(null);
						}
					}
				}

				// pruned collects the positions of requests that have a conflicting later request;
				// the list is not changed until the scan ends, so these positions stay valid.
				Set pruned = new LinkedHashSet();
				iterator = itemsSnap.iterator();
				int index = 0;

				while (iterator.hasNext()) {
					int j = index + 1;
					QueuedRequest item = (QueuedRequest) iterator.next();
					Integer conflictIndex = null;
					Set bgConSet;

					if (item instanceof SessionRequest) {
						SessionRequest session = (SessionRequest) item;
						String bgConSetSnap = session.session.id;
						// A session's key set is its keys plus a StreamKey for its own id. A later
						// keyed request conflicts when its key is in that set; a later session is
						// checked by comparing ids and key sets.
						bgConSet = ListUtils.toSet(ListUtils.plus(session.keys, StreamKey.of(bgConSetSnap)));
						int size = itemsSnap.size();

						// Only the first conflicting later request, the one at the lowest index,
						// is recorded.
						for (int k = j; k < size; k++) {
							QueuedRequest matchedItem = (QueuedRequest) itemsSnap.get(k);
							boolean isMatch = false;

							if (matchedItem instanceof KeyedRequest) {
								isMatch = bgConSet.contains(StreamKey.of(((KeyedRequest) matchedItem).key));
							}
							else if (matchedItem instanceof SessionRequest) {
								SessionRequest other = (SessionRequest) matchedItem;
								String otherBgDefKey = other.session.id;
								Set otherBgConSet = ListUtils.toSet(ListUtils.plus(other.keys, StreamKey.of(otherBgDefKey)));
								isMatch = CollectionUtils.areEqual(bgConSetSnap, otherBgDefKey) || !bgConSet.equals(otherBgConSet);
							}

							if (isMatch) {
								conflictIndex = k;
								break;
							}
						}
					}
					else if (item instanceof KeyedRequest) {
						int size = itemsSnap.size();

						// A keyed request conflicts only with a later keyed request that has an
						// equal key.
						for (int k = j; k < size; k++) {
							QueuedRequest matchedItem = (QueuedRequest) itemsSnap.get(k);

							if (matchedItem instanceof KeyedRequest && CollectionUtils.areEqual(((KeyedRequest) matchedItem).key, ((KeyedRequest) item).key)) {
								conflictIndex = k;
								break;
							}
						}
					}

					if (conflictIndex != null) {
						QueuedRequest conflictItem = (QueuedRequest) itemsSnap.get(conflictIndex);
						Log.d("CXCP", item + " is pruned by " + conflictItem);
						pruned.add(index);
						// When both requests are keyed, the later request's deferred receives a
						// callback carrying the pruned request.
						if (item instanceof KeyedRequest && conflictItem instanceof KeyedRequest) {
							CompletableResult later = ((KeyedRequest) conflictItem).deferred;
							CompletionCallback event = new CompletionCallback((byte) 4);
							event.value = (KeyedRequest) item;
							VarHandle.storeStoreFence();
							later.onComplete(event);
						}
					}

					// index stays the item's position in the list as it was before any removal.
					index = j;
				}

				// Indices are sorted, so each earlier removal shifts the next one down by one
				ArrayList removed = new ArrayList();

				for (Number number : (List<Number>) ListUtils.sorted(pruned)) {
					// For pruned positions 1 and 3, position 1 is removed first and then 3 - 1 =
					// 2.
					removed.add(itemsSnap.remove(number.intValue() - removed.size()));
				}

				int removedCount = removed.size();

				// Removal and finishing are separate passes, so every pruned entry is out of the
				// list before any session is finished.
				for (int i = 0; i < removedCount; i++) {
					QueuedRequest item = (QueuedRequest) removed.get(i);

					if (item instanceof SessionRequest) {
						((SessionRequest) item).session.finish(null);
					}
				}

				return EmptyResult.INSTANCE;
			}

			case 7: {
				// Kind 7 returns whatever the target's open returns for the entry.
				ServerEntry snapshot = (ServerEntry) arg;
				snapshot.getClass();
				return ((ConnectRequest) target).open(snapshot);
			}

			case 8:
			case 9: {
				// Kinds 8 and 9 make the same call and return its result.
				return ((PageController) target).show((PageEntry) arg);
			}

			case 10: {
				// Kind 10 reads the position as the packed long from the argument; a PressTask is
				// launched on the node's scope only when the BODY local resolves, and otherwise
				// nothing happens.
				long position = ((TimeUtils) arg).packedValue;
				TapNode node = (TapNode) target;
				node.getClass();
				BodyFunction actualAndHierarchyOnly = (BodyFunction) NodeLocals.current(node, Locals.BODY);

				if (actualAndHierarchyOnly != null) {
					PressState job = new PressState();
					job.node = node;
					job.position = position;
					VarHandle.storeStoreFence();
					CoroutineLauncher.launch(node.getScope(), null, null, new PressTask(node, position, actualAndHierarchyOnly, job, null), 3);
				}

				return EmptyResult.INSTANCE;
			}

			case 11: {
				CallbackHost host = (CallbackHost) target;
				// Kind 11 adds the argument to the host's callbacks.
				host.callbacks.add((Invokable) arg);
				return EmptyResult.INSTANCE;
			}

			case 12: {
				// Kind 12 returns whether the key event was consumed: a printable key-down commits
				// text, otherwise a mapped command edits the selection or text, and anything else
				// is left unconsumed.
				KeyEvent keyEvent = ((KeyInput) arg).nativeEvent;
				TextKeyInput p = (TextKeyInput) target;
				UndoState undo = p.undoState;
				boolean noTextContentSnap = p.editable;
				boolean consumed = false;
				CommitText swipeResult = null;

				// Action 0 is KeyEvent.ACTION_DOWN; control characters skip this block and go to
				// the command mapping below.
				if (keyEvent.getAction() == 0 && !Character.isISOControl(keyEvent.getUnicodeChar())) {
					DeadKeyCombiner combiner = p.deadKeys;
					combiner.getClass();
					int codePoint = keyEvent.getUnicodeChar();
					Integer combined;

					// A set top bit marks a dead key, which is kept until the next character
					if ((codePoint & Integer.MIN_VALUE) != 0) {
						combiner.deadChar = codePoint & Integer.MAX_VALUE;
						combined = null;
					}
					else {
						// A pending dead key is cleared here in every case. getDeadChar returns 0
						// when the pair has no composed form, and then the plain character is
						// committed and the accent is dropped.
						Integer pendingDead = combiner.deadChar;
						if (pendingDead != null) {
							combiner.deadChar = null;
							Integer accent = KeyCharacterMap.getDeadChar(pendingDead, codePoint);
							if (accent == 0) {
								accent = null;
							}
							combined = Integer.valueOf(accent != null ? accent : codePoint);
						}
						else {
							combined = Integer.valueOf(codePoint);
						}
					}

					if (combined != null) {
						String unicodeChar = (new StringBuilder()).appendCodePoint(combined).toString();
						swipeResult = new CommitText(1, unicodeChar);
					}
				}

				// Text is committed only when the input is editable; a printable key on a
				// read-only input returns false without trying the command mapping.
				if (swipeResult != null) {
					if (noTextContentSnap) {
						p.apply(CollectionUtils.listOf(swipeResult));
						undo.pending = null;
						consumed = true;
					}
				}
				else if (KeyEvents.getType(keyEvent) == 2) {
					KeyCommand command = p.keyMapping.map(keyEvent);

					// A command that edits text is ignored on a read-only input; commands whose
					// editsText is false still run.
					if (command != null && (!command.editsText || noTextContentSnap)) {
						BoolHolder handled = new BoolHolder();
						// handled starts true, so the event counts as consumed unless the
						// dispatched action changes it.
						handled.value = true;

						CommandAction operation = new CommandAction((byte) 24);
						operation.command = command;
						operation.input = p;
						operation.result = handled;
						VarHandle.storeStoreFence();
						TextValue value = p.value;
						AnnotatedText key = value.text;
						OffsetMap queuedSnap = p.offsetMapping;
						LayoutProxy proxy = p.layoutHolder.get();
						long eventId = value.selection;
						LayoutResult delegateRef = proxy != null ? proxy.result : null;
						// The editor starts from the current text, selection, layout and offset
						// mapping; the operation dispatches on it and leaves the resulting
						// selection in editor.selection.
						SelectionEditor editor = new SelectionEditor();
						editor.originalText = key;
						editor.originalSelection = eventId;
						editor.layoutResult = delegateRef;
						editor.offsetMapping = queuedSnap;
						editor.undoState = undo;
						editor.selection = eventId;
						editor.text = key;
						editor.value = value;
						editor.layoutProxy = proxy;

						VarHandle.storeStoreFence();
						operation.dispatch(editor);

						// A copy of the value with the editor's selection goes to onValueChange
						// when the selection moved; the edit state is marked dirty in either case.
						if (!RangeUtils.same(editor.selection, eventId) || !CollectionUtils.areEqual(key, key)) {
							p.onValueChange.dispatch(TextValue.copy(value, key, editor.selection, 4));
						}

						p.editState.dirty = true;
						consumed = handled.value;
					}
				}

				return consumed;
			}

			case 13: {
				String snapshot = (String) arg;
				TunnelController controller = (TunnelController) target;
				controller.getClass();

				// Kind 13 first updates the controller's state with the string. The stored
				// connection state is copied with the string, saved and published only while the
				// status is CONNECTED or RECONNECTING.
				StateAction action = new StateAction((byte) 21);
				action.value = snapshot;
				VarHandle.storeStoreFence();
				controller.updateState(action);
				ConnectionState currentState = (ConnectionState) AppState.connection.flow.getValue();
				ConnectionStatus manyToOne = currentState.status;
				manyToOne.getClass();
				if (manyToOne == ConnectionStatus.CONNECTED || manyToOne == ConnectionStatus.RECONNECTING) {
					ConnectionState currentStateLoop = ConnectionState.copy(currentState, null, null, null, snapshot, null, 0L, 0L, 0L, 503);
					controller.settings.save(currentStateLoop);
					MutableStateStore store = AppState.stateStore;
					store.getClass();
					store.update(null, currentStateLoop);
				}

				return EmptyResult.INSTANCE;
			}

			default: {
				Resumable completion = (Resumable) arg;
				StoreOwner owner = (StoreOwner) target;
				owner.getClass();
				TaskDispatcher dispatcher = DispatcherHolder.DEFAULT;
				// The default kind runs a StoreTask on the background context; a suspension marker
				// is passed back to the caller, and any other result is replaced by EmptyResult.
				Object result = CoroutineLauncher.withContext(Contexts.BACKGROUND, new StoreTask(owner, null, (byte) 2), completion);
				return result == CoroutineMarker.COROUTINE_SUSPENDED ? result : EmptyResult.INSTANCE;
			}
		}
	}
}
