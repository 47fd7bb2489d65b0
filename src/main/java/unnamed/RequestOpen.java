/*
 * Holds the arguments of a request to open a camera: a camera handle, a list of shared camera ids,
 * a graph listener and a foreground observer. It gives the request value equality so that two
 * requests built from the same parts compare equal and hash alike.
 */
package unnamed;

import java.util.List;

public final class RequestOpen extends BaseRequest {

    public CameraHandle virtualCamera;
    public List sharedCameraIds;
    public GraphListener graphListener;
    public ForegroundObserver foregroundObserver;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof RequestOpen)) {
            return false;
        } else {
            RequestOpen other = (RequestOpen) o;
            // The camera handle, listener and observer are compared by identity, while the id list
            // uses List.equals, so a copied list holding the same ids still matches.
            if (this.virtualCamera != other.virtualCamera) {
                return false;
            } else if (!this.sharedCameraIds.equals(other.sharedCameraIds)) {
                return false;
            } else if (this.graphListener != other.graphListener) {
                return false;
            } else {
                return this.foregroundObserver == other.foregroundObserver;
            }
        }
    }

    @Override
    public final int hashCode() {
        // The hash mixes the same four parts that equals reads, so equal requests hash alike; any
        // null field makes this throw NullPointerException.
        int hash = this.virtualCamera.hashCode() * 31;
        hash = ListHashing.accumulate(this.sharedCameraIds, hash, 31);
        int listenerHash = this.graphListener.hashCode();
        return (BitUtils.mixBits((hash + listenerHash) * 31, 31, false) + this.foregroundObserver.hashCode());
    }

    @Override
    public final String toString() {
        return "RequestOpen(virtualCamera=" + this.virtualCamera + ", sharedCameraIds=" + this.sharedCameraIds + ", graphListener=" + this.graphListener + ", isPrewarm=" + false + ", isForegroundObserver=" + this.foregroundObserver + ")";
    }

}
