/*
 * A two-argument suspending block that clears the tunnel's on-disk and in-memory leftovers, with
 * two modes picked by kind. invoke builds a fresh copy through r, which keeps the kind and the
 * controller, and then runs invokeSuspend with Unit. Kind 0 deletes only the controller's log
 * file. Any other kind deletes the log file, the repository file tree, the data directory, the
 * server cache map and the diagnostic files in the app cache directory, in that order. Both modes
 * hand the final Unit-or-failure value to ErrorCheck.wrap.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public final class CacheCleaner extends SuspendLambda implements Function2 {
    public Object scope;
    /**
     * Chooses the mode: 0 removes only the log file, and every other value runs the full cleanup.
     */
    public final byte kind;
    public final TunnelController controller;

    public CacheCleaner(TunnelController tunnelController, Continuation continuation, byte b) {
        super(2, continuation);
        this.kind = b;
        this.controller = tunnelController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches do the same thing, because the mode is carried by the copy that r builds
        // and not by this switch.
        byte b = this.kind;
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        switch (b) {
            case 0:
                return ((CacheCleaner) r(continuation, coroutineScope)).invokeSuspend(unit);
            default:
                return ((CacheCleaner) r(continuation, coroutineScope)).invokeSuspend(unit);
        }
    }

    @Override
    public final Continuation r(Continuation continuation, Object obj) {
        // Each call returns a new instance with the same controller and kind, and the passed
        // object is kept as its scope, so a single instance can be started many times.
        byte b = this.kind;
        TunnelController tunnelController = this.controller;
        switch (b) {
            case 0:
                CacheCleaner cacheCleaner = new CacheCleaner(tunnelController, continuation, (byte) 0);
                cacheCleaner.scope = obj;
                return cacheCleaner;
            default:
                CacheCleaner cacheCleaner2 = new CacheCleaner(tunnelController, continuation, (byte) 1);
                cacheCleaner2.scope = obj;
                return cacheCleaner2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.kind) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultUtils.throwOnFailure(obj);
                TunnelController tunnelController = this.controller;
                Object result;
                try {
                    // The log file is deleted only if it exists, so a missing log still gives a
                    // Unit result.
                    ScopedFragment scopedFragment = Holder.fragment;
                    File file = tunnelController.logFile;
                    file.getClass();
                    if (file.exists()) {
                        file.delete();
                    }
                    result = Unit.INSTANCE;
                } catch (Throwable th) {
                    result = ResultUtils.createFailure(th);
                }
                return ErrorCheck.wrap(result);
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultUtils.throwOnFailure(obj);
                TunnelController tunnelController2 = this.controller;
                // Each of the first three deletions has its own try, and its failure value is
                // dropped, so one failed step does not stop the steps after it.
                try {
                    ScopedFragment scopedFragment2 = Holder.fragment;
                    File file2 = tunnelController2.logFile;
                    file2.getClass();
                    if (file2.exists()) {
                        file2.delete();
                    }
                } catch (Throwable th2) {
                    ResultUtils.createFailure(th2);
                }
                TunnelController tunnelController3 = this.controller;
                try {
                    RocketStore rocketStore = tunnelController3.repository;
                    // Holding the store's lock keeps the recursive delete from overlapping other
                    // code that synchronizes on the same lock.
                    synchronized (rocketStore.lock) {
                        FileIo.deleteRecursively((File) rocketStore.file);
                    }
                } catch (Throwable th3) {
                    ResultUtils.createFailure(th3);
                }
                TunnelController tunnelController4 = this.controller;
                try {
                    File file4 = tunnelController4.dataDir;
                    FileIo.deleteRecursively(file4);
                } catch (Throwable th4) {
                    ResultUtils.createFailure(th4);
                }
                CameraAdapter cameraAdapter = this.controller.serverCache;
                // The map is cleared while holding the adapter's monitor, and this step sits
                // outside any try, so an exception here ends the block.
                synchronized (cameraAdapter) {
                    ((HashMap) cameraAdapter.value).clear();
                }
                TunnelController tunnelController5 = this.controller;
                Object cleanupResult;
                try {
                    File cacheDir = tunnelController5.app.getCacheDir();
                    cacheDir.getClass();
                    // listFiles can return null, for example when the directory cannot be read,
                    // and in that case nothing is deleted.
                    File[] listFiles = cacheDir.listFiles();
                    if (listFiles != null) {
                        for (File file5 : listFiles) {
                            String name = file5.getName();
                            name.getClass();
                            // Only files whose names start with the fixed diagnostics prefix are
                            // removed, and all other cache files stay.
                            if (StringSearch.startsWith(name, "12VPX-NEO-Diagnostics-", false)) {
                                file5.delete();
                            }
                        }
                    }
                    cleanupResult = Unit.INSTANCE;
                } catch (Throwable th5) {
                    cleanupResult = ResultUtils.createFailure(th5);
                }
                // Only the outcome of the cache-directory sweep reaches the caller, so failures in
                // the earlier steps are not reported.
                return ErrorCheck.wrap(cleanupResult);
        }
    }
}
