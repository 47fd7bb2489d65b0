/*
 * Collects shorts in a growable buffer; build copies the first size entries into a new
 * ShortArrayValue.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Arrays;

public final class ShortArrayBuilder extends ArrayBuilderBase {
    public short[] buffer;
    public int size;

    @Override
    public Object build() {
        short[] copy = Arrays.copyOf(this.buffer, this.size);
        ShortArrayValue value = new ShortArrayValue();
        value.storage = copy;
        // The fence orders the storage write before the value is handed out, so a thread that
        // receives it sees storage set.
        VarHandle.storeStoreFence();
        return value;
    }

    @Override
    public void ensureCapacity(int i) {
        short[] sArr = this.buffer;
        if (sArr.length < i) {
            // The buffer grows to the larger of the request and double the length. For example, a
            // length of 8 asked for 10 grows to 16, and asked for 20 grows to 20.
            int length = sArr.length * 2;
            if (i < length) {
                i = length;
            }
            this.buffer = Arrays.copyOf(sArr, i);
        }
    }

    @Override
    public int size() {
        return this.size;
    }
}
