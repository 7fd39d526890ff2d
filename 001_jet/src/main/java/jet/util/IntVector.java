/*
 * Holds the values in data[0..count); slots past count are spare capacity that ensure grows and
 * trimToSize gives back. Every index check compares against count, not the array length, so stale
 * values beyond it cannot be read.
 */
package jet.util;

/**
 * A growable list of int values, like Vector but without boxing.
 */
public class IntVector implements java.io.Serializable {

	private int[] data;
	private int count;

	public IntVector() {
		this(10);
	}

	public IntVector(int capacity) {
		data = new int[capacity > 0 ? capacity : 1];
	}

	/**
	 * Grows to at least double the length, so a run of appends copies in amortized constant time;
	 * a length of 10 needing 11 becomes 20.
	 */
	private void ensure(int n) {
		if (n > data.length) {
			int[] d = new int[Math.max(n, data.length * 2)];
			System.arraycopy(data, 0, d, 0, count);
			data = d;
		}
	}

	public int size() {
		return count;
	}

	public void addElement(int v) {
		ensure(count + 1);
		data[count++] = v;
	}

	/** Adds the values of v; without allowDuplicates a value already held is skipped. */
	public void addElements(IntVector v, boolean allowDuplicates) {
		// The contains check sees values added earlier in this loop, so without allowDuplicates
		// repeats inside v also collapse: adding [1, 1, 2] to an empty list gives [1, 2].
		for (int i = 0; i < v.size(); i++) {
			if (allowDuplicates || !contains(v.elementAt(i)))
				addElement(v.elementAt(i));
		}
	}

	public int elementAt(int index) {
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		return data[index];
	}

	public void setElementAt(int v, int index) {
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		data[index] = v;
	}

	public void insertElementAt(int v, int index) {
		if (index < 0 || index > count)
			throw new ArrayIndexOutOfBoundsException(index);
		ensure(count + 1);
		// Shifts the tail right by one before writing; an index equal to count appends and copies
		// nothing.
		System.arraycopy(data, index, data, index + 1, count - index);
		data[index] = v;
		count++;
	}

	public void removeElementAt(int index) {
		if (index < 0 || index >= count)
			throw new ArrayIndexOutOfBoundsException(index);
		// Shifts the tail left over the removed slot; the old last slot keeps a stale value that
		// the lower count hides.
		System.arraycopy(data, index + 1, data, index, count - index - 1);
		count--;
	}

	/** Removes the first occurrence of v; false when it is not held. */
	public boolean removeElement(int v) {
		int i = indexOf(v);
		if (i < 0)
			return false;
		removeElementAt(i);
		return true;
	}

	public void removeAllElements() {
		// Only resets count; the array keeps its capacity.
		count = 0;
	}

	public int indexOf(int v) {
		for (int i = 0; i < count; i++) {
			if (data[i] == v)
				return i;
		}
		return -1;
	}

	public boolean contains(int v) {
		return indexOf(v) >= 0;
	}

	public void trimToSize() {
		if (data.length > count) {
			int[] d = new int[count > 0 ? count : 1];
			System.arraycopy(data, 0, d, 0, count);
			data = d;
		}
	}

	/** A copy of the values, in order. */
	public int[] toArray() {
		int[] a = new int[count];
		System.arraycopy(data, 0, a, 0, count);
		return a;
	}

	public int[] getAllElements() {
		return toArray();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(data[i]);
		}
		return sb.append(']').toString();
	}
}
