/*
 * Keeps a camera's auto-exposure, autofocus, white-balance and flash settings as one Camera3AState
 * object held in stateRef, and turns it into camera2 CaptureRequest keys. Writers go through
 * update$default, which merges new values into the current state and retries its compare-and-set
 * until it succeeds. As a result, concurrent updates each apply over the latest state rather than
 * overwriting one another. toRequestMap reads the current state once and emits only the settings
 * that are set.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.LinkedHashMap;
import java.util.List;

public final class Camera3AController {

    /**
     * Holds the current Camera3AState; both methods read its value and only update$default
     * replaces it.
     */
    public StateRef stateRef;

    public final LinkedHashMap<CaptureRequest.Key<?>, Object> toRequestMap() {
        // A single read means the map reflects one snapshot even if another thread updates
        // meanwhile.
        final Camera3AState captureRequest = (Camera3AState) stateRef.value;
        // LinkedHashMap keeps the keys in insertion order: modes, then regions, then locks.
        final LinkedHashMap<CaptureRequest.Key<?>, Object> map = new LinkedHashMap<>();

        if (captureRequest.aeMode != null) map.put(CaptureRequest.CONTROL_AE_MODE, captureRequest.aeMode.value);
        if (captureRequest.afMode != null) map.put(CaptureRequest.CONTROL_AF_MODE, (int) captureRequest.afMode.value);
        if (captureRequest.awbMode != null) map.put(CaptureRequest.CONTROL_AWB_MODE, (int) captureRequest.awbMode.value);
        if (captureRequest.flashMode != null) map.put(CaptureRequest.FLASH_MODE, (int) captureRequest.flashMode.value);

        // Region lists become MeteringRectangle arrays, the type the camera2 region keys take.
        if (captureRequest.aeRegions != null) map.put(CaptureRequest.CONTROL_AE_REGIONS, captureRequest.aeRegions.toArray(new MeteringRectangle[0]));
        if (captureRequest.afRegions != null) map.put(CaptureRequest.CONTROL_AF_REGIONS, captureRequest.afRegions.toArray(new MeteringRectangle[0]));
        if (captureRequest.awbRegions != null) map.put(CaptureRequest.CONTROL_AWB_REGIONS, captureRequest.awbRegions.toArray(new MeteringRectangle[0]));

        if (captureRequest.aeLock != null) map.put(CaptureRequest.CONTROL_AE_LOCK, captureRequest.aeLock);
        if (captureRequest.awbLock != null) map.put(CaptureRequest.CONTROL_AWB_LOCK, captureRequest.awbLock);

        return map;
    }

    /**
     * Updates the state in a CAS loop; null arguments and empty region lists keep the current values.
     */
    public static void update$default(Camera3AController camera3AController, AeMode aeMode, AfMode afMode, AwbMode awbMode, FlashMode flashMode, List list, List list2, List list3, Boolean bool, Boolean bool2, Boolean bool3, int i) {
        // Each bit of i nulls one optional argument in parameter order: 1 for aeMode, 2 for
        // afMode, 4 for awbMode and so on up to 512 for the third Boolean. For example, i = 6
        // nulls afMode and awbMode, which then keep their current values.
        AeMode aeMode2;
        if ((i & 1) != 0) {
            aeMode2 = null;
        } else {
            aeMode2 = aeMode;
        }
        if ((i & 2) != 0) {
            afMode = (AfMode) null;
        }
        if ((i & 4) != 0) {
            awbMode = (AwbMode) null;
        }
        if ((i & 8) != 0) {
            flashMode = (FlashMode) null;
        }
        if ((i & 16) != 0) {
            list = null;
        }
        if ((i & 32) != 0) {
            list2 = null;
        }
        if ((i & 64) != 0) {
            list3 = null;
        }
        if ((i & 128) != 0) {
            bool = null;
        }
        if ((i & 256) != 0) {
            bool2 = null;
        }
        if ((i & 512) != 0) {
            bool3 = null;
        }
        StateRef reference = camera3AController.stateRef;
        while (true) {
            // The snapshot object is kept so compareAndSet can check that it is still the current
            // value after the new state has been built.
            Object obj2 = reference.value;
            Camera3AState state = (Camera3AState) obj2;
            AeMode mode5 = (aeMode2 != null) ? aeMode2 : state.aeMode;
            AfMode mode7 = (afMode != null) ? afMode : state.afMode;
            AwbMode mode8 = (awbMode != null) ? awbMode : state.awbMode;
            FlashMode mode3 = (flashMode != null) ? flashMode : state.flashMode;

            // A region list can't be reset to null through this method, since both a null and an
            // empty argument fall back to the value in state.
            List<MeteringRectangle> aeRegions = fromObj(list) != null ? fromObj(list) : state.aeRegions;
            List<MeteringRectangle> afRegions = fromObj(list2) != null ? fromObj(list2) : state.afRegions;
            List<MeteringRectangle> awbRegions = fromObj(list3) != null ? fromObj(list3) : state.awbRegions;

            Boolean aeLock = (bool != null) ? bool : state.aeLock;
            Boolean afLock = (bool2 != null) ? bool2 : state.afLock;
            Boolean awbLock = (bool3 != null) ? bool3 : state.awbLock;

            Camera3AState camera3AState = new Camera3AState(mode5, mode7, mode8, mode3, aeRegions, afRegions, awbRegions, aeLock, afLock, awbLock);

            // On failure the loop re-reads and merges again, so the arguments are reapplied over
            // whatever state is now current.
            if (reference.compareAndSet(obj2, camera3AState)) {
                return;
            }
        }
    }

    /**
     * The cast is unchecked: a non-empty argument is assumed to hold MeteringRectangle elements.
     */
    private static List<MeteringRectangle> fromObj(Object list2) {
        return list2 == null || ((List<?>)list2).isEmpty() ? null : (List<MeteringRectangle>) list2;
    }
}
