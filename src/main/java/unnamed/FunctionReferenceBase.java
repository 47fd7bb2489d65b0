/*
 * Holds the identity of a function reference: its receiver, owner class, name, signature string,
 * arity and flag bits. Equality and hashing cover all of them, so two references to the same
 * function with equal receivers compare equal. toString delegates to the Kotlin reflection lambda
 * renderer.
 */
package unnamed;

import java.io.Serializable;

public abstract class FunctionReferenceBase implements kotlin.jvm.internal.FunctionBase, Serializable {

    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    public final byte arity;
    public final int flags;

    public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        // isTopLevel comes from the lowest bit of flags and takes part in equality and
        // hashing.
        this.isTopLevel = (flags & 1) == 1;
        this.arity = (byte) arity;
        // The lowest bit of flags is kept in isTopLevel, e.g. 3 is stored as 1, so references
        // differing only in that bit still compare unequal.
        this.flags = flags >> 1;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FunctionReferenceBase)) {
            return false;
        }
        FunctionReferenceBase that = (FunctionReferenceBase) obj;
        // receiver, owner, name and signature are dereferenced directly, so each must be non-null
        // for equals, and likewise for hashCode.
        if (this.isTopLevel == that.isTopLevel && this.arity == that.arity && this.flags == that.flags 
                && this.receiver.equals(that.receiver) && this.owner.equals(that.owner) 
                && this.name.equals(that.name) && this.signature.equals(that.signature)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash folds fields in the same set equals compares; 1231 and 1237 are the standard
        // Boolean hash values for true and false.
        int result = this.receiver.hashCode() * 31;
        return ((HashCombiner.withString(HashCombiner.withString((this.owner.hashCode() + result) * 31, 31, this.name), 31, this.signature)
                + (isTopLevel ? 1231 : 1237)) * 31 + this.arity) * 31 + this.flags;
    }

    @Override
    public final String toString() {
        return kotlin.jvm.internal.Reflection.renderLambdaToString(this);
    }
}
