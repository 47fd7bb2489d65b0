/*
 * Acts as a bit cursor over a byte array, an index-shifting wrapper around another OffsetTarget,
 * and a poster of typeface results, depending on what buffer holds. Each method casts buffer to
 * the kind it expects, so a caller may only use the methods that match the constructor or
 * assignment that filled it. As a reader, byteIndex and bitIndex form a cursor that moves forward,
 * taking the high bits of each byte first. As a wrapper, byteIndex is an index offset and bitIndex
 * counts open down calls. The typeface methods hop to the main looper and then to the view of a
 * weakly held FontTarget.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import java.lang.invoke.VarHandle;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class BitReader implements OffsetTarget, OffsetAware {
    public Object buffer;
    public int byteIndex;
    public int bitIndex;

    public BitReader() {
        // The no-argument form starts with an empty 256-slot array and a zeroed cursor.
        this.buffer = new BitReader[256];
        this.byteIndex = 0;
        this.bitIndex = 0;
    }

    public BitReader(byte[] bArr) {
        this.buffer = bArr;
    }

    public BitReader(int i) {
    }

    /**
     * For example, a 4-byte array with byteIndex 1 and bitIndex 3 gives 3*8-3 = 21 bits.
     */
    public final int remainingBits() {
        return ((((byte[]) this.buffer).length - this.byteIndex) * 8) - this.bitIndex;
    }

    public final int readBits(int n) {
        byte[] bArr = (byte[]) this.buffer;
        int i2 = 0;
        // Counts outside 1..32, or larger than what is left, go to RuntimeDebug.fail with the
        // count and yield 0.
        if (n >= 1 && n <= 32 && n <= remainingBits()) {
            // First finishes a partly read byte. With bitIndex 3 and n 7, this takes the low 5
            // bits (mask 31), moves to the next byte and leaves n at 2.
            if (this.bitIndex > 0) {
                int i3 = 8 - this.bitIndex;
                int min = Math.min(n, i3);
                int i4 = i3 - min;
                int index = this.byteIndex;
                // The mask is at most 255, so ANDing it with the sign-extended byte keeps only
                // real bits.
                i2 = (((255 >> (8 - min)) << i4) & bArr[index]) >> i4;
                n -= min;
                this.bitIndex += min;
                if (this.bitIndex == 8) {
                    this.bitIndex = 0;
                    this.byteIndex = index + 1;
                }
            }
            if (n > 0) {
                while (n >= 8) {
                    int i5 = this.byteIndex;
                    i2 = (i2 << 8) | (bArr[i5] & 255);
                    this.byteIndex = i5 + 1;
                    n -= 8;
                }
                // A trailing partial byte comes from its top bits. With n 2 the mask is 192, those
                // bits are shifted down by 6 and appended below the earlier bits, and bitIndex
                // becomes 2 without advancing byteIndex.
                if (n > 0) {
                    int i6 = 8 - n;
                    int i = ((bArr[this.byteIndex] & ((255 >> i6) << i6)) >> i6) | (i2 << n);
                    this.bitIndex += n;
                    return i;
                }
            }
            return i2;
        }
        RuntimeDebug.fail(String.valueOf(n));
        return 0;
    }

    @Override
    public void set(int index, Object value) {
        int i;
        OffsetTarget offsetTarget = (OffsetTarget) this.buffer;
        // The byteIndex offset is added only at depth zero. Inside any down call, indices pass
        // through unchanged. The same rule holds in insert, copyRange and removeRange.
        if (this.bitIndex == 0) {
            i = this.byteIndex;
        } else {
            i = 0;
        }
        offsetTarget.set(index + i, value);
    }

    @Override
    public void down(Object node) {
        // down and up keep bitIndex as a nesting depth, which depth() reports and which switches
        // the offset off.
        this.bitIndex++;
        ((OffsetTarget) this.buffer).down(node);
    }

    @Override
    public void flush() {
        ((OffsetTarget) this.buffer).flush();
    }

    @Override
    public void insert(int index, Object instance) {
        int i;
        OffsetTarget offsetTarget = (OffsetTarget) this.buffer;
        if (this.bitIndex == 0) {
            i = this.byteIndex;
        } else {
            i = 0;
        }
        offsetTarget.insert(index + i, instance);
    }

    @Override
    public void copyRange(int from, int to, int count) {
        int i;
        OffsetTarget offsetTarget = (OffsetTarget) this.buffer;
        if (this.bitIndex == 0) {
            i = this.byteIndex;
        } else {
            i = 0;
        }
        offsetTarget.copyRange(from + i, to + i, count);
    }

    @Override
    public Object build() {
        return ((OffsetTarget) this.buffer).build();
    }

    @Override
    public void removeRange(int index, int count) {
        int i;
        OffsetTarget offsetTarget = (OffsetTarget) this.buffer;
        if (this.bitIndex == 0) {
            i = this.byteIndex;
        } else {
            i = 0;
        }
        offsetTarget.removeRange(index + i, count);
    }

    @Override
    public int depth() {
        return this.bitIndex;
    }

    @Override
    public Node merge(long bits, Node node, Node other, Node otherLikelihoods) {
        return ((Signal) this.buffer).merge(bits, node, other, otherLikelihoods);
    }

    @Override
    public void apply(ChangeFunction change, Object effect) {
        ((OffsetTarget) this.buffer).apply(change, effect);
    }

    @Override
    public int offset() {
        return this.byteIndex;
    }

    @Override
    public Node combine(long bits, Node node, Node other, Node otherLikelihoods) {
        return ((Signal) this.buffer).combine(bits, node, other, otherLikelihoods);
    }

    @Override
    public void up() {
        // Raises an error when up has no matching down, then still decrements and forwards.
        if (this.bitIndex <= 0) {
            RuntimeErrors.raise("OffsetApplier up called with no corresponding down");
        }
        this.bitIndex--;
        ((OffsetTarget) this.buffer).up();
    }

    public void postFailure(int reason) {
        Handler handler = new Handler(Looper.getMainLooper());
        ActionTask actionTask = new ActionTask((byte) 1);
        // The fence orders earlier stores before the task is handed to the main thread.
        VarHandle.storeStoreFence();
        handler.post(actionTask);
    }

    public void postTypeface(Typeface typeface) {
        Handler handler = new Handler(Looper.getMainLooper());
        CallbackTask callbackTask = new CallbackTask((byte) 28);
        // The task carries this object and the typeface, so the main thread can pass them to
        // applyTypeface.
        callbackTask.target = this;
        callbackTask.value = typeface;
        VarHandle.storeStoreFence();
        handler.post(callbackTask);
    }

    public void applyTypeface(Typeface typeface) {
        Reference reference = (WeakReference) this.buffer;
        FontTarget fontTarget = (FontTarget) reference.get();
        // If the FontTarget has been collected, nothing is posted.
        if (fontTarget == null) {
            return;
        }
        // byteIndex holds the weight (-1 keeps the typeface), bit 2 of bitIndex the italic flag
        int weight = this.byteIndex;
        // For example, byteIndex 700 with bitIndex bit 2 set gives a weight-700 italic variant,
        // and -1 passes the typeface through unchanged.
        Typeface styled = weight != -1 ? Typeface.create(typeface, weight, (this.bitIndex & 2) != 0) : typeface;
        UpdateTask updateTask = new UpdateTask((byte) 2);
        // The update task gets the weak reference, not the target, so it does not keep the target
        // alive.
        updateTask.target = reference;
        updateTask.value = styled;
        VarHandle.storeStoreFence();
        fontTarget.view.post(updateTask);
    }
}
