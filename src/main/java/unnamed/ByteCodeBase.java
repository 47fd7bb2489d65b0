package unnamed;

import java.io.Serializable;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Reflection;

/**
 * A base class for [CodeSource] implementations that keeps its code in a byte.
 */
public abstract class ByteCodeBase implements FunctionBase, Serializable {
   public final byte code;

   public ByteCodeBase(int code) {
      // Narrowed to a byte, so codes outside -128 to 127 wrap. For example, 300 becomes 44.
      this.code = (byte) code;
   }

   @Override
   public final int getArity() {
      return this.code;
   }

   @Override
   public final String toString() {
      return Reflection.renderLambdaToString(this);
   }
}
