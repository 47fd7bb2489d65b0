/*
 * Stores an image's tag bundle, timestamp, rotation, sensor-to-buffer matrix and flash state. The
 * static factory sets these once, and getters expose them. Equality, hashing and the string form
 * all cover the five fields.
 */
package unnamed;

import android.graphics.Matrix;

import java.lang.invoke.VarHandle;

public final class ImmutableImageInfo implements ImageMetadata {

    public static ImmutableImageInfo create(ImageTagBundle tagBundle, long timestamp, int rotationDegrees, Matrix matrix, int flashState) {
        // A null tagBundle goes to Assertions.throwNullPointer; if that returns, the factory
        // yields null.
        if (tagBundle != null) {
            ImmutableImageInfo immutableImageInfo = new ImmutableImageInfo();
            immutableImageInfo.tagBundle = tagBundle;
            immutableImageInfo.timestamp = timestamp;
            immutableImageInfo.rotationDegrees = rotationDegrees;
            // The matrix is not checked; equals and hashCode call methods on it, so it must be
            // non-null for them.
            immutableImageInfo.sensorToBufferTransformMatrix = matrix;
            immutableImageInfo.flashState = flashState;
            // Makes the field writes visible before the reference escapes to other threads.
            VarHandle.storeStoreFence();
            return immutableImageInfo;
        } else {
            Assertions.throwNullPointer("Null tagBundle");
            return null;
        }
    }

    @Override
    public final ImageTagBundle getTagBundle() {
        return tagBundle;
    }

    @Override
    public final int getFlashState() {
        return flashState;
    }

    public long timestamp;
    public int rotationDegrees;
    public Matrix sensorToBufferTransformMatrix;
    public int flashState;
    public ImageTagBundle tagBundle;

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ImmutableImageInfo) {
            ImmutableImageInfo immutableImageInfo = (ImmutableImageInfo) obj;
            // Only an ImmutableImageInfo can be equal; the numeric fields compare by value,
            // tagBundle and the matrix by their equals.
            return this.tagBundle.equals(immutableImageInfo.tagBundle) && this.timestamp == immutableImageInfo.timestamp && this.rotationDegrees == immutableImageInfo.rotationDegrees && this.sensorToBufferTransformMatrix.equals(immutableImageInfo.sensorToBufferTransformMatrix) && this.flashState == immutableImageInfo.flashState;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j = this.timestamp;
        // Each field folds in by xor followed by multiplication by 1000003, and the timestamp is
        // reduced to 32 bits by xoring its high and low halves; flashState is xored in last with
        // no multiply.
        return this.flashState ^ ((((((((this.tagBundle.hashCode() ^ 1000003) * 1000003) ^ ((int) ((j >>> 32) ^ j))) * 1000003) ^ this.rotationDegrees) * 1000003) ^ this.sensorToBufferTransformMatrix.hashCode()) * 1000003);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ImmutableImageInfo{tagBundle=");
        sb.append(this.tagBundle);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", rotationDegrees=");
        sb.append(this.rotationDegrees);
        sb.append(", sensorToBufferTransformMatrix=");
        sb.append(this.sensorToBufferTransformMatrix);
        sb.append(", flashState=");
        return Hashing.appendTail(this.flashState, "}", sb);
    }
}
