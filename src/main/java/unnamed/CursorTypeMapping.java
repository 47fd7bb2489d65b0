/*
 * Builds a switch table sized by the number of Handle constants: slot 1 gets 1, slot 2 gets 2 and
 * slot 0 gets 3. Any other slot stays 0.
 */
package unnamed;

import androidx.compose.foundation.text.Handle;

public abstract class CursorTypeMapping {
    public static final int[] $SwitchMap$unnamed$o41;

    static {
        // Each slot is filled inside its own try, so a missing Handle constant leaves only that
        // slot at 0 and class initialization still succeeds.
        int[] map = new int[Handle.values().length];
        try {
            Handle handle = Handle.SelectionStart;
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            Handle handle = Handle.SelectionEnd;
            map[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            Handle handle = Handle.Cursor;
            map[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$unnamed$o41 = map;
    }
}
