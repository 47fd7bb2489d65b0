package unnamed;

import java.io.Serializable;
import java.lang.invoke.VarHandle;

public abstract class ClassRef implements kotlin.reflect.KCallable, Serializable {
   public final Object target;
   public final Class type;
   public final String name;
   public final String descriptor;
   public final boolean nullable;
   /**
    * Transient, so it is not serialized and is null after deserialization.
    */
   public transient kotlin.reflect.KCallable delegate;

   public ClassRef(Object target, Class type, String name, String descriptor, boolean nullable) {
      this.target = target;
      this.type = type;
      this.name = name;
      this.descriptor = descriptor;
      this.nullable = nullable;
   }

   public kotlin.reflect.KCallable resolve() {
      return this;
   }

   /**
    * Returns null when no type is set. Nullable refs get their package from
    * Reflection.getOrCreateKotlinPackage; others go through Reflection.getOrCreateKotlinClass.
    */
   public final kotlin.reflect.KDeclarationContainer getKClass() {
      Class ownerClass = this.type;
      kotlin.reflect.KDeclarationContainer result;
      if (ownerClass == null) {
         result = null;
      } else if (this.nullable) {
         kotlin.reflect.KDeclarationContainer impl = kotlin.jvm.internal.Reflection.getOrCreateKotlinPackage(ownerClass);
         // Orders the stores before the instance is handed out, so other threads never
         // see it unfinished.
         VarHandle.storeStoreFence();
         result = impl;
      } else {
         result = kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ownerClass);
      }

      return result;
   }
}
