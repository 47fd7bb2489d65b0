package unnamed;

public final class NameArrayProvider implements ResultSupplier {
   public int count;
   public String prefix;
   public EnumPluginDescriptor names;

   /**
    * Builds one descriptor per element, named prefix, a dot, then the element name, such as
    * "Color.RED". The count must not exceed elementNames.length.
    */
   @Override
   public final Object compute() {
      int size = this.count;
      String serialName = this.prefix;
      PluginDescriptor descriptor = this.names;
      Descriptor[] descriptors = new Descriptor[size];
      int index = 0;

      while (index < size) {
         StringBuilder builder = new StringBuilder(serialName);
         builder.append('.');
         builder.append(descriptor.elementNames[index]);
         descriptors[index] = Descriptors.build(builder.toString(), DescriptorKind.DEFAULT, new Descriptor[0], new DescriptorBuilder((byte)9));
         ++index;
      }

      return descriptors;
   }
}
