/*
 * Single shared holder whose INSTANCE is built once in the static initializer with fresh state.
 * Its bindToLifecycle checks the camera mode before handing the use cases to that state.
 */
package unnamed;

import android.os.Trace;

import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class CameraSessionHolder {
    public static final CameraSessionHolder INSTANCE;
    public ry state;

    static {
        ry cameraState = new ry();
        cameraState.a = new Object();
        cameraState.c = ia1.W;
        cameraState.g = new HashMap<>();
        cameraState.h = new HashSet<>();
        // The fences make sure the state's fields are written before the holder references it, and
        // the holder's field before INSTANCE is published.
        VarHandle.storeStoreFence();
        CameraSessionHolder holder = new CameraSessionHolder();
        holder.state = cameraState;
        VarHandle.storeStoreFence();
        INSTANCE = holder;
    }

    public final void bindToLifecycle(vn1 lifecycleOwner, dy cameraSelector, o14... useCaseArr) {
        // getClass throws NullPointerException on a null owner before any work is done.
        lifecycleOwner.getClass();
        ry cameraState = this.state;
        o14[] useCaseArrCopyOf = Arrays.copyOf(useCaseArr, useCaseArr.length);
        UiHelpers.beginTraceSection("CX:bindToLifecycle");
        try {
            tz cameraX = (tz) cameraState.d;
            // The mode stays 0 when state.d is null, so the concurrent-mode check is skipped.
            int cameraMode = 0;
            if (cameraX != null) {
                cameraX.getClass();
                vv repository = cameraX.g;
                if (repository == null) {
                    throw new IllegalStateException("CameraX not initialized yet.");
                }
                mv coordinator = (mv) repository.g;
                // The mode is read under the lock of coordinator.b, and a value of 2 rejects the
                // bind below.
                synchronized (coordinator.b) {
                    cameraMode = coordinator.f ? 2 : 0;
                }
            }
            if (cameraMode == 2) {
                throw new UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
            }
            cameraState.e(1);
            ry.a(cameraState, lifecycleOwner, cameraSelector, new VkArgs(ByteArrays.asList(useCaseArrCopyOf), gr0.U));
        } finally {
            // This runs on every exit, including both throws, and closes the trace section opened
            // just before try.
            Trace.endSection();
        }
    }
}
