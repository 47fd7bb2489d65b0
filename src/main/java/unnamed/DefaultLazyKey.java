/*
 * Wraps one int index as a Parcelable key; equality and hash depend only on the index, toString
 * shows it, and the parcel form is that int alone. CREATOR is a ParcelCreator built with byte 1.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class DefaultLazyKey implements Parcelable {
    public final int index;
    public static final Parcelable.Creator<DefaultLazyKey> CREATOR;

    static {
        CREATOR = new ParcelCreator((byte)1);
    }

    public DefaultLazyKey(final int n) {
        super();
        this.index = n;
    }

    @Override
    public final int describeContents() {
        // Returns 0 because only a plain int is written.
        return 0;
    }

    @Override
    public final boolean equals(final Object o) {
        return this == o || (o instanceof DefaultLazyKey && this.index == ((DefaultLazyKey)o).index);
    }
    
    @Override
    public final int hashCode() {
        return Integer.hashCode(this.index);
    }
    
    @Override
    public final String toString() {
        return Formatter2.append(new StringBuilder("DefaultLazyKey(index="), this.index, ')');
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(this.index);
    }
}
