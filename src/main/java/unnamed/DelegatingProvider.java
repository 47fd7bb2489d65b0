package unnamed;

/**
 * Holds a LongValue delegate and adds no behaviour of its own.
 */
public final class DelegatingProvider implements InterfaceAttribute {
   public final LongValue delegate;

   public DelegatingProvider(LongValue delegate) {
      this.delegate = delegate;
   }
}
