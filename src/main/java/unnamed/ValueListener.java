/*
 * A base callback whose hooks for updates, first index, slots, ranges and removals all do nothing.
 * A subclass overrides only the hooks it reacts to.
 */
package unnamed;

public abstract class ValueListener
{
    public void onUpdate(final int valueIndex, final ByteStrings values)
    {
    }

    public void onFirst(final int firstIndex)
    {
    }

    public void onSlot(final int slotIndex, final Slot originalSlot)
    {
    }

    public void onRange(final int firstSlotIndex, final int slotLength)
    {
    }

    public void onRemove(final int removeIndex)
    {
    }
}
