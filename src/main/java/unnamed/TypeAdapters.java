/*
 * Builds a lookup from class keys to serializer singletons once, at class initialisation. It
 * covers strings, primitives, their arrays, unsigned types, Unit and Void. Duration, the unsigned
 * arrays, Uuid and Instant are added in separate guarded blocks, so a class missing at run time
 * drops only its own entry. MapBuilder.build publishes the finished map in adapters after all
 * puts.
 */
package unnamed;

public abstract class TypeAdapters {
    public static final MapBuilder adapters;

    static {
        MapBuilder builder = new MapBuilder();
        // A primitive class literal and its array form are distinct keys, so char and char[] each
        // need their own entry.
        builder.put(Reflect.classKeyOf(String.class), StringSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(char.class), CharSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(char[].class), CharArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(double.class), DoubleSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(double[].class), DoubleArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(float.class), FloatSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(float[].class), FloatArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(long.class), LongSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(long[].class), LongArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(ULong.class), ULongSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(int.class), IntSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(int[].class), IntArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(UnsignedInt.class), UIntSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(short.class), ShortSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(short[].class), ShortArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(UnsignedShort.class), UShortSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(byte.class), ByteSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(byte[].class), ByteArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(UnsignedByte.class), UByteSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(boolean.class), BooleanSerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(boolean[].class), BooleanArraySerializer.INSTANCE);
        builder.put(Reflect.classKeyOf(Unit.class), UnitSerializer.INSTANCE);
        // Void.class is keyed to the serializer named for Nothing.
        builder.put(Reflect.classKeyOf(Void.class), NothingSerializer.INSTANCE);
        try {
            // Java rejects a catch clause for a checked exception that the try body cannot throw,
            // so this dead throw keeps the ClassNotFoundException clause legal.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            ClassKey classKey = Reflect.classKeyOf(Duration.class);
            // Reading Duration.Companion loads the class inside the try. If the class is missing,
            // NoClassDefFoundError is raised here and the entry is skipped.
            DurationCompanion companion = Duration.Companion;
            builder.put(classKey, DurationSerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            builder.put(Reflect.classKeyOf(ULongArray.class), ULongArraySerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            builder.put(Reflect.classKeyOf(UIntArray.class), UIntArraySerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            builder.put(Reflect.classKeyOf(UShortArray.class), UShortArraySerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            builder.put(Reflect.classKeyOf(UByteArray.class), UByteArraySerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            builder.put(Reflect.classKeyOf(Uuid.class), UuidSerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            ClassKey classKey = Reflect.classKeyOf(Instant.class);
            // Reading Instant.MIN serves the same purpose for Instant: the class is loaded before
            // the put, inside the guard.
            Instant instant = Instant.MIN;
            builder.put(classKey, InstantSerializer.INSTANCE);
        } catch (NoClassDefFoundError | ClassNotFoundException e) {}
        // All puts must come before build; adapters holds the built result.
        adapters = builder.build();
    }
}
