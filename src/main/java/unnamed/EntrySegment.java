/*
 * Yields key-value pairs from a flat array that alternates keys and values, one new PairEntry per
 * call, each tied to this segment's owner.
 */
package unnamed;

import java.lang.invoke.VarHandle;

public final class EntrySegment extends Segment {

  public EntryIterator owner;

  @Override
  public final Object next() {
    // Reads the key at position and its value at position + 1, then skips past both; no bound
    // check happens here, so the caller must know a pair remains.
    int index = position;
    position += 2;
    EntryIterator owner = this.owner;
    Object[] data = entries;
    Object key = data[index];
    Object value = data[index + 1];
    PairEntry e = new PairEntry(key, value);
    e.owner = owner;
    e.value = value;
    // Orders the entry's field writes before any later store that publishes the returned
    // reference.
    VarHandle.storeStoreFence();
    return e;
  }
}
