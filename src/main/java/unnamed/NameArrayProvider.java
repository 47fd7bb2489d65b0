/*
 * Builds count empty OBJECT-kind descriptors, each named prefix, a dot and the element name at the
 * same index in names. Example: prefix "Color" with elements RED and GREEN and count 2 yields
 * "Color.RED" and "Color.GREEN"; count 0 yields an empty array.
 */
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;

public final class NameArrayProvider implements ResultSupplier {
   public int count;
   public String prefix;
   public EnumDescriptor names;

   @Override
   public final Object compute() {
      int size = this.count;
      String serialName = this.prefix;
      SerialDescriptor descriptor = this.names;
      SerialDescriptor[] descriptors = new SerialDescriptor[size];
      int index = 0;

      while (index < size) {
         StringBuilder builder = new StringBuilder(serialName);
         builder.append('.');
         builder.append(descriptor.getElementName(index));
         descriptors[index] = SerialDescriptorsKt.buildSerialDescriptor(builder.toString(), StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], element -> kotlin.Unit.INSTANCE);
         ++index;
      }

      return descriptors;
   }
}
