/*
 * A size-and-sign entry that adds no behavior beyond SizedEntry.
 */
package unnamed;

import android.util.Size;

public final class SizeKey extends SizedEntry
{
    public SizeKey(final Size size, final int sign)
    {
        super(size, sign);
    }
}
