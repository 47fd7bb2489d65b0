/*
 * Reads and writes values through one shared Parcel: readPackedLong adjusts a long's low six bits,
 * and the text-unit methods carry a type byte followed, for a non-zero type, by a float.
 */
package unnamed;

import android.os.Parcel;
import androidx.compose.ui.unit.TextUnitKt;

public final class TextUnitParcelHelper
{
    public Parcel parcel;
    
    public final long readPackedLong() {
        final long long1 = this.parcel.readLong();
        final long n = long1 & 0x3FL;
        // Low six bits of 16 or more are replaced by that value plus 1; e.g. a low part of 20
        // becomes 21, while 5 is returned as read.
        if (n < 16L) {
            return long1;
        }
        return (n + 1L | long1 & 0xFFFFFFFFFFFFFFC0L);
    }
    
    public final long readTextUnit() {
        final Parcel parcel = this.parcel;
        final byte byte1 = parcel.readByte();
        long type;
        // Byte 1 maps to type bits 1 << 32 and byte 2 to 2 << 32; any other byte is type 0, for
        // which no float is read and NaN is packed.
        if (byte1 != 1) {
            if (byte1 != 2) {
                type = 0L;
            }
            else {
                type = 8589934592L;
            }
        }
        else {
            type = 4294967296L;
        }
        if (TextUnit.isEqual(type, 0L)) {
            return TextUnitKt.pack(0L, Float.NaN);
        }
        return TextUnitKt.pack(type, parcel.readFloat());
    }
    
    public final void writeByte(final byte b) {
        this.parcel.writeByte(b);
    }
    
    public final void writeFloat(final float n) {
        this.parcel.writeFloat(n);
    }
    
    public final void writeTextUnit(final long n) {
        // Bits 32 to 39 choose byte 0, 1 or 2, and the float from the low 32 bits is written only
        // when those bits are non-zero.
        final long rawOf = n & 0xFF00000000L;
        final boolean equal = TextUnit.isEqual(rawOf, 0L);
        byte b = 0;
        if (!equal) {
            if (TextUnit.isEqual(rawOf, 4294967296L)) {
                b = 1;
            }
            else if (TextUnit.isEqual(rawOf, 8589934592L)) {
                b = 2;
            }
        }
        this.writeByte(b);
        if (!TextUnit.isEqual(n & 0xFF00000000L, 0L)) {
            this.writeFloat(Float.intBitsToFloat((int) (n & 0xFFFFFFFFL)));
        }
    }
}
