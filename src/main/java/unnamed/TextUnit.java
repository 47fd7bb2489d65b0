/*
 * Immutable-style wrapper around a packed long with value equality and a hash of that long.
 * toString names the value by exact match against three constants and gives "Invalid" for anything
 * else. of creates an instance behind a store fence.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class TextUnit {
   public long packedValue;

   public static final TextUnit of(long packedValue) {
      TextUnit unit = new TextUnit();
      unit.packedValue = packedValue;
      // The fence orders the packedValue write before the new instance is returned to another
      // thread.
      VarHandle.storeStoreFence();
      return unit;
   }

   public static final boolean isEqual(long first, long second) {
      boolean equal;
      if (first == second) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }

   public static String toDisplayString(long value) {
      String name;
      if (isEqual(value, 0L)) {
         name = "Unspecified";
      } else if (isEqual(value, 4294967296L)) {
         name = "Sp";
      } else if (isEqual(value, 8589934592L)) {
         name = "Em";
      } else {
         name = "Invalid";
      }

      return name;
   }

   @Override
   public final boolean equals(Object other) {
      long value = this.packedValue;
      boolean equal;
      if (other instanceof TextUnit && value == ((TextUnit) other).packedValue) {
         equal = true;
      } else {
         equal = false;
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      // Long.hashCode XORs the high and low 32-bit halves, so equal packed values always give
      // equal hashes.
      return Long.hashCode(this.packedValue);
   }

   @Override
   public final String toString() {
      return toDisplayString(this.packedValue);
   }
}
