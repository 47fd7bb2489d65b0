/*
 * Ring buffer of boxed ints whose getValue and addToLast both read the element one before head
 * plus (count + tail - head) while holding the lock on this; addToLast pushes that value plus n as
 * a new element.
 */
package unnamed;

public final class IntRingBuffer extends RingBufferBase implements ValueSource
{
    @Override
    public final Object getValue() {
        Integer value;
        synchronized (this) {
            final Object[] u = this.elements;
            u.getClass();
            // Masking with length minus 1 wraps the index and needs a power-of-two array length;
            // e.g. length 8 and raw index 9 select slot 1.
            value = ((Number)u[(int)(this.head + (int)(this.count() + this.tail - this.head) - 1L) & u.length - 1]).intValue();
        }
        return value;
    }
    
    public final void addToLast(final int n) {
        synchronized (this) {
            final Object[] u = this.elements;
            u.getClass();
            this.push(((Number)u[(int)(this.head + (int)(this.count() + this.tail - this.head) - 1L) & u.length - 1]).intValue() + n);
        }
    }
    
    public IntRingBuffer(final int n, final int n2, final Allocator allocator) {
        super(n, n2, allocator);
    }
}
