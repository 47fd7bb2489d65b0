/*
 * Abstract property reference that passes all five constructor arguments unchanged to
 * PropertyReference.
 */
package unnamed;

public abstract class ReflectiveDescriptor extends kotlin.jvm.internal.PropertyReference {
    public ReflectiveDescriptor(Object owner, Class<?> library, String symbol, String className, int attrId) {
        super(owner, library, symbol, className, attrId);
    }
}
