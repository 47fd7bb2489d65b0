/*
 * A single Runnable type that carries out one of many small deferred actions, chosen by the kind
 * byte fixed at construction. The caller creates it, then fills the public target and payload
 * fields, whose expected types depend on kind; a mismatch fails with ClassCastException only when
 * run executes. Most kinds forward payload to a method of target, several create, attach or
 * release camera surfaces and textures, and kind 8 runs the longer releaseResources teardown.
 * Kinds above 28 fall into the default branch, which calls build on a Callback.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Size;
import android.view.Surface;

import com.cyvato.vpx.MainActivity;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchRunnable implements Runnable {
   /**
    * Receiver of the action, cast to a kind-specific type in run, so it must be set before the
    * runnable executes.
    */
   public Object target;
   /**
    * Argument of the action; kind 19 checks it for null, the other kinds cast and use it directly.
    */
   public Object payload;
   public final byte kind;

   public DispatchRunnable(byte kind) {
      this.kind = kind;
   }

   /**
    * Stops a service session: resets its resource state, stops status collection and closes the
    * lazily made session holder, then shuts down the session's executor and thread and calls the
    * callback with null.
    */
   private final void releaseResources() {
      ServiceSession session = (ServiceSession) this.target;
      CompletionCallback callback = (CompletionCallback) this.payload;
      ResourceHolder holder = session.holder;
      // Only the first call tears down the holder's state.
      if (!((AtomicBoolean) holder.closed).getAndSet(true)) {
         ResourceState state = (ResourceState) holder.state;
         state.getClass();
         // started is cleared before the lock is taken, while the rest of the state is reset
         // together under state.lock, so a holder of that lock sees all of it reset at once.
         state.started = false;
         synchronized (state.lock) {
            state.current = null;
            state.snapshot = EmptyValues.INSTANCE;
            state.dirty = false;
            state.items.clear();
         }

         StatusSource status = (StatusSource) holder.status;
         status.getClass();
         Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
         // compareAndSet lets the job be cancelled only once even if collection was already
         // stopped; the job reference is dropped afterwards.
         if (status.active.compareAndSet(true, false)) {
            Cancelable job = (CollectionJob) status.job;
            if (job != null) {
               job.cancel(null);
            }

            status.job = null;
         }

         // isInitialized is checked first so that teardown never creates the session holder just
         // to close it.
         if (((LazyValue) holder.lazy).isInitialized()) {
            SessionHolder sessionHolder = (SessionHolder) ((LazyValue) holder.lazy).getValue();
            synchronized (sessionHolder.lock) {
               // Closing the same session holder twice throws IllegalStateException, which also
               // skips the executor shutdown and the callback below.
               if (sessionHolder.closed) {
                  throw new IllegalStateException("Check failed.");
               }

               ((SessionCloser) sessionHolder.session.closer.get()).close();
               sessionHolder.closed = true;
            }
         }
      }

      // Runs on every call, outside the once-only guard; only an ExecutorWrapper executor is shut
      // down here, and only when it is not shut down already.
      if (session.thread != null) {
         Executor executor = session.executor;
         if (executor instanceof ExecutorWrapper) {
            ExecutorWrapper wrapper = (ExecutorWrapper) executor;
            synchronized (wrapper.lock) {
               if (!wrapper.executor.isShutdown()) {
                  wrapper.executor.shutdown();
               }
            }
         }

         session.thread.quit();
      }

      // Completion is reported with null whether or not this call did the teardown.
      callback.complete(null);
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0 -> ComposeUtils2.applyTranslations((TranslationSet) this.target, (LongSparseArray) this.payload);
         case 1 -> {
            Item item = (Item) this.target;
            Consumer2 consumer = (Consumer2) this.payload;
            item.getClass();
            consumer.accept(item);
         }
         case 2 -> {
            SessionListener listener = (SessionListener) this.target;
            CameraCaptureSession captureSession = (CameraCaptureSession) this.payload;
            // Reports an aborted capture sequence with -1 as the sequence id.
            listener.callback.onCaptureSequenceAborted(captureSession, -1);
         }
         case 3 -> {
            RegistryUpdate update = (RegistryUpdate) this.target;
            Set targets = (Set) this.payload;
            Registry registry = update.registry;
            Threads.check();
            synchronized (registry.lock) {
               // For each removed target, every registry key with an equal tag is removed, not
               // only keys equal to the target itself.
               for (Target2 removed : (Set<Target2>) targets) {
                  Iterable keys = (Iterable) ((HashMap) registry.entries).keySet();
                  // Matches are gathered first and removed afterwards, because removing from the
                  // HashMap while iterating its keySet would throw
                  // ConcurrentModificationException.
                  ArrayList matching = new ArrayList<>();

                  for (Object key : keys) {
                     if (((Target2) key).tag.equals(removed.tag)) {
                        matching.add(key);
                     }
                  }

                  int index = 0;

                  for (int size = matching.size(); index < size; index++) {
                     ((HashMap) registry.entries).remove((Target2) matching.get(index));
                  }
               }
            }
         }
         case 4 -> ((Owner) this.target).getHost().getCallbacks().add((Listener) this.payload);
         case 5 -> {
            SourceBase source = (Source) this.target;
            source.getListeners().add((Listener2) this.payload);
         }
         case 6 -> {
            Registry2 registry = (Registry2) this.target;
            Owner owner = (Owner) this.payload;
            synchronized (registry.lock) {
               // When the last owner leaves, the shared session is closed and both session and
               // pending are cleared while registry.lock is still held.
               registry.owners.remove(owner);
               if (registry.owners.isEmpty()) {
                  registry.session.getClass();
                  registry.session.close(null);
                  registry.session = null;
                  registry.pending = null;
               }
            }
         }
         case 7 -> ((Consumer3) this.target).accept((Event) this.payload);
         case 8 -> this.releaseResources();
         case 9 -> {
            WorkManagerHelper helper = (WorkManagerHelper) this.target;
            String id = ((UUID) this.payload).toString();
            id.getClass();
            ChildRunner.runChild(helper, id);
         }
         case 10 -> ((Observer) this.target).onChanged((Event2) this.payload);
         case 11 -> {
            BaseActivity activity = (MainActivity) this.target;
            Action action = (Action) this.payload;
            Dispatcher dispatcher = activity.dispatcher;
            // The task captures action and activity; the fence orders those field writes before
            // the task is handed to the dispatcher.
            MainActivityTask task = new MainActivityTask((byte) 0);
            task.target = action;
            task.payload = activity;
            VarHandle.storeStoreFence();
            dispatcher.post(task);
         }
         case 12 -> {
            Iterable pairs = (List) this.target;
            Context2 context = (Context2) this.payload;

            for (Pair2 pair : (Iterable<Pair2>) pairs) {
               // The context value is reread for every pair, and each pair's sink gets exactly one
               // outcome: Found with the matcher's index on a match, otherwise the shared NotFound
               // instance.
               Object value = context.value;
               ValueMatcher matcher = pair.matcher;
               MatchOutcome outcome;
               if (matcher.matches(value)) {
                  int index = matcher.getIndex();
                  outcome = new Found(index);
               } else {
                  outcome = NotFound.INSTANCE;
               }

               Sink sink = pair.sink;
               sink.getClass();
               sink.accept(outcome);
            }
         }
         case 13 -> {
            Host host = (Host) this.target;
            Producer producer = (Producer) this.payload;
            Options options = host.options;
            SurfaceCallback callback = new SurfaceCallback((byte) 1);
            callback.host = host;
            callback.producer = producer;
            VarHandle.storeStoreFence();
            // createSurface gets a callback bound to this host and producer; the resulting surface
            // is attached to the host output and stored under the producer in host.surfaces.
            Surface surface = producer.createSurface(options, callback);
            host.output.attach(surface);
            host.surfaces.put(producer, surface);
         }
         case 14 -> {
            Host host = (Host) this.target;
            Provider provider = (Provider) this.payload;
            // Counts this provider before binding; the texture is then made on the output's
            // texture id, sized to the provider, and wrapped in a Surface.
            host.count++;
            Output output = host.output;
            GlUtils.bindTexture(output.glState, true);
            GlUtils.checkGlError(output.glHandle);
            int textureId = output.textureId;
            SurfaceTexture texture = new SurfaceTexture(textureId);
            Size size = provider.size;
            texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            Surface surface = new Surface(texture);
            Options options = host.options;
            Callback4 configureCallback = new Callback4((byte) 4);
            configureCallback.first = host;
            configureCallback.second = provider;
            VarHandle.storeStoreFence();
            // The provider is configured first, then the surface is attached with a FrameListener
            // holding the texture and surface, and only after that is the host registered for
            // frame callbacks, which arrive on host.handler.
            provider.configure(options, configureCallback);
            FrameListener listener = new FrameListener();
            listener.host = host;
            listener.provider = provider;
            listener.texture = texture;
            listener.surface = surface;
            VarHandle.storeStoreFence();
            provider.attach(surface, options, listener);
            texture.setOnFrameAvailableListener(host, host.handler);
         }
         case 15 -> {
            DeferrableSurface surface = (DeferrableSurface) this.target;
            String stackTrace = (String) this.payload;

            try {
               // Blocks until the termination future finishes; on success the completion gets the
               // use count after decrementing it and the current closed count.
               surface.terminationFuture.get();
               surface.complete(DeferrableSurface.USE_COUNT.decrementAndGet(), DeferrableSurface.CLOSED_COUNT.get(), "Surface terminated");
            } catch (Exception e) {
               Log2.logError("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
               synchronized (surface.lock) {
                  // The message reads closed and useCount under surface.lock so both values come
                  // from one moment; the original exception is kept as the cause.
                  String message = String.format(
                     "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                     surface,
                     surface.closed,
                     surface.useCount
                  );
                  throw new IllegalArgumentException(message, e);
               }
            }
         }
         case 16 -> {
            TextureHolder holder = (TextureHolder) this.target;
            Provider provider = (Provider) this.payload;
            holder.count++;
            TextureConfig config = holder.config;
            boolean mirror = provider.mirror;
            Size size = provider.size;
            GlUtils.bindTexture(config.glState, true);
            GlUtils.checkGlError(config.glHandle);
            int textureId;
            // mirror picks the texture: true uses config.frontId and stores the texture as
            // frontTexture, false uses backId and backTexture; mirror = false therefore gives
            // backId.
            if (mirror) {
               textureId = config.frontId;
            } else {
               textureId = config.backId;
            }

            SurfaceTexture texture = new SurfaceTexture(textureId);
            texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
            Surface surface = new Surface(texture);
            Options options = holder.options;
            TextureListener listener = new TextureListener();
            listener.holder = holder;
            listener.texture = texture;
            listener.surface = surface;
            VarHandle.storeStoreFence();
            provider.attach(surface, options, listener);
            if (mirror) {
               holder.frontTexture = texture;
            } else {
               holder.backTexture = texture;
               // Only the back texture registers the holder for frame-available callbacks on
               // holder.handler.
               texture.setOnFrameAvailableListener(holder, holder.handler);
            }
         }
         case 17 -> {
            TextureHolder holder = (TextureHolder) this.target;
            Producer producer = (Producer) this.payload;
            Options options = holder.options;
            SurfaceCallback callback = new SurfaceCallback((byte) 2);
            callback.host = holder;
            callback.producer = producer;
            VarHandle.storeStoreFence();
            Surface surface = producer.createSurface(options, callback);
            // Same steps as kind 13, but the surface is attached to the holder's config instead of
            // a host output.
            holder.config.attach(surface);
            holder.surfaces.put(producer, surface);
         }
         case 18 -> ((DispatchersReceiver) this.target).resume((AppDispatchers) this.payload);
         case 19 -> {
            ((Releasable) this.target).release();
            // target is always released; payload is optional and released only when set.
            if (this.payload != null) {
               ((Releasable) this.payload).release();
            }
         }
         case 20 -> {
            Context3 context = (Context3) this.target;
            Holder2 holder = (Holder2) this.payload;
            Set entries = new HashSet<>();
            // A null context leaves the new set empty; the holder's token must still be non-null.
            if (context != null) {
               entries.addAll((LinkedHashSet) context.entries);
            }

            ((Token) holder.token).getClass();
         }
         case 21 -> {
            StateHolder holder = (StateHolder) this.target;
            Receiver receiver = (Receiver) this.payload;
            Value value = (Value) ((ValueSource) holder.state).getValue();
            // Nothing is delivered when the state currently holds no value.
            if (value != null) {
               receiver.accept(value.item);
            }
         }
         case 22 -> {
            Map.Entry entry = (Map.Entry) this.target;
            Value value = (Value) this.payload;
            // The entry's key is the receiver, and the value must be non-null before its item is
            // delivered.
            Receiver key = (Receiver) entry.getKey();
            value.getClass();
            key.accept(value.item);
         }
         case 23 -> {
            Item2 item = (Item2) this.target;
            ((Consumer2) this.payload).accept(item);
         }
         case 24 -> {
            ((Surface) this.target).release();
            ((SurfaceTexture) this.payload).release();
         }
         case 25 -> ((Attachable) this.target).attach((Provider) this.payload);
         case 26 -> ((ListenerOwner) ((Holder3) this.target).owner).listener.accept((Provider) this.payload);
         case 27 -> {
            Source2 source = (Source2) this.target;
            State state = (State) this.payload;
            synchronized (source.lock) {
               ArrayList listeners = source.listeners;
               // Listeners are notified while source.lock is held, each with false as the second
               // argument; the size is read once, so listeners added during the loop are not
               // called.
               int index = 0;

               for (int size = listeners.size(); index < size; index++) {
                  ((Listener3) listeners.get(index)).onStateChanged(state, false);
               }
            }
         }
         case 28 -> ((BitReader) this.target).applyTypeface((Typeface) this.payload);
         // Every kind from 29 upward ends here.
         default -> ((Callback) this.target).build((String) this.payload);
      }
   }
}
