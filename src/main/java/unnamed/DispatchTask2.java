/*
 * Runs one of twenty-two numbered actions, or a default one, chosen by a kind byte, casting its
 * two inputs from the target and argument fields to whatever that kind expects. Callers create the
 * task with a kind, fill in target and argument, then call compute; the switch in compute is the
 * only logic. Most kinds perform a side effect and return Unit.INSTANCE, while a few return a
 * computed value: encoder output, a packed position or a Boolean. Several kinds build another
 * event or task object, fence the stores to its fields, and pass it to a controller or encoder.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.textclassifier.TextClassification;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DispatchTask2 implements ResultSupplier {

   /**
    * Fixed at construction; values 0 to 21 pick a case, and every other value, negatives included,
    * falls to the default navigation case.
    */
   public final byte kind;

   /**
    * First input of the selected action; its type depends on kind, and a mismatch surfaces as a
    * ClassCastException inside compute.
    */
   public Object target;
   /**
    * Second input, cast per kind like target; both must be set before compute runs.
    */
   public Object argument;

   public DispatchTask2(byte kind) {
      this.kind = kind;
   }

   /**
    * Returns Unit.INSTANCE for pure side effects, a Boolean for kind 12, encoder output for kinds
    * 1 and 5, a ProxyInfoFactory for kinds 6 and 16, and null when kinds 6, 16 or 18 take their
    * failure path.
    */
   @Override
   public final Object compute() {
      // Two packed NaN floats: no position available.
      long position = 9205357640488583168L;
      // Stays null unless a case assigns it, so the failure branches below return null.
      Object result = null;
      switch (this.kind) {
      case 0: {
         RocketStore store = (RocketStore) this.target;
         Completion completion = (Completion) this.argument;
         // Completion fires only when the counter has dropped to zero; otherwise this kind does
         // nothing.
         if (((Counter) store.resource).get() == 0) {
            completion.complete();
         }

         return Unit.INSTANCE;
      }
      case 1: {
         String name = (String) this.target;
         SessionHolder holder = (SessionHolder) this.argument;
         ProductKey key = ProductKey.DEFAULT;
         Option[] options = new Option[0];
         // The wrapper task carries the session holder; the fence orders that field write before
         // the task is handed to the encoder.
         Task task = new Task((byte) 29);
         task.target = holder;
         VarHandle.storeStoreFence();
         return SerialUtils.encode(name, key, options, task);
      }
      case 2:
         ((CallbackHolder) this.target).callback = (SuspendCallback) this.argument;
         return Unit.INSTANCE;
      case 3: {
         ScatterSlots slots = (ScatterSlots) this.target;
         ValueConsumer consumer = (ValueConsumer) this.argument;
         Object[] elements = slots.slots;
         long[] control = slots.control;
         // Index of the last control word visited; with fewer than two control words the loop is
         // skipped and nothing is consumed.
         int lastGroup = control.length - 2;
         if (lastGroup >= 0) {
            int group = 0;

            while (true) {
               long word = control[group];
               // Only groups that hold at least one occupied slot are visited.
               if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                  // Eight slots per group except the last: for group 3 with lastGroup 5, ~(-2) is
                  // 1 and shifts to 0, giving 8; for group 5, ~0 is -1 and shifts to 1, giving 7.
                  int count = 8 - (~(group - lastGroup) >>> 31);

                  for (int index = 0; index < count; index++) {
                     // A slot is occupied when its control byte has the high bit clear; the word
                     // is then shifted so the next slot's byte becomes the lowest.
                     if ((0xffL & word) < 128L) {
                        // Element index is group times eight plus slot, e.g. group 2, slot 5 reads
                        // elements[21].
                        consumer.accept(elements[(group << 3) + index]);
                     }

                     word >>= 8;
                  }

                  // A short count only happens on the last group, so the scan ends there.
                  if (count != 8) {
                     break;
                  }
               }

               if (group == lastGroup) {
                  break;
               }

               group++;
            }
         }

         return Unit.INSTANCE;
      }
      case 4: {
         CacheEntry3 entry = (CacheEntry3) this.target;
         ((MutableStateValue) this.argument).setValue(entry.value);
         return Unit.INSTANCE;
      }
      case 5: {
         String name = (String) this.target;
         DescriptorSource source = (DescriptorSource) this.argument;
         Identity identity = Identity.INSTANCE;
         Option[] options = new Option[0];
         // Same hand-off as kind 1, but with a descriptor builder carrying the source and the
         // identity key.
         SerialDescriptorBuilder builder = new SerialDescriptorBuilder((byte) 0);
         builder.descriptor = source;
         VarHandle.storeStoreFence();
         return SerialUtils.encode(name, identity, options, builder);
      }
      case 6: {
         Selectable selectable = (Selectable) this.target;
         // The packed container size is read up front; it feeds the offset computation below.
         long size = ((PackedSize) ((MutableStateValue) this.argument).getValue()).packed;
         SelectionInfo selection = selectable.getSelection();
         if (selection != null) {
            SelectionMode mode = selectable.getSelectionMode();
            int ordinal;
            // A null mode maps to -1 and, like a null selection, leaves position at its
            // unspecified value.
            if (mode == null) {
               ordinal = -1;
            } else {
               ordinal = CursorTypeMapping.$SwitchMap$unnamed$o41[mode.ordinal()];
            }

            if (ordinal != -1) {
               if (ordinal != 1) {
                  if (ordinal != 2) {
                     if (ordinal != 3) {
                        // Any mode value outside the mapped ones fails and returns null instead of
                        // a position.
                        Assertions.fail();
                        return result;
                     }

                     CoroutineGuard.fail("SelectionContainer does not support cursor");
                     return result;
                  }

                  // Mapped value 2 anchors the position at the selection end, value 1 at its
                  // start.
                  position = ChannelFactory.computeOffset(selectable, size, selection.end);
               } else {
                  position = ChannelFactory.computeOffset(selectable, size, selection.start);
               }
            }
         }

         // The position is wrapped whether or not it was computed.
         result = ProxyInfoFactory.create(position);
         return result;
      }
      case 7:
         ((Callback) this.target).invoke(((ValueWrapper) this.argument).value);
         return Unit.INSTANCE;
      case 8: {
         NetworkCallbackKey key = (NetworkCallbackKey) this.target;
         ConnectivityManager manager = (ConnectivityManager) this.argument;
         // Removal, the emptiness check and the teardown run as one step under the shared lock.
         synchronized (SharedNetworkState.LOCK) {
            Map callbacks = SharedNetworkState.CALLBACKS;
            callbacks.remove(key);
            // Only when the last key leaves is the shared callback unregistered and the cached
            // network, capabilities and registered flag reset.
            if (callbacks.isEmpty()) {
               WorkLogger.getInstance().debug(NetworkTags.TAG, "NetworkRequestConstraintController unregister shared callback");
               manager.unregisterNetworkCallback(SharedNetworkState.SHARED_CALLBACK);
               SharedNetworkState.lastNetwork = null;
               SharedNetworkState.lastCapabilities = null;
               SharedNetworkState.registered = false;
            }
         }

         return Unit.INSTANCE;
      }
      case 9: {
         ResultSupplier action = (ResultSupplier) this.target;
         ((MutableStateValue) this.argument).setValue(Boolean.FALSE);
         action.compute();
         return Unit.INSTANCE;
      }
      case 10: {
         LauncherBridge launcher = (LauncherBridge) this.target;
         ((MutableStateValue) this.argument).setValue(Boolean.FALSE);
         launcher.forwardToLauncher(new String[]{"image/png", "image/jpeg"});
         return Unit.INSTANCE;
      }
      case 11:
         ((LauncherBridge) this.target).forwardToLauncher(((PickerResult) this.argument).uris);
         return Unit.INSTANCE;
      case 12: {
         CameraInfoHolder holder = (CameraInfoHolder) this.target;
         List outputs = (List) this.argument;
         boolean matches = true;
         CameraOption option = CameraOptions.STREAM_USE;
         CameraInfoWrapper info = holder.info;
         // The getClass calls act as null checks on the camera info and the key.
         info.getClass();
         CameraCharacteristics.Key key = CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES;
         key.getClass();
         long[] useCases = (long[]) ((CharacteristicsAccessor) info).get(key);
         // Missing or empty use-case data means nothing can match, so the result is false.
         if (useCases != null && useCases.length != 0) {
            HashSet supported = new HashSet<>();
            for (long useCase : useCases) {
               supported.add(useCase);
            }

            // Returns true once every output's stream use case is found in the supported set; with
            // no outputs that happens at once, and the first miss exits to the false branch.
            Iterator iterator = outputs.iterator();

            do {
               if (!iterator.hasNext()) {
                  return matches;
               }
            } while (supported.contains(((ItemWrapper) iterator.next()).item.streamUseCase));
         }

         matches = false;
         return matches;
      }
      case 13: {
         ResultSupplier first = (ResultSupplier) this.target;
         ResultSupplier second = (ResultSupplier) this.argument;
         // Runs first, then second; an exception from first skips second.
         first.compute();
         second.compute();
         return Unit.INSTANCE;
      }
      case 14: {
         Context context = (Context) this.target;
         TextClassification classification = (TextClassification) this.argument;
         String text = classification.getText();
         // Request code comes from the text's hash, or 0 when the text is null.
         PendingIntent activity = PendingIntent.getActivity(context, text != null ? text.hashCode() : 0,
               classification.getIntent(), 201326592);
         try {
            activity.send(ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(1)
                  .toBundle());
         } catch (PendingIntent.CanceledException e) {
            // A cancelled intent is only logged; the action still returns Unit.
            Log.e(
               "TextClassification",
               "error sending pendingIntent: " + activity + " error: " + e
            );
         }

         return Unit.INSTANCE;
      }
      case 15: {
         CoroutineScope scope = (CoroutineScope) this.target;
         Callback callback = (Callback) this.argument;
         // Launches the location lambda, carrying the callback, in the given scope with
         // undispatched start.
         Radix.asyncDeferredWithDefaults(scope, null, CoroutineStart.UNDISPATCHED, new LocationSuspendLambda((byte) 0, null, callback), 1);
         return Unit.INSTANCE;
      }
      case 16: {
         TextFieldState state = (TextFieldState) this.target;
         long size = ((PackedSize) ((MutableStateValue) this.argument).getValue()).packed;
         ProxyInfoFactory rawOffset = state.getRawOffset();
         // Each missing piece (raw offset, non-empty selected text, mode, layout, line span,
         // layout text) leaves position unspecified.
         if (rawOffset != null) {
            long offset = rawOffset.packed;
            Identifier2 selectedText = state.getSelectedText();
            if (selectedText != null && selectedText.text.length() != 0) {
               SelectionMode mode = (SelectionMode) state.selectionMode.getValue();
               int ordinal;
               if (mode == null) {
                  ordinal = -1;
               } else {
                  ordinal = CursorSwitchMap.$SwitchMap$unnamed$o41[mode.ordinal()];
               }

               if (ordinal != -1) {
                  long rangeEdge;
                  // Mapped values 1 and 2 take the upper 32 bits of the packed selection range,
                  // value 3 the lower 32 bits; for a range packed as (4 << 32) | 9 these give 4
                  // and 9.
                  if (ordinal != 1 && ordinal != 2) {
                     if (ordinal != 3) {
                        // An unmapped mode value fails and returns null.
                        Assertions.fail();
                        return result;
                     }

                     long range = state.getSelectionRange().packedRange;
                     int rangeDefault = TextRanges.defaultValue;
                     rangeEdge = range & 0xffffffffL;
                  } else {
                     long range = state.getSelectionRange().packedRange;
                     int rangeDefault = TextRanges.defaultValue;
                     rangeEdge = range >> 32;
                  }

                  int handleOffset = (int) rangeEdge;
                  LayoutHolder layout = state.layout;
                  if (layout != null) {
                     LineSpan span = layout.getLineSpan();
                     if (span != null) {
                        LayoutHolder currentLayout = state.layout;
                        if (currentLayout != null) {
                           Identifier2 layoutText = currentLayout.data.text;
                           if (layoutText != null) {
                              // The handle offset is mapped through the offset mapping and clamped
                              // to the text length, e.g. mapped 57 with 40 characters gives 40.
                              int textOffset = ResultUtils.coerceIn(state.offsetMapping.mapOffset(handleOffset), 0, layoutText.text.length());
                              // The x coordinate is the float stored in the upper 32 bits of the
                              // bounds for the raw offset.
                              float x = Float.intBitsToFloat((int) (span.getBounds(offset) >> 32));
                              TextLineLayout lineLayout = span.wrapper;
                              LineMetrics metrics = lineLayout.metrics;
                              int line = metrics.getLineIndex(textOffset);
                              float left = lineLayout.getLeft(line);
                              float right = lineLayout.getRight(line);
                              // x is clamped between the line's left and right edges, using min
                              // and max so either edge order works.
                              float clampedX = ResultUtils.clamp(x, Math.min(left, right), Math.max(left, right));
                              // The position is kept only for a zero size or when clamping moved x
                              // by no more than half the packed width; with width 40, x at 130 and
                              // right edge 100, the move of 30 exceeds 20, so position stays
                              // unspecified.
                              if (PackedSize.isEqual(size, 0L)
                                 || !(Math.abs(x - clampedX) > (int) (size >> 32) / 2)) {
                                 float top = metrics.getTop(line);
                                 // Vertical middle of the line: top plus half the line height.
                                 float centerY = (metrics.getBottom(line) - top) / 2.0F + top;
                                 // Packs clampedX into the high 32 bits and centerY into the low
                                 // 32 bits, the same layout the bounds were read with above.
                                 position = (long) Float.floatToRawIntBits(clampedX) << 32
                                    | Float.floatToRawIntBits(centerY) & 0xffffffffL;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         result = ProxyInfoFactory.create(position);
         return result;
      }
      case 17: {
         Range2 range = (Range2) this.target;
         ActivityLauncher launcher = (ActivityLauncher) this.argument;
         LinkTarget link = (LinkTarget) range.item;
         // Only URL links are opened; any other link target does nothing.
         if (link instanceof UrlLink) {
            try {
               String url = ((UrlLink) link).url;
               launcher.getClass();

               try {
                  launcher.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
               } catch (ActivityNotFoundException e) {
                  // A failed activity lookup is rethrown as IllegalArgumentException and then
                  // swallowed by the outer catch, along with any other IllegalArgumentException
                  // from parsing or launching.
                  throw new IllegalArgumentException(Hashing.joinMessage('.', "Can't open ", url), e);
               }
            } catch (IllegalArgumentException e) {
               // links that cannot be opened are ignored
            }
         }

         return Unit.INSTANCE;
      }
      case 18: {
         TunnelController controller = (TunnelController) this.target;
         CacheEntry4 settings = (CacheEntry4) this.argument;
         PreferencesStore prefs = controller.prefs;
         CacheEntry4 current = prefs.getAdBlocking();
         // Before overwriting, the current settings are archived in the cache if they have data
         // and their id is not already there.
         if (current.data != null) {
            List cache = prefs.getAdBlockingCache();
            boolean alreadyCached = false;
            if (!cache.isEmpty()) {
               Iterator iterator = cache.iterator();

               while (iterator.hasNext()) {
                  if (((CacheEntry4) iterator.next()).id == current.id) {
                     alreadyCached = true;
                     break;
                  }
               }
            }

            if (!alreadyCached) {
               prefs.setAdBlockingCache(CollectionUtils.plus(prefs.getAdBlockingCache(), current));
            }
         }

         settings.getClass();
         // commit writes synchronously and reports success; the state event is sent only after a
         // successful write.
         if (prefs.preferences.edit().putString("adBlocking", prefs.json.encode((Serializer) CacheEntry4.Companion.serializer(), settings)).commit()) {
            CacheEvent event = new CacheEvent((byte) 9);
            event.payload = settings;
            VarHandle.storeStoreFence();
            controller.updateState(event);
            result = Unit.INSTANCE;
         } else {
            // On a failed write no event is sent and null is returned.
            CoroutineGuard.fail("Could not save ad-block settings");
         }

         return result;
      }
      case 19: {
         TunnelController controller = (TunnelController) this.target;
         ManualRoutingRules rules = (ManualRoutingRules) this.argument;
         // Rules are persisted first, then published to the controller state.
         controller.prefs.setRoutingOverrides(rules);
         ServerRoutingEvent event = new ServerRoutingEvent((byte) 1);
         event.payload = rules;
         VarHandle.storeStoreFence();
         controller.updateState(event);
         return Unit.INSTANCE;
      }
      case 20: {
         TunnelController controller = (TunnelController) this.target;
         RoutingMode mode = (RoutingMode) this.argument;
         controller.prefs.setProductRoutingMode(mode);
         // For every mode except ROCKET_CONFIG, the current cache index is snapshotted and written
         // out before the mode change is announced.
         if (mode != RoutingMode.ROCKET_CONFIG) {
            RocketStore store = controller.store;
            CacheIndex index = controller.getState().entries;
            store.getClass();
            index.getClass();
            CacheIndex snapshot;
            // Snapshot, directory creation and the index.json write happen together under the
            // store lock.
            synchronized (store.lock) {
               snapshot = CacheIndex.snapshot(index);
               ((File) store.resource).mkdirs();
               RocketStore.writeFile(
                  new File((File) store.resource, "index.json"),
                  ((ScopedFragment) store.codec).encode((Serializer) CacheIndex.Companion.serializer(), snapshot)
               );
            }

            // The update event with the snapshot is sent before the mode event below.
            CacheUpdateEvent update = new CacheUpdateEvent((byte) 4);
            update.payload = snapshot;
            VarHandle.storeStoreFence();
            controller.updateState(update);
         }

         CacheEvent event = new CacheEvent((byte) 14);
         event.payload = mode;
         VarHandle.storeStoreFence();
         controller.updateState(event);
         return Unit.INSTANCE;
      }
      case 21: {
         TunnelController controller = (TunnelController) this.target;
         Context context = (Context) this.argument;
         // The state event is sent before trying to open VPN settings, so it is posted even if the
         // launch fails.
         controller.updateState(new ConnectionEvent((byte) 4));

         try {
            context.startActivity(new Intent("android.settings.VPN_SETTINGS"));
         } catch (Throwable e) {
            // Any failure to open settings is reported rather than thrown.
            ResultUtils.reportError(e);
         }

         return Unit.INSTANCE;
      }
      default: {
         DisplayMode mode = (DisplayMode) this.target;
         NavigationHost host = (NavigationHost) this.argument;
         // Navigates home for every display mode except RAIL_WITH_MAP.
         if (mode != DisplayMode.RAIL_WITH_MAP) {
            SharedHelpers.sendPayloadTo(host, "home");
         }

         return Unit.INSTANCE;
      }
      }
   }
}
