/*
 * Three shared suppliers whose compute result depends on kind: FIRST wraps Radix.toHighBits of a
 * fixed constant, SECOND wraps Results.EMPTY, and THIRD, like any other kind, returns null.
 */
package unnamed;

public final class ConstantSupplier implements ResultSupplier {
    public static final ConstantSupplier FIRST = new ConstantSupplier((byte) 0);
    public static final ConstantSupplier SECOND = new ConstantSupplier((byte) 1);
    public static final ConstantSupplier THIRD = new ConstantSupplier((byte) 2);
    public final byte kind;

    public ConstantSupplier(byte b) {
        this.kind = b;
    }

    @Override
    public final Object compute() {
        switch (this.kind) {
            case 0:
                return Results.of(Radix.toHighBits(1308617531));
            case 1:
                return Results.of(Results.EMPTY);
            default:
                return null;
        }
    }
}
