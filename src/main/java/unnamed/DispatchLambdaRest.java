package unnamed;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import androidx.work.impl.WorkDatabase;

import com.cyvato.vpx.R;

import java.io.File;
import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One of several small callbacks, picked by {@link #kind}, that act on {@link #target} and {@link #argument}.
 */
/*
 * The kinds of the first-commit DispatchLambda that are not built yet (1-10, 12, 14-28 and the
 * default), kept as they were; DispatchLambda.java holds the built kinds 0, 11 and 13.
 */
public final class DispatchLambdaRest implements Task {
   /**
    * Set target and argument before calling invokeSuspend; each kind casts them to its own types
    * and throws ClassCastException on a mismatch.
    */
   public Object target;
   public Object argument;
   public final byte kind;

   public DispatchLambdaRest(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invokeSuspend() {
      // Kinds 0 to 28 have their own cases; any other value, including negatives, falls to
      // default.
      switch (this.kind) {
         case 1:
            ((Dispatcher)this.target).dispatch((Event)this.argument);
            return EmptyResult.INSTANCE;
         case 2: {
            TunnelController controller = (TunnelController)this.target;
            Server server = (Server)this.argument;
            EmptyResult unit = EmptyResult.INSTANCE;
            controller.getClass();
            server.getClass();
            // Acts only while the tunnel is active and either a profile is set or the server
            // differs from the current selection.
            if (controller.getState().isActive() && (controller.getState().profile != null || server != controller.getState().selection.server)) {
               AppLogger logger = controller.analytics2;
               logger.getClass();
               // The version increments, and the server is sent, only when the server actually
               // changes.
               if ((Server)logger.lastServer != server) {
                  logger.lastServer = server;
                  logger.version += 1L;
                  ((UiEventSender)logger.uiSender).send(server);
                  ((Notifier)logger.notifier).publish(unit);
                  Listener job = (ChangeListener)logger.job;
                  // Starts a new log job only if none exists or the previous one has finished.
                  if (job == null || !job.isActive()) {
                     logger.job = CoroutineLauncher.launch((JobScope)logger.scope, null, null, new LogJob(logger, null, (byte)0), 3);
                  }
               }
            }

            return unit;
         }
         case 3:
            ((ValueHolder)this.target).value = ((Task)this.argument).invokeSuspend();
            return EmptyResult.INSTANCE;
         case 4:
            ((Sink)this.target).accept(this.argument);
            return EmptyResult.INSTANCE;
         case 5:
            ((TaskOwner)this.target).task = (Task)this.argument;
            return EmptyResult.INSTANCE;
         case 6: {
            ShapedNode node = (ShapedNode)this.target;
            MeasureContext context = (MeasureContext)this.argument;
            node.cached = node.factory.create(context.owner.getDensity(), context.getLayoutDirection(), context);
            return EmptyResult.INSTANCE;
         }
         case 7: {
            ReceiverHolder holder = (ReceiverHolder)this.target;
            Receiver receiver = (Receiver)this.argument;
            ReceiverRegistry registry = holder.registry;
            // remove returns false for a receiver that was never added or is already gone, so the
            // broadcast receiver is unregistered at most once.
            synchronized (registry.lock) {
               // The broadcast receiver is only unregistered once the last listener is gone.
               if (registry.receivers.remove(receiver) && registry.receivers.isEmpty()) {
                  WorkLogger.get().debug(LogTags.TAG, registry.getClass().getSimpleName().concat(": unregistering receiver"));
                  registry.context.unregisterReceiver(registry.broadcastReceiver);
               }
            }

            return EmptyResult.INSTANCE;
         }
         case 8: {
            ValueState value = (ValueState)this.target;
            StateCell state = (StateCell)this.argument;
            // Writes only when key or extra differ, so an equal value causes no state change.
            if (!ObjectUtils.equal(value.key, ((ValueState)state.getValue()).key) || !CollectionUtils.areEqual(value.extra, ((ValueState)state.getValue()).extra)) {
               state.setValue(value);
            }

            return EmptyResult.INSTANCE;
         }
         case 9: {
            ObserverList observers = (ObserverList)this.target;
            Node fallback = (Node)this.argument;
            // A null list, or a null head after the callbacks run, returns the fallback.
            if (observers != null) {
               CallbackList callbacks = observers.callbacks;
               boolean empty = callbacks.isEmpty();
               Node head = observers.head;
               if (!empty) {
                  // Let every callback transform the head in turn.
                  Chain chain = new Chain();
                  chain.initial = head;
                  chain.current = head;
                  // Orders the writes to the chain's fields before the later stores that hand it
                  // to the callbacks.
                  VarHandle.storeStoreFence();
                  int size = callbacks.size();
                  // Each callback sees the current value left by the previous one; the last value
                  // becomes the new head.
                  for (int index = 0; index < size; index++) {
                     ((Invokable)callbacks.get(index)).invoke(chain);
                  }

                  head = chain.current;
               }

               observers.head = head;
               if (head != null) {
                  fallback = head;
               }
            }

            return fallback;
         }
         case 10: {
            LaunchScope scope = (LaunchScope)this.target;
            RequestHolder holder = (RequestHolder)this.argument;
            CoroutineLauncher.launch(scope, null, null, new RequestJob(holder, null, (byte)0), 3);
            return Boolean.TRUE;
         }
         case 12: {
            CameraHolder holder = (CameraHolder)this.target;
            CameraAvailabilityCallback callback = (CameraAvailabilityCallback)this.argument;
            holder.manager.unregisterAvailabilityCallback(callback);
            return EmptyResult.INSTANCE;
         }
         case 14: {
            WorkRequestHolder holder = (WorkRequestHolder)this.target;
            UUID id = (UUID)this.argument;
            WorkDatabase database = holder.database;
            database.getClass();
            DispatchTask task = new DispatchTask((byte)9);
            task.target = holder;
            task.argument = id;
            // Orders the writes to the task's fields before the database receives it.
            VarHandle.storeStoreFence();
            database.q(task);
            // Rescheduling runs after the task is handed to the database.
            WorkUtils.reschedule(holder.context, holder.database, holder.config);
            return EmptyResult.INSTANCE;
         }
         case 15: {
            ComposeHolder holder = (ComposeHolder)this.target;
            Object scope = this.argument;
            CompositionEngine composer = holder.composer;
            SlotStore slots = composer.slots;
            SlotCursor reader = slots.openReader();
            Position position = null;

            // Find the first group, or slot within a group, that refers to the scope.
            try {
               int next;
               // A group matches when its own slot is the scope or a ScopeRef to it; that gives a
               // position with a null child.
               search: for (int group = 0; group < slots.size; group = next) {
                  groupCheck: {
                     if (reader.isGroup(group)) {
                        Object slot = reader.get(group);
                        if (slot != scope) {
                           ScopeRef ref;
                           if (slot instanceof ScopeRef) {
                              ref = (ScopeRef)slot;
                           } else {
                              ref = null;
                           }

                           if ((ref != null ? ref.scope : null) != scope) {
                              break groupCheck;
                           }
                        }

                        position = new Position(group, null);
                        break;
                     }
                  }

                  int[] groups = reader.groups;
                  int start = SlotTables.anchor(groups, group);
                  next = group + 1;
                  // Each group uses five ints, and the fifth holds its data anchor, so the slot
                  // count runs to the next group's anchor or, for the last group, to the data end.
                  // Example: anchor 10 and next anchor 14 give 4 slots.
                  int count = (next < reader.groupCount ? groups[next * 5 + 4] : reader.dataSize) - start;
                  int index = 0;
                  while (index < count) {
                     Object slot = reader.getSlot(group, index);
                     if (slot != scope) {
                        ScopeRef ref;
                        if (slot instanceof ScopeRef) {
                           ref = (ScopeRef)slot;
                        } else {
                           ref = null;
                        }

                        if ((ref != null ? ref.scope : null) != scope) {
                           index++;
                           continue;
                        }
                     }

                     // The first matching slot ends the whole search.
                     position = new Position(group, index);
                     break search;
                  }
               }
            } finally {
               // The reader is closed even if the search throws.
               reader.close();
            }

            List parents;
            if (position != null) {
               int group = position.group;
               Integer child = position.child;
               SlotCursor parentReader = slots.openReader();

               ArrayList collected;
               try {
                  collected = ModifierUtils.collectParents(parentReader, group, child);
               } finally {
                  parentReader.close();
               }

               // The composer's parent context is appended after the collected parents.
               parents = ListUtils.plus(collected, composer.getParentContext());
            } else {
               // With no match the result has no parents but still carries the invalidations.
               parents = EmptyIterable.INSTANCE;
            }

            return new RecomposeResult(parents, composer.invalidations);
         }
         case 16:
            return Results.of(ModifierUtils.flatten(((ResultGetter)this.target).resolve((Track)((Task)this.argument).invokeSuspend())));
         case 17: {
            EventHolder holder = (EventHolder)this.target;
            EventRecord record = (EventRecord)this.argument;
            holder.eventBus.post(record);
            return EmptyResult.INSTANCE;
         }
         case 18:
            ((Renderer)this.target).update((Update)this.argument, false);
            return EmptyResult.INSTANCE;
         case 19: {
            EnumHolder holder = (EnumHolder)this.target;
            String serialName = (String)this.argument;
            EnumTable table = (EnumTableImpl)holder.table;
            // Without a stored table, one is built from the constant names in declaration order,
            // each added with false; holder.table is not updated.
            if (table == null) {
               Enum[] values;
               table = new EnumTableImpl((values = (Enum[])holder.values).length, serialName);
               for (Enum value : values) {
                  table.add(value.name(), false);
               }
            }

            return table;
         }
         case 20:
            ((ValueHolder)this.target).value = Computations.compute((Query)this.argument, Contexts.DEFAULT);
            return EmptyResult.INSTANCE;
         case 21: {
            TunnelController controller = (TunnelController)this.target;
            String address = (String)this.argument;
            controller.vpnBinder.connect(address);
            return EmptyResult.INSTANCE;
         }
         case 22: {
            DescriptorInfo descriptor = (DescriptorInfo)this.target;
            Module module = (Module)this.argument;
            // LinkedHashMap keeps names in the order they are found, and each maps to the index of
            // the element that declared it.
            Map names = new LinkedHashMap<>();
            Validator.validate(module, descriptor);
            int size = descriptor.size();

            // Collect the alternative names of every element, rejecting duplicates.
            for (int element = 0; element < size; element++) {
               Iterable annotations = descriptor.annotations(element);
               ArrayList matches = new ArrayList<>();
               for (Object annotation : annotations) {
                  if (annotation instanceof SerialNames) {
                     matches.add(annotation);
                  }
               }

               // An element counts only if it has exactly one SerialNames annotation; none or
               // several are ignored.
               SerialNames serialNames = (SerialNames)(matches.size() == 1 ? matches.get(0) : null);
               if (serialNames != null) {
                  String[] alternatives = serialNames.names();
                  if (alternatives != null) {
                     for (String name : alternatives) {
                        String kindName;
                        if (CollectionUtils.areEqual(descriptor.kind(), SerialKinds.ENUM)) {
                           kindName = "enum value";
                        } else {
                           kindName = "property";
                        }

                        // A name already claimed by any element, including an earlier name of the
                        // same element, throws and names both elements.
                        if (names.containsKey(name)) {
                           String message = "The suggested name '" + name + "' for " + kindName + " " + descriptor.getElementName(element)
                                 + " is already one of the names for " + kindName + " "
                                 + descriptor.getElementName(((Number)MapUtils.getValue(names, name)).intValue()) + " in " + descriptor;
                           throw new IllegalNameException(Messages.build(-1, message, null, null, null));
                        }

                        names.put(name, element);
                     }
                  }
               }
            }

            // Returns the shared empty map when no element declared alternative names.
            return names.isEmpty() ? EmptyMap.INSTANCE : names;
         }
         case 23: {
            Outer outer = (Outer)this.target;
            Args args = (Args)this.argument;
            return new TypeInstance(outer, EmptyMap.INSTANCE, args);
         }
         case 24: {
            Invokable callback = (Invokable)this.target;
            StateCell state = (StateCell)this.argument;
            // The callback receives the defaults before the state is set to false.
            callback.invoke(Defaults.INSTANCE);
            state.setValue(Boolean.FALSE);
            return EmptyResult.INSTANCE;
         }
         case 25: {
            TunnelController controller = (TunnelController)this.target;
            // Refresh is scheduled only when the current session state asks for it.
            if (((SessionState)((StateCell)this.argument).getValue()).shouldRefresh()) {
               controller.scheduleRefresh();
            }

            return EmptyResult.INSTANCE;
         }
         case 26: {
            Session session = (Session)this.target;
            ((StateCell)this.argument).setValue(session);
            return EmptyResult.INSTANCE;
         }
         case 27:
            ((Invokable)this.target).invoke(((RuleGroup)this.argument).rule);
            return EmptyResult.INSTANCE;
         case 28:
            ((Invokable)this.target).invoke((Command)this.argument);
            return EmptyResult.INSTANCE;
         default:
            ((Invokable)this.target).invoke((Message)this.argument);
            return EmptyResult.INSTANCE;
      }
   }
}
