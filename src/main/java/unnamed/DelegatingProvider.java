/*
 * ComponentMarker that only stores the LongValue delegate given at construction.
 */
package unnamed;

public final class DelegatingProvider implements ComponentMarker {
   public final LongValue delegate;

   public DelegatingProvider(LongValue delegate) {
      this.delegate = delegate;
   }
}
