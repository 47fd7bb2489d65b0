/*
 * Fixed-size bit set packed into 32-bit int words, where bit i lives at bit i & 31 of words[i /
 * 32]. Callers set and read single bits, scan forward for the next set or clear bit, test whether
 * a range is all clear, and reverse the first size bits in place. Equality, hashing and clone all
 * work on both the word array and size.
 */
package unnamed;

import java.util.Arrays;

public final class BitArray implements Cloneable {
    /**
     * The constructor sizes this to (size + 31) / 32 words, so 33 bits take two words.
     */
    public int[] words;
    /**
     * The scan methods return this when nothing is found; get and set do not check an index
     * against it.
     */
    public int size;

    public final boolean get(int i) {
        return (this.words[i / 32] & (1 << (i & 31))) != 0;
    }

    /**
     * Returns the first set bit at or after i, or size when there is none or when i is at or past
     * size.
     */
    public final int nextSetBitFrom(int i) {
        int i2 = this.size;
        if (i >= i2) {
            return i2;
        }
        int i3 = i / 32;
        // Masks off the bits below i in the starting word; for i = 35 the mask is ~7, which keeps
        // bits 3 and up of words[1].
        int i4 = (~((1 << (i & 31)) - 1)) & this.words[i3];
        while (i4 == 0) {
            i3++;
            if (i3 == this.words.length) {
                return i2;
            }
            i4 = this.words[i3];
        }
        // The result is capped at size because the last word is scanned in full.
        return Math.min(Integer.numberOfTrailingZeros(i4) + (i3 * 32), i2);
    }

    /**
     * Runs the same scan over the inverted words, so it finds the first clear bit at or after i;
     * the min with size keeps the result from passing the last valid bit.
     */
    public final int nextClearBitFrom(int i) {
        int i2 = this.size;
        if (i >= i2) {
            return i2;
        }
        int i3 = i / 32;
        int i4 = (~((1 << (i & 31)) - 1)) & (~this.words[i3]);
        while (i4 == 0) {
            i3++;
            if (i3 == this.words.length) {
                return i2;
            }
            i4 = ~this.words[i3];
        }
        return Math.min(Integer.numberOfTrailingZeros(i4) + (i3 * 32), i2);
    }

    public final Object clone() {
        // Copies the word array so the clone and the original can then change independently.
        int[] iArrCopyOf = Arrays.copyOf(this.words, this.words.length);
        int i = this.size;
        BitArray bitArray = new BitArray();
        bitArray.words = iArrCopyOf;
        bitArray.size = i;
        return bitArray;
    }

    /** Returns whether no bit in the range [i, i2) is set. */
    public final boolean isRangeClear(int i, int i2) {
        // Reversed or out-of-range bounds throw IllegalArgumentException. An empty range is clear.
        if (i2 >= i && i >= 0 && i2 <= this.size) {
            if (i2 == i) {
                return true;
            }
            // For example, i = 3 and i2 = 40 give a last bit of 39, which spans words 0 and 1.
            int i3 = i2 - 1;
            int i4 = i / 32;
            int i5 = i3 / 32;
            for (int i6 = i4; i6 <= i5; i6++) {
                int i7 = 31;
                int i8 = i6 > i4 ? 0 : i & 31;
                if (i6 >= i5) {
                    i7 = i3 & 31;
                }
                // The mask covers bits i8 to i7. For i7 = 31, 2 << 31 wraps to 0, and 0 - (1 << 3)
                // still yields bits 3 to 31; word 1 in the example uses (2 << 7) - 1, which is
                // bits 0 to 7.
                if ((this.words[i6] & ((2 << i7) - (1 << i8))) != 0) {
                    return false;
                }
            }
            return true;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Reverses bits 0 to size - 1 in place, so bit b moves to size - 1 - b; the word array keeps
     * its length.
     */
    public final void reverse() {
        int[] iArr = new int[this.words.length];
        int i = this.size;
        int i2 = ((i - 1) / 32) + 1;
        for (int i3 = 0; i3 < i2; i3++) {
            // Reversing each word and also the word order mirrors all i2 * 32 bits, which leaves
            // the real bits shifted up by the unused tail.
            iArr[(i2 - 1) - i3] = Integer.reverse(this.words[i3]);
        }
        int i4 = i2 * 32;
        if (i != i4) {
            // Shifts everything down by the unused tail and carries bits across word boundaries;
            // for size 40 the shift is 24, so old bit 0, mirrored to 63, lands at 39.
            int i5 = i4 - i;
            int i6 = iArr[0] >>> i5;
            for (int i7 = 1; i7 < i2; i7++) {
                int i8 = iArr[i7];
                iArr[i7 - 1] = i6 | (i8 << (32 - i5));
                i6 = i8 >>> i5;
            }
            iArr[i2 - 1] = i6;
        }
        this.words = iArr;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof BitArray)) {
            return false;
        }
        BitArray bitArray = (BitArray) obj;
        // Two arrays are equal only when size and every word match, including any bits stored past
        // size.
        return this.size == bitArray.size && Arrays.equals(this.words, bitArray.words);
    }

    public final void set(int i) {
        int i2 = i / 32;
        int[] iArr = this.words;
        iArr[i2] = (1 << (i & 31)) | iArr[i2];
    }

    public final int hashCode() {
        return Arrays.hashCode(this.words) + (this.size * 31);
    }

    /**
     * Writes each bit as X or ., with a space before each group of eight, so size 10 gives a
     * space, eight marks, a space and two marks.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder(this.size + 1 + (this.size / 8));
        int i = this.size;
        for (int i2 = 0; i2 < i; i2++) {
            if ((i2 & 7) == 0) {
                sb.append(' ');
            }
            sb.append(get(i2) ? 'X' : '.');
        }
        return sb.toString();
    }

    public BitArray() {
    }

    public BitArray(int i) {
        this.size = i;
        this.words = new int[(i + 31) / 32];
    }
}
