/*
 * An abstract serializable reference that records a target value, its owning Class, a key, a label
 * and a legacy flag. toReference turns the owning class into a container reference. It returns
 * null when no class is set, a PackageRef when legacy is true, and a class reference otherwise.
 */
package unnamed;

import java.io.Serializable;
import java.lang.invoke.VarHandle;

public abstract class TypeReference implements ReflectedCallable, Serializable {
    public final Object value;

    public final Class type;

    public final String key;

    public final String label;

    public final boolean legacy;

    /**
     * Being transient, this field is not serialized and is null after deserialization.
     */
    public transient ReflectedCallable cachedDelegate;

    public TypeReference(Object value, Class type, String key, String label, boolean legacy) {
        this.value = value;
        this.type = type;
        this.key = key;
        this.label = label;
        this.legacy = legacy;
    }

    /**
     * The factory is only touched here, and the object itself is returned as the resolved
     * callable.
     */
    public ReflectedCallable resolve() {
        Reflections.factory.getClass();
        return this;
    }

    public final ContainerRef toReference() {
        if (type == null) {
            return null;
        }
        if (legacy) {
            Reflections.factory.getClass();
            PackageRef ref = new PackageRef();
            ref.ownerClass = type;
            // The fence orders the ownerClass write before the reference is returned.
            VarHandle.storeStoreFence();
            return ref;
        }
        return Reflections.classRef(type);
    }
}
