/*
 * An immutable sorted map from long keys to values, stored as parallel arrays whose first size
 * entries are in use. indexOfKey runs a binary search. put builds and returns a new copy with the
 * entry inserted in key order and leaves this instance unchanged.
 */
package unnamed;

public final class LongSparseArray2 {

	public final int size;

	public final long[] keys;

	public final Object[] values;

	public LongSparseArray2(int size, long[] keys, Object[] values) {
		this.size = size;
		this.keys = keys;
		this.values = values;
	}

	/**
	 * The result is the index of the key, or -(insertion point + 1) when the key is missing.
	 * Example: for keys [10,20,30] and key 25, mid 1 gives diff -5 and low becomes 2; mid 2 gives
	 * diff 5 and high becomes 1, so the result is -3. An empty array returns -1.
	 */
	public final int indexOfKey(long key) {
		int high = this.size - 1;
		if (high == -1) {
			return high;
		}
		long[] keys = this.keys;
		if (high == 0) {
			long firstKey = keys[0];
			if (firstKey == key) {
				return 0;
			}
			// A single key gives -1 when the key belongs before it and -2 when it belongs after
			// it.
			if (firstKey > key) {
				return -1;
			}
			return -2;
		}
		int low = 0;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			long diff = keys[mid] - key;
			if (diff < 0) {
				low = mid + 1;
			} else {
				if (diff <= 0) {
					return mid;
				}
				high = mid - 1;
			}
		}
		return -(low + 1);
	}

	public final LongSparseArray2 put(long key, Object value) {

		// The count covers the non-null values in the whole values array, plus one slot for the
		// new entry. Entries with null values are dropped from the copy.
		int count = 0;

		for (Object nullableValue : this.values) {
			if (nullableValue != null) {
				count++;
			}
		}


		count++;

		long[] newKeys = new long[count];

		Object[] newValues = new Object[count];


		int index = 0;

		int newArrayIndex = 0;


		// With no live entries, the new pair is the whole array.
		if (count <= 1) {

			newKeys[0] = key;
			newValues[0] = value;
		} else {

			long currentKey;
			Object currentValue;
			while (true) {
				int size = this.size;
				if (index >= count || newArrayIndex >= size) {
					break;
				}


				currentKey = this.keys[newArrayIndex];
				currentValue = this.values[newArrayIndex];


				// The new entry goes before the first stored key that is strictly greater, so an
				// equal key is kept and the new entry lands after it.
				if (currentKey > key) {


					newKeys[index] = key;

					newValues[index] = value;
					index++;


					break;
				}
				if (currentValue != null) {


					newKeys[index] = currentKey;

					newValues[index] = currentValue;
					index++;
				}


				newArrayIndex++;
			}

			// When no stored key was greater, the new pair goes last. Example: putting 40 into
			// [10,20,30] gives [10,20,30,40].
			if (newArrayIndex == this.size) {
				newKeys[count - 1] = key;

				newValues[count - 1] = value;

			} else {

				// Copies the rest after the insertion. Example: putting 25 into [10,20,30] inserts
				// at index 2, then copies 30, giving [10,20,25,30].
				while (index < count) {
					currentKey = this.keys[newArrayIndex];
					currentValue = this.values[newArrayIndex];


					if (currentValue != null) {


						newKeys[index] = currentKey;

						newValues[index] = currentValue;
						index++;
					}


					newArrayIndex++;
				}
			}
		}

		return new LongSparseArray2(count, newKeys, newValues);
	}

}
