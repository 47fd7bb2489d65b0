/*
 * Runs one of many unrelated small actions, chosen by the kind byte fixed at construction. Each
 * branch casts the shared target field to the type it expects, so target must hold a matching
 * object before compute is called, or the cast throws ClassCastException. Kinds 0 to 23 have their
 * own branches, and any other value, negative ones included, falls to the default branch, which
 * reads a camera stream-configuration map. Some branches build an object and place a store-store
 * fence before handing it on; others return a computed value, a Boolean, null or Unit.UNIT.
 */
package unnamed;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.app.RemoteAction;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Bundle;
import android.util.Log;

import androidx.camera.camera2.compat.quirk.UltraWideFlashCaptureUnderexposureQuirk;
import androidx.work.Worker;
import androidx.work.impl.WorkDatabase;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

public final class DispatchTask implements ResultSupplier{
    public Object target;
    public final byte kind;

    public DispatchTask(final byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object compute() {
        switch (this.kind) {
            case 0: {
                ResultHolder resultHolder = (ResultHolder)target;
                final TaskState task = resultHolder.state;
                final Snapshot snapshot = new Snapshot();
                final String v = task.descriptor.name;
                // The fence orders the stores made while building the snapshot before any later
                // store that publishes it.
                VarHandle.storeStoreFence();
                return snapshot;
            }
            case 1: {
                final FloatSupplier floatSupplier = (FloatSupplier)target;
                // Returns 1.0f once the fraction reaches 1 and 0.3f below that; 0.5f gives 0.3f,
                // and NaN also gives 0.3f because the comparison is false.
                return !(floatSupplier.getFraction() >= 1.0f) ? 0.3f : 1.0f;
            }
            case 2: {
                final Binding binding = (Binding)target;
                final Resolver v2 = binding.owner;
                final Object value = binding.value;
                // An unset value goes to checkState instead of the resolver; null is returned if
                // that call comes back.
                if (value != null) {
                    return v2.resolve(binding, (Object)value);
                }
                else {
                    CoroutineGuard.checkState("Value should be initialized");
                    return null;
                }
            }
            case 3: {
                final StateHolder holder2 = (StateHolder)target;
                final CameraAdapter w = holder2.adapter;
                if (w != null) {
                    // Starts from an empty Bundle, so an adapter that saves nothing yields null
                    // rather than an empty bundle; a missing adapter also yields null.
                    final Bundle create = SharedHelpers.toBundle(Arrays.copyOf(new FetchResult[0], 0));
                    w.saveState(create);
                    if (!create.isEmpty()) {
                        return create;
                    }
                }
                return null;
            }
            case 4:
                return Converters.convert((Source)target);
            case 5: {
                final Emitter emitter = (Emitter)target;
                final ObserverRegistry registry = emitter.getRegistry();
                // A kind 0 Task pointing back at this emitter is registered as an observer; the
                // fence orders setting its target before the add call.
                final Task task = new Task((byte)0);
                task.target = emitter;
                VarHandle.storeStoreFence();
                registry.addObserver(task);
                return Unit.UNIT;
            }
            case 6:
                ((LauncherBridge)target).forwardToLauncher("android.permission.CAMERA");
                return Unit.UNIT;
            case 7: {
                final Session session = (Session)target;
                // Both the handle and its resolved resource are cached on the session; when the
                // lookup returns null, both fields are set to null.
                final Handle q = (Handle)ChannelFactory.lookup(session, Defaults.DEFAULT);
                session.handle = q;
                Resource a;
                if (q != null) {
                    a = q.resolve();
                }
                else {
                    a = null;
                }
                session.cached = a;
                return Unit.UNIT;
            }
            case 8: {
                final Counter counter = (Counter)target;
                long elapsed;
                final ValueHolder source = counter.source;
                if (source != null) {
                    // Takes the source's current number as a long; with no source the elapsed
                    // value is reset to 0.
                    elapsed = ((Number)source.current.getValue()).longValue();
                }
                else {
                    elapsed = 0L;
                }
                counter.elapsed = elapsed;
                return Unit.UNIT;
            }
            case 9:
                // Returns the target unchanged.
                return target;
            case 10: {
                final CodeInput input = (CodeInput)target;
                return CodeValidator.validate(input, input.code);
            }
            case 11: {
                final Listener listener = (Listener)target;
                final MutableFlag w2 = listener.position;
                // A packed offset equal to the fixed sentinel, or one that Offset reports invalid,
                // is not projected and gives null.
                if (((Offset)w2.getValue()).packedValue != 9205357640488583168L && !Offset.isInvalid(((Offset)w2.getValue()).packedValue)) {
                    return listener.owner.project(((Offset)w2.getValue()).packedValue);
                }
                else {
                    return null;
                }
            }
            case 12: {
                final Batch batch = (Batch)target;
                do {
                    // The running flag is read and written under batch.lock, so a nested call on
                    // the same thread skips the walk while a pass is active; the outer loop keeps
                    // starting passes while hasPending returns true.
                    synchronized (batch.lock) {
                        if (!batch.running) {
                            batch.running = true;
                            try {
                                final NodeList f = batch.entries;
                                final Object[] u = f.items;
                                final int w3 = f.size;
                                for (int i = 0; i < w3; ++i) {
                                    final Entry entry = (Entry)u[i];
                                    final Group group = entry.group;
                                    final Callback callback = entry.callback;
                                    final Object[] b2 = group.values;
                                    final long[] a2 = group.metadata;
                                    // Metadata words 0 to n are scanned, n being the length minus
                                    // 2; a length below 2 makes n negative and skips the scan,
                                    // though the group is still cleared.
                                    final int n = a2.length - 2;
                                    if (n >= 0) {
                                        int j = 0;
                                        while (true) {
                                            long n2 = a2[j];
                                            // Skip groups whose control bytes are all empty or deleted
                                            if ((~n2 << 7 & n2 & 0x8080808080808080L) != -9187201950435737472L) {
                                                // Each word before n is read as 8 control bytes but
                                                // word n only as 7: for j below n the shift yields 0
                                                // and n4 is 8, for j equal to n it yields 1 and n4
                                                // is 7, after which the scan stops.
                                                final int n4 = 8 - (~(j - n) >>> 31);
                                                for (int k = 0; k < n4; ++k) {
                                                    // A control byte below 128, top bit clear, sends the
                                                    // value at index j*8+k to the callback; e.g. j 1 and
                                                    // k 3 read slot 11.
                                                    if ((n2 & 0xFFL) < 128L) {
                                                        callback.accept(b2[(j << 3) + k]);
                                                    }
                                                    n2 >>= 8;
                                                }
                                                if (n4 != 8) {
                                                    break;
                                                }
                                            }
                                            if (j == n) {
                                                break;
                                            }
                                            ++j;
                                        }
                                    }
                                    // Each group is emptied after its values are delivered,
                                    // including a group that delivered none.
                                    group.clear();
                                }
                            }
                            finally {
                                // Reset in finally so an exception from a callback does not leave
                                // the batch marked running.
                                batch.running = false;
                            }
                        }
                    }
                } while (batch.hasPending());
                return Unit.UNIT;
            }
            case 13: {
                final Item item = (Item)target;
                // Kinds 13 and 17 run the same steps on different types: drop the current
                // reference, invalidate, detach, then release, and report TRUE.
                item.current = null;
                Node.invalidate(item);
                CraftLock.detach(item);
                CraftLock.release(item);
                return Boolean.TRUE;
            }
            case 14: {
                final PendingIntent actionIntent = ((RemoteAction)target).getActionIntent();
                try {
                    // The intent is sent with options whose background-activity start mode is 1; a
                    // cancelled intent is only logged, and the branch still returns Unit.
                    actionIntent.send(ActivityOptions.makeBasic().setPendingIntentBackgroundActivityStartMode(1).toBundle());
                }
                catch (final PendingIntent.CanceledException ex2) {
                    Log.e("TextClassification", "error sending pendingIntent: " + actionIntent + " error: " + (Object)ex2);
                }
                return Unit.UNIT;
            }
            case 15: {
                final LifecycleBinding lifecycleBinding = (LifecycleBinding)target;
                if (lifecycleBinding.isAttached) {
                    // Resolves only while attached; a detached binding returns ResultValues.NONE.
                    return Layouts.resolve(lifecycleBinding);
                }
                return ResultValues.NONE;
            }
            case 16:
                return LongBox.of(((Provider)target).get());
            case 17: {
                final Pending pending = (Pending)target;
                pending.current = null;
                Node.invalidate(pending);
                CraftLock.detach(pending);
                CraftLock.release(pending);
                return Boolean.TRUE;
            }
            case 18:
                return (Executor)((ExecutorHolder)target).get();
            case 19: {
                final Flagged flagged = (Flagged)target;
                // Sets the flag to the opposite of the checked field, not to the opposite of the
                // flag's own value.
                flagged.flag.set(!flagged.checked);
                return Unit.UNIT;
            }
            case 20:
                // Looks up the ultra-wide flash underexposure quirk in the request's quirk set and
                // returns the result as is.
                return ((QuirkSource)((SocketRequest)target).request).getQuirks().get(UltraWideFlashCaptureUnderexposureQuirk.class);
            case 21:
                Cleaner.clean((Handle2)target);
                return Unit.UNIT;
            case 22: {
                final WorkManagerHelper workManagerHelper = (WorkManagerHelper)target;
                final WorkDatabase db = workManagerHelper.database;
                final Context a3 = workManagerHelper.context;
                final String tag = JobUtils.TAG;
                // Cancels all work through the compat scheduler, then cancels by id each job the
                // platform JobScheduler lists for this context; a null or empty list skips that
                // loop.
                SchedulerCompat.forContext(a3).cancelAll();
                final JobScheduler jobScheduler = (JobScheduler)a3.getSystemService("jobscheduler");
                final ArrayList listJobs = JobUtils.listJobs(a3, jobScheduler);
                if (listJobs != null && !listJobs.isEmpty()) {
                    final int size = listJobs.size();
                    int i = 0;
                    while (i < size) {
                        final Object job = listJobs.get(i);
                        i++;
                        JobUtils.cancel(jobScheduler, ((JobInfo)job).getId());
                    }
                }
                // After the cancelling, a kind 19 DatabaseTask runs in a transaction on the nested
                // work database, and then Rescheduler.reschedule runs with the helper's
                // configuration, database and schedulers.
                final WorkDatabase workDatabase = db.w().a;
                final DatabaseTask task = new DatabaseTask((byte)19);
                VarHandle.storeStoreFence();
                ((Number)Transactions.run(workDatabase, false, true, task)).intValue();
                Rescheduler.reschedule(workManagerHelper.configuration, db, workManagerHelper.schedulers);
                return Unit.UNIT;
            }
            case 23:
                return ((Worker)target).b();
            default: {
                final Characteristics characteristics = (Characteristics)target;
                final CameraCharacteristics.Key<StreamConfigurationMap> scaler_STREAM_CONFIGURATION_MAP = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP;
                scaler_STREAM_CONFIGURATION_MAP.getClass();
                // Reads the stream configuration map from the characteristics metadata; a null
                // result goes to CoroutineGuard.check, and null is returned if that call comes
                // back.
                final Object value2 = ((Accessor)characteristics.metadata).get(scaler_STREAM_CONFIGURATION_MAP);
                if (value2 != null) {
                    return (StreamConfigurationMap)value2;
                }
                CoroutineGuard.check("Required value was null.");
                return null;
            }
        }
    }
}
