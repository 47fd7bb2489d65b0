/*
 * A read-only view of one capture result that answers key lookups by layering several value maps.
 * It also exposes the request, session objects, timestamp and reprocessing flag. getValue decides
 * which map wins, and getOrDefault builds on it by turning a missing value into the caller's
 * marker. getObject maps a requested type to the capture request or to an object fetched from the
 * camera session.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;

import java.util.Map;

public final class CaptureResultSet implements CaptureResultView {
    public final CameraSession session;
    public final CaptureRequest request;
    public final Map fallbackValues;
    public final Map overrideValues;
    public final Map partialValues;
    public final ArrayMap extraValues;
    public final boolean reprocessing;
    public final CaptureResult captureResult;
    public final long timestampNanos;

    public CaptureResultSet(CameraSession session, CaptureRequest request, Map fallbackValues, Map overrideValues, Map partialValues, ArrayMap extraValues, boolean reprocessing, CaptureResult captureResult, long timestampNanos) {
        // The getClass calls throw NullPointerException at once when session, request,
        // overrideValues or partialValues is null; the other arguments are stored unchecked.
        session.getClass();
        request.getClass();
        overrideValues.getClass();
        partialValues.getClass();
        this.session = session;
        this.request = request;
        this.fallbackValues = fallbackValues;
        this.overrideValues = overrideValues;
        this.partialValues = partialValues;
        this.extraValues = extraValues;
        this.reprocessing = reprocessing;
        this.captureResult = captureResult;
        this.timestampNanos = timestampNanos;
    }

    @Override
    public final Map getExtraValues() {
        return this.extraValues;
    }

    @Override
    public final CaptureResult getCaptureResult() {
        return this.captureResult;
    }

    @Override
    public final boolean isReprocessing() {
        return this.reprocessing;
    }

    @Override
    public final Object getOrDefault(ResultKey key, FallbackMarker fallbackMarker) {
        key.getClass();
        // A key mapped to null counts as missing, so the marker is returned in that case too.
        Object value = this.getValue(key);
        return value == null ? fallbackMarker : value;
    }

    @Override
    public final Object getValue(ResultKey key) {
        CaptureResult captureResult = this.captureResult;
        // captureResult must be non-null, since its values map is read before any lookup.
        Map values = captureResult.values;
        key.getClass();
        Object object;
        // Lookup order is partialValues, then the capture result's values, then overrideValues,
        // then fallbackValues. The first map that contains the key wins, even if it maps the key
        // to null. Example: a key present in both partialValues and overrideValues yields the
        // partial value.
        if (this.partialValues.containsKey(key)) {
            object = this.partialValues.get(key);
        } else if (values.containsKey(key)) {
            object = values.get(key);
        } else if (this.overrideValues.containsKey(key)) {
            object = this.overrideValues.get(key);
        } else {
            // fallbackValues is read without containsKey, so a key absent everywhere yields null.
            object = this.fallbackValues.get(key);
        }
        return object;
    }

    @Override
    public final Object getObject(TypeToken typeToken) {
        // Only three types are answered; any other type token gives null.
        if (typeToken.equals(TypeTokens.of(CaptureRequest.class))) {
            CaptureRequest request = this.request;
            request.getClass();
            return request;
        } else if (typeToken.equals(TypeTokens.of(CameraCaptureSession.class))) {
            // Whatever the camera session returns for this type, including null, is passed
            // straight through.
            Object session = this.session.getObject(TypeTokens.of(CameraCaptureSession.class));
            if (session != null) {
                return session;
            }
            return null;
        } else if (typeToken.equals(TypeTokens.of(CameraExtensionSession.class))) {
            Object session = this.session.getObject(TypeTokens.of(CameraExtensionSession.class));
            if (session != null) {
                return session;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public final long getTimestampNanos() {
        return this.timestampNanos;
    }

}
