package unnamed;

import java.io.Serializable;

/**
 * A base class for [CodeSource] implementations that keeps its code in a byte.
 */
public abstract class ByteCodeBase implements CodeSource, Serializable {
   public final byte code;

   public ByteCodeBase(int code) {
      // Narrowed to a byte, so codes outside -128 to 127 wrap. For example, 300 becomes 44.
      this.code = (byte) code;
   }

   @Override
   public final int getCode() {
      return this.code;
   }

   @Override
   public final String toString() {
      return LambdaRenderer.render(this);
   }
}
