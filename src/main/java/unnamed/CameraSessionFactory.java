/*
 * Builds a CameraSession by wiring two lazily created values, a session state and a camera monitor
 * around the caller's context and thread config. The backend lazy value captures this factory, the
 * context, the thread config and an optional start timeout. The resolver lazy value captures the
 * context, the thread config, the session itself and the factory's store. Forcing the resolver
 * yields camera entries, and their ids feed both the monitor's per-camera entries and the
 * session's id list. Fields are assigned to the session before the lazy values are forced, so the
 * order of steps matters.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraSessionFactory {
    public SupportStore factory;

    public final CameraSession createCameraSession(Context context, CameraThreadConfig cameraThreadConfig, CameraSelectionInfo miniCameraInfo, long timeoutMillis, StreamConfigMap streamUseCases, SupportStore cameraCallbackMap) throws CameraInitException {
        context.getClass();
        // A timeout of -1 means no start-time limit; any other value, such as 5000, becomes a
        // millisecond TimeoutValue.
        TimeoutValue maxSessionStartTime = timeoutMillis == -1L ? null : TimeoutValue.ofMillis(timeoutMillis);
        LazyInit lazy = new LazyInit((byte) 2);
        lazy.first = this;
        lazy.second = context;
        lazy.third = cameraThreadConfig;
        lazy.fourth = maxSessionStartTime;
        // Makes the writes to the LazyInit visible before it is handed to LazyValue and possibly
        // read on another thread.
        VarHandle.storeStoreFence();
        LazyValue backendLazy = new LazyValue(lazy);
        SupportStore factory = this.factory;
        // With no stream configuration given, a default map is built from a fresh builder's
        // values.
        if (streamUseCases == null) {
            StreamConfigBuilder builder = new StreamConfigBuilder((byte) 1);
            Object defaults = StreamConfigMap.DEFAULT;
            EntryMap entries = EntryMap.copyOf(builder.values);
            StreamConfigMap defaultConfig = new StreamConfigMap();
            defaultConfig.entries = entries;
            VarHandle.storeStoreFence();
            streamUseCases = defaultConfig;
        }
        factory.getClass();
        CameraSession session = new CameraSession((byte) 0);
        session.backendValue = backendLazy;
        session.cameraInfo = miniCameraInfo;
        session.callbackMap = cameraCallbackMap;
        session.streamConfig = streamUseCases;
        CameraBackend backend = (CameraBackend) backendLazy.getValue();
        // Forcing the backend here creates it before its device list is read into the session
        // state.
        CameraDevices devices = ((CameraBackend) backendLazy.getValue()).getDevices();
        devices.getClass();
        SessionState state = new SessionState();
        state.devices = devices;
        state.lock = new Object();
        // The id list stays empty unless the resolver returns entries, in which case the monitor
        // gets no cameras and the session gets no ids.
        List list = EmptyListSingleton.INSTANCE;
        state.cameraIds = list;
        state.listeners = new ArrayList();
        VarHandle.storeStoreFence();
        session.state = state;
        LazyInit lazy2 = new LazyInit((byte) 1);
        lazy2.first = context;
        lazy2.second = cameraThreadConfig;
        lazy2.third = session;
        lazy2.fourth = factory;
        VarHandle.storeStoreFence();
        LazyValue resolverLazy = new LazyValue(lazy2);
        session.resolverValue = resolverLazy;
        session.activeCameras = EmptySetSingleton.INSTANCE;
        session.lock = new Object();
        session.closed = new AtomicBoolean(false);
        // Forcing the resolver must come after the session fields above are set, because the
        // resolver was given this session.
        ArrayList cameraEntries = CameraDevices.toEntries(((ResolvableHolder) resolverLazy.getValue()).resolve());
        if (cameraEntries != null) {
            // The new list is presized from the entry count, and only each entry's id is copied.
            ArrayList arrayList = new ArrayList(CollectionUtil.sizeOrDefault(cameraEntries, 10));
            list = arrayList;
            int size = cameraEntries.size();
            int index = 0;
            while (index < size) {
                Object entry = cameraEntries.get(index);
                index++;
                arrayList.add(((CameraEntry) entry).id);
            }
        }
        Object monitorDefaults = CameraMonitor.DEFAULTS;
        CameraHandler handler = ((CameraBackend) ((LazyValue) session.backendValue).getValue()).getDevices().getConfig().threads.handler;
        Executor executor = cameraThreadConfig.cameraExecutor;
        executor.getClass();
        // The monitor's coroutine scope runs on the camera executor from the thread config.
        CoroutineScope2 scope = CoroutineScopeFactory.create(SharedHelpers.asCancellable(executor));
        handler.getClass();
        CameraMonitor monitor = new CameraMonitor();
        monitor.lock = new Object();
        monitor.listeners = new CopyOnWriteArrayList();
        monitor.pending = null;
        monitor.started = false;
        ArrayList arrayList2 = new ArrayList();
        // Each camera id gets one monitor entry whose other two fields are null.
        for (String str : (List<String>) list) {
            str.getClass();
            arrayList2.add(Arrays2.createEntry(str, null, null));
        }
        monitor.cameras = arrayList2;
        monitor.handler = handler;
        monitor.scope = scope;
        monitor.closed = new AtomicBoolean(false);
        // getClass fails fast with an exception if the "camera" system service is absent, before
        // the cast to CameraManager.
        Object systemService = context.getSystemService("camera");
        systemService.getClass();
        monitor.cameraManager = (CameraManager) systemService;
        VarHandle.storeStoreFence();
        session.monitor = monitor;
        // The camera ids are set only once the monitor is attached and the id list is final.
        session.setCameraIds(list);
        VarHandle.storeStoreFence();
        return session;
    }
}
