/*
 * Android Parcelable creator shared by three restorable types, chosen by classId: 0 rebuilds a
 * StateHolder, 1 returns the shared Background.EMPTY, and any other id builds a ParcelState from
 * the parcel. Both createFromParcel variants dispatch the same way, with the loader-less one
 * passing null. newArray returns an array of the matching type.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateHolderParcelableCreator implements Parcelable.ClassLoaderCreator {
    public final byte classId;

    public StateHolderParcelableCreator(byte classId) {
        this.classId = classId;
    }

    public static StateHolder readStateHolder(Parcel parcel, ClassLoader classLoader) {
        // Reads the held value first and then an int policy code, so whatever wrote the parcel
        // must use that order. A null loader falls back to this class's loader.
        Object readValue = parcel.readValue(classLoader == null ? StateHolderParcelableCreator.class.getClassLoader() : classLoader);
        MutationPolicy policy;
        int readInt = parcel.readInt();
        // Codes 0, 1 and 2 map to three fixed policies, with 0 mapping to the never-equal one. Any
        // other code fails with illegalState.
        if (readInt != 0) {
            if (readInt != 1) {
                if (readInt != 2) {
                    Failures.illegalState("Unsupported MutableState policy " + readInt + " was restored");
                    return null;
                }
                policy = PolicyConstants.CODE_TWO_POLICY;
            } else {
                policy = PolicyConstants.CODE_ONE_POLICY;
            }
        } else {
            policy = CommonSupport.NEVER_EQUAL_POLICY;
        }
        return new StateHolder(readValue, policy);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.classId) {
            case 0:
                return readStateHolder(parcel, null);
            case 1:
                Parcelable readParcelable = parcel.readParcelable(null);
                // Only a null super state is accepted, so each accepted parcel restores the single
                // shared EMPTY instance.
                if (readParcelable == null) {
                    return Background.EMPTY;
                }
                Failures.illegalState("superState must be null");
                return null;
            default:
                return new ParcelState(parcel, null);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.classId) {
            case 0:
                return new StateHolder[size];
            case 1:
                return new Background[size];
            default:
                return new ParcelState[size];
        }
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader classLoader) {
        switch (this.classId) {
            case 0:
                return readStateHolder(source, classLoader);
            case 1:
                Parcelable readParcelable = source.readParcelable(classLoader);
                if (readParcelable == null) {
                    return Background.EMPTY;
                }
                Failures.illegalState("superState must be null");
                return null;
            default:
                return new ParcelState(source, classLoader);
        }
    }
}
