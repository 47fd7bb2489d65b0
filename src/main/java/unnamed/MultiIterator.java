/*
 * Iterates a source held as Object whose type is fixed by kind: an indexed collection, an object
 * array, a stack walked by a countdown, an indexed source, four primitive arrays wrapped in
 * unsigned boxes, or, by default, a view group's children. hasNext and next both read the shared
 * index, and only the view-group kind supports remove.
 */
package unnamed;

import android.view.ViewGroup;

import java.lang.invoke.VarHandle;
import java.util.Iterator;

/**
 * Read-only iterator over one of several sources, chosen by {@code kind}; the last kind walks the children of a view group.
 */
public class MultiIterator implements Iterator, ReadOnlyMarker {
	public final byte kind;
	public Object source;
	public int index;

	public MultiIterator(IndexedCollection source) {
		this((byte) 0);
		this.source = source;
	}

	/**
	 * Leaves source null and index 0, so a caller using this form must set source before
	 * iterating, and must also set a positive index for kind 2.
	 */
	public MultiIterator(byte kind) {
		this.kind = kind;
		index = 0;
	}

	@Override
	public final boolean hasNext() {
		byte kind = this.kind;

		switch (kind) {
			case 0: {
				return index < ((IndexedCollection) source).size();
			}
			case 1: {
				return index < ((Object[]) source).length;
			}
			case 2: {
				return index > 0;
			}
			case 3: {
				return index < ((IndexedSource) source).count();
			}
			case 4: {
				return index < ((byte[]) source).length;
			}
			case 5: {
				return index < ((int[]) source).length;
			}
			case 6: {
				return index < ((long[]) source).length;
			}
			case 7: {
				return index < ((short[]) source).length;
			}
			default: {
				return index < ((ViewGroup) source).getChildCount();
			}
		}
	}

	@Override
	public final Object next() {
		byte kind = this.kind;
		Object source = this.source;

		switch (kind) {
			case 0: {
				Object result = null;
				if (hasNext()) {
					result = ((IndexedCollection) source).get(index++);
				}
				else {
					ParserFailure.noSuchElement();
				}
				return result;
			}
			case 1: {
				try {
					// index++ runs before the bounds check, so the catch steps it back and a
					// failed call leaves index unchanged.
					return ((Object[]) source)[index++];
				}
				catch (ArrayIndexOutOfBoundsException e) {
					index--;
					ParserFailure.indexOutOfBounds(e.getMessage());
				}

				break;
			}
			case 2: {
				ArrayStack stack = (ObjectStack) source;
				// Kind 2 counts index down to 0: with top 5 and index 3, successive calls read
				// items[2], items[3] and items[4].
				return stack.items[stack.top - index--];
			}
			case 3: {
				return ((IndexedSource) source).elementAt(index++);
			}
			case 4: {
				if (index < ((byte[]) source).length) {
					// Each element is boxed in a new wrapper whose field is written before the
					// fence and the return.
					UnsignedByte value = new UnsignedByte();
					value.value = ((byte[]) source)[index++];
					VarHandle.storeStoreFence();
					return value;
				}
				else {
					ParserFailure.indexOutOfBounds(String.valueOf(index));
					return null;
				}
			}
			case 5: {
				if (index < ((int[]) source).length) {
					UnsignedInt value = new UnsignedInt();
					value.value = ((int[]) source)[index++];
					VarHandle.storeStoreFence();
					return value;
				}
				else {
					ParserFailure.indexOutOfBounds(String.valueOf(index));
					return null;
				}
			}
			case 6: {
				if (index < ((long[]) source).length) {
					UnsignedLong value = new UnsignedLong();
					value.value = ((long[]) source)[index++];
					VarHandle.storeStoreFence();
					return value;
				}
				else {
					ParserFailure.indexOutOfBounds(String.valueOf(index));
					return null;
				}
			}
			case 7: {
				if (index < ((short[]) source).length) {
					UnsignedShort value = new UnsignedShort();
					value.value = ((short[]) source)[index++];
					VarHandle.storeStoreFence();
					return value;
				}
				else {
					ParserFailure.indexOutOfBounds(String.valueOf(index));
					return null;
				}
			}
			default: {
				ViewGroup viewGroup = (ViewGroup) source;
				int index = this.index;
				this.index = index + 1;
				// getChildAt returns null past the last child, which becomes an
				// IndexOutOfBoundsException; index has already advanced by then.
				Object result = viewGroup.getChildAt(index);
				if (result != null) {
					return result;
				}
				else {
					throw new IndexOutOfBoundsException();
				}
			}
		}

		return null;
	}

	@Override
	public final void remove() {
		byte kind = this.kind;

		switch (kind) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				throw new UnsupportedOperationException("Operation is not supported for read-only collection");
			// Removes the child just returned, at index - 1, and steps index back so the next call
			// returns the child that moved into its place: after returning child 2, index goes
			// from 3 to 2.
			default:
				((ViewGroup) source).removeViewAt(--index);
		}
	}
}
