/*
 * Named constant that passes its name and ordinal straight to ConstantBase.
 */
package unnamed;

public final class NamedConstant extends ConstantBase {
    public NamedConstant(String name, byte ordinal) {
        super(name, ordinal);
    }
}
