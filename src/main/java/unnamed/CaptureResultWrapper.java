/*
 * Wraps one camera capture result together with its request, session, frame and result metadata,
 * and exposes them through CaptureResultMetadata. A value lookup searches four maps in a fixed
 * priority order. A typed output lookup returns the request itself or forwards session-type
 * queries to the parent handle.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import java.util.Map;

public final class CaptureResultWrapper implements CaptureResultMetadata {
    public final CaptureSessionHandle parent;
    public final long timestamp;

    public final ArrayMap partialResults;

    public final boolean partial;

    public final CaptureRequest request;

    public final Map requestValues;

    public final Map resultValues;

    /**
     * The session, frame, result and request maps are searched in that order by getValue.
     */
    public final Map sessionValues;

    public final FrameInfo frameInfo;

    public CaptureResultWrapper(CaptureSessionHandle parent, CaptureRequest request, Map requestMetadata, Map resultMetadata, Map sessionMetadata, ArrayMap partialResults, boolean partial, FrameInfo frameInfo, long timestamp) {
        this.parent = parent;
        this.request = request;
        this.requestValues = requestMetadata;
        this.resultValues = resultMetadata;
        this.sessionValues = sessionMetadata;
        this.partialResults = partialResults;
        this.partial = partial;
        this.frameInfo = frameInfo;
        this.timestamp = timestamp;
    }

    @Override
    public final Map getPartialResults() {
        return this.partialResults;
    }

    @Override
    public final FrameInfo getFrameInfo() {
        return this.frameInfo;
    }

    @Override
    public final boolean isPartial() {
        return this.partial;
    }

    @Override
    public final Object get(MetadataKey key, DefaultValue defaultValue) {
        // A key that is missing or mapped to null both yield the default value.
        Object v = this.getValue(key);
        return v != null ? v : defaultValue;
    }

    @Override
    public final Object getValue(MetadataKey key) {
        Map frameMetadata = this.frameInfo.metadata;
        // containsKey is used instead of a null check, so a key mapped to null in a higher layer
        // still hides the lower layers. A session entry of null makes getValue return null even
        // when the result map holds a value.
        if (this.sessionValues.containsKey(key)) {
            return this.sessionValues.get(key);
        }
        if (frameMetadata.containsKey(key)) {
            return frameMetadata.get(key);
        }
        if (this.resultValues.containsKey(key)) {
            return this.resultValues.get(key);
        }
        // This is the last layer, and it yields null when the request map also lacks the key.
        return this.requestValues.get(key);
    }

    @Override
    public final Object getOutputOfType(ClassRef type) {
        // Only three types are answered, and any other type yields null.
        if (type.equals(Reflections.classRef(CaptureRequest.class))) {
            return this.request;
        }
        if (type.equals(Reflections.classRef(CameraCaptureSession.class))) {
            // Session objects are held by the parent handle, so the query is passed to it
            // unchanged.
            return this.parent.getOutputOfType(Reflections.classRef(CameraCaptureSession.class));
        }
        if (type.equals(Reflections.classRef(CameraExtensionSession.class))) {
            return this.parent.getOutputOfType(Reflections.classRef(CameraExtensionSession.class));
        }
        return null;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }
}
