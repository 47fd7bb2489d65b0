/*
 * Parcelable base for saved state that wraps a parent superState. The shared EMPTY_STATE marks the
 * absence of a parent. The Parcelable constructor turns it into null, and the Parcel constructor
 * turns a null read back into EMPTY_STATE.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class AbsSavedState implements Parcelable {

    public static final EmptyState EMPTY_STATE;

    static {
        EmptyState w = new EmptyState();
        w.superState = null;
        EMPTY_STATE = w;
    }

    public Parcelable superState;
    public static final Creator<AbsSavedState> CREATOR = new StateCreator((byte) 1);

    @Override
    public final int describeContents() {
        return 0;
    }

    public AbsSavedState(Parcelable superState) {
        if (superState == null) {
            Preconditions.throwIllegalArgument("superState must not be null");
            // Runs only if the helper returns; throwing null then raises a NullPointerException.
            throw null;
        }
        this.superState = (superState == EMPTY_STATE ? null : superState);
    }

    public AbsSavedState(Parcel source, ClassLoader loader) {
        Parcelable superState = source.readParcelable(loader);
        this.superState = (superState == null ? EMPTY_STATE : superState);
    }

    public AbsSavedState() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }
}
