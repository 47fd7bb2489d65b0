/*
 * Fans out request lifecycle notifications to registered listeners, running each one's event on
 * the Executor it was registered with. register and unregister change the listener map while
 * holding its monitor, then replace the volatile snapshot. The notify methods read only that
 * snapshot, so they take no lock. For each listener, a notify call builds a fresh event object,
 * writes the listener and call arguments into it, fences those stores and submits it to that
 * listener's executor, so the event runs there rather than on the caller's thread.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ListenerDispatcher implements Listener {

   /**
    * Mutable map from listener to executor; it is only touched while synchronized on itself.
    */
   public final LinkedHashMap listeners = new LinkedHashMap<>();
   // Read-only copy of the listeners, replaced on every change.
   public volatile Map snapshot = EmptyMaps.EMPTY;

   /**
    * Rejects a listener already present in the snapshot with IllegalStateException; a null
    * executor fails at the getClass check before anything is stored.
    */
   public final void register(Listener listener, Executor executor) {
      executor.getClass();
      if (this.snapshot.containsKey(listener)) {
         StringBuilder message = new StringBuilder();
         message.append(listener);
         message.append(" was already registered!");
         throw new IllegalStateException(message.toString());
      } else {
         synchronized (this.listeners) {
            this.listeners.put(listener, executor);
            // The snapshot is replaced while still holding the lock, so successive replacements
            // follow the order of the map changes.
            this.snapshot = JsonMaps.unmodifiableMap(this.listeners);
         }
      }
   }

   /**
    * Removing an unknown listener leaves the map unchanged, but the snapshot is still rebuilt; a
    * null listener fails at getClass.
    */
   public final void unregister(Listener listener) {
      listener.getClass();
      synchronized (this.listeners) {
         this.listeners.remove(listener);
         this.snapshot = JsonMaps.unmodifiableMap(this.listeners);
      }
   }

   /**
    * Each listener gets its own ListenerEvent of kind 0, kind 1 being used by notifyValue,
    * carrying the request, the value and the callback event.
    */
   @Override
   public final void notifyEventWithCallback(Request request, long value, CallbackEvent callbackEvent) {
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         ListenerEvent event = new ListenerEvent((byte) 0);
         event.property = listener;
         event.request = request;
         event.value = value;
         event.callback = callbackEvent;
         // The fence keeps the field writes above ordered before the event is handed to the
         // executor.
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * Data and failure notifications share DataListenerEvent, told apart by kind 0 here and kind 1
    * in notifyFailed.
    */
   @Override
   public final void notifyEventWithData(Request request, long value, DataEvent dataEvent) {
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         DataListenerEvent event = new DataListenerEvent((byte) 0);
         event.property = listener;
         event.request = request;
         event.value = value;
         event.callback = dataEvent;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * Same fan-out as notifyEventWithData, but with a DataListenerEvent of kind 1.
    */
   @Override
   public final void notifyFailed(Request request, long value, DataEvent dataEvent) {
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         DataListenerEvent event = new DataListenerEvent((byte) 1);
         event.property = listener;
         event.request = request;
         event.value = value;
         event.callback = dataEvent;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * request.getClass() makes a null request throw even when no listener is registered.
    */
   @Override
   public final void notifyFrame(Request request, long value) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         FrameListenerEvent event = new FrameListenerEvent((byte) 1);
         event.property = listener;
         event.request = request;
         event.value = value;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * Paused, resumed and started all use StateListenerEvent, with kinds 2, 0 and 1 respectively.
    */
   @Override
   public final void notifyPaused(Request request) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         StateListenerEvent event = new StateListenerEvent((byte) 2);
         event.property = listener;
         event.request = request;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * current is stored in the event's callback field and total in its data field, so progress 3 of
    * 10 puts 3 and 10 there.
    */
   @Override
   public final void notifyProgress(Request request, long value, int current, int total) {
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         ProgressListenerEvent event = new ProgressListenerEvent();
         event.property = listener;
         event.request = request;
         event.value = value;
         event.callback = current;
         event.data = total;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * Queries go out as a DispatchRunnable of kind 10 holding the listener and the query.
    */
   @Override
   public final void notifyQuery(Query query) {
      query.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         DispatchRunnable runnable = new DispatchRunnable((byte) 10);
         runnable.target = listener;
         runnable.data = query;
         VarHandle.storeStoreFence();
         executor.execute(runnable);
      }

   }

   /**
    * start lands in the event's value field and end in its callback field.
    */
   @Override
   public final void notifyRange(Request request, long start, long end) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         RangeListenerEvent event = new RangeListenerEvent();
         event.property = listener;
         event.request = request;
         event.value = start;
         event.callback = end;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   @Override
   public final void notifyResumed(Request request) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         StateListenerEvent event = new StateListenerEvent((byte) 0);
         event.property = listener;
         event.request = request;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   @Override
   public final void notifyStarted(Request request) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         StateListenerEvent event = new StateListenerEvent((byte) 1);
         event.property = listener;
         event.request = request;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }

   /**
    * Value notifications reuse ListenerEvent with kind 1.
    */
   @Override
   public final void notifyValue(Request request, long value, ValueEvent valueEvent) {
      request.getClass();
      for (Map.Entry entry : (Set<Map.Entry>) this.snapshot.entrySet()) {
         Listener listener = (Listener) entry.getKey();
         Executor executor = (Executor) entry.getValue();
         ListenerEvent event = new ListenerEvent((byte) 1);
         event.property = listener;
         event.request = request;
         event.value = value;
         event.callback = valueEvent;
         VarHandle.storeStoreFence();
         executor.execute(event);
      }

   }
}
