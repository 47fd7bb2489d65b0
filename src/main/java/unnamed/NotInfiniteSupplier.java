/*
 * A Boolean supplier over a PackedSizeSource. Both kind values run the same test, returning true
 * when the packed value, with its sign bits cleared, differs from the one constant.
 */
package unnamed;

public final class NotInfiniteSupplier implements Function0 {
   public final byte kind;
   public PackedSizeSource value;

   public NotInfiniteSupplier(byte kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      byte kind = this.kind;
      boolean falseValue = false;
      // packedValue is read again on every invoke, so the result follows later changes to the
      // source.
      PackedSizeSource source = this.value;
      // The unspecified packed value has NaN in both halves; the sign bits are masked off first.
      switch (kind) {
         case 0:
            return (0x7fffffff7fffffffL & source.packedValue()) != 9205357640488583168L ? true : falseValue;
         default:
            return (0x7fffffff7fffffffL & source.packedValue()) != 9205357640488583168L ? true : falseValue;
      }
   }
}
