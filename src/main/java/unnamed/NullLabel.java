/*
 * Shared LabelBase instance built with a null string and byte 2.
 */
package unnamed;

public final class NullLabel extends LabelBase {

    public static final NullLabel INSTANCE = new NullLabel(null, (byte) 2);

    public NullLabel(String s, byte b) {
        super(s, b);
    }
}
