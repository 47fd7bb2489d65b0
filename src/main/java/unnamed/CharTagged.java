/*
 * WindowInsetsHook subclass that adds a fixed char tag to the int value.
 */
package unnamed;

public final class CharTagged extends WindowInsetsHook {
    public final char tag;

    public CharTagged(char tag, int value) {
        super(value);
        this.tag = tag;
    }
}
