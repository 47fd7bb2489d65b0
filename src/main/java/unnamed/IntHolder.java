/*
 * Mutable int cell; toString gives, for example, IntRef(element = 5)@ followed by hashCode in hex.
 */
package unnamed;

public final class IntHolder {
    public int value = 0;

    @Override
    public final String toString() {
        int element = this.value;
        int hashCode = hashCode();
        kotlin.text.CharsKt.checkRadix(16);
        String hex = Integer.toString(hashCode, 16);
        hex.getClass();
        return "IntRef(element = " + element + ")@" + hex;
    }
}
