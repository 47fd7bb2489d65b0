/*
 * The base class for iterators over a HashMapImpl stored in map. nextIndex is the next slot,
 * lastReturned is the slot last handed out (-1 when none), and expectedModCount is the map's
 * modCount when the iterator was created or last removed an element. A subclass must call
 * skipEmptySlots to move nextIndex past slots with negative hashes before hasNext is meaningful.
 * The same fields can also hold a ByteBuffer view, which readShortAt uses.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class HashIterator {

	public int nextIndex;

	public int lastReturned;

	public int expectedModCount;

	public Object map;

	public HashIterator() {

		// The no-argument constructor creates the shared Pool on first use.
		if (Pool.INSTANCE == null) {

			Pool.INSTANCE = new Pool(0);
		}
	}

	// Buffer-backed use: map holds a ByteBuffer, lastReturned the table offset and expectedModCount the vtable size.
	public int readShortAt(int index) {

		// An index past the vtable size reads as 0, which marks the field as absent.
		if (index < this.expectedModCount) {
			return ((ByteBuffer) this.map).getShort(this.lastReturned + index);
		} else {
			return 0;
		}
	}

	/**
	 * Throws as soon as the map's modCount differs from the one recorded here.
	 */
	public void checkForComodification() {

		HashMapImpl map = (HashMapImpl) this.map;
		if (map.modCount != this.expectedModCount) {
			throw new ConcurrentModificationException();
		}
	}

	public void skipEmptySlots() {

		while (true) {
			int nextIndex = this.nextIndex;
			HashMapImpl map = (HashMapImpl) this.map;
			// A negative hash marks a removed slot. Scanning stops at the first live slot or at
			// map.size.
			if (nextIndex < map.size && map.hashes[nextIndex] < 0) {
				nextIndex++;
				this.nextIndex = nextIndex;
			} else {
				return;
			}
		}
	}

	public boolean hasNext() {

		HashMapImpl map = (HashMapImpl) this.map;
		return this.nextIndex < map.size;
	}

	public void remove() {

		HashMapImpl map = (HashMapImpl) this.map;

		checkForComodification();

		// A call that follows a successful remove, or that comes before any next, has lastReturned
		// at -1 and goes to the failure below.
		if (lastReturned != -1) {
			map.checkIsMutable();
			map.removeAt(lastReturned);
			lastReturned = -1;
			// Records the modCount after this iterator's own removal, so the next check still
			// passes.
			expectedModCount = map.modCount;
			return;
		}

		Preconditions.checkCalled("Call next() before removing element from the iterator.");
	}

	// Skips the pool setup done by the no-argument constructor.
	public HashIterator(int ignored) {}

}
