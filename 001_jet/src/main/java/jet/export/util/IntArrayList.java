/*
 * Keeps int values in an array whose first size slots make up the list. The array only grows,
 * doubling when full; clear and sort never reallocate it.
 */
package jet.export.util;

import java.util.Arrays;

/**
 * A growable list of int values, without boxing.
 */
public class IntArrayList {

	private int[] data;
	private int size;

	public IntArrayList() {
		this(16);
	}

	public IntArrayList(int capacity) {
		data = new int[Math.max(capacity, 1)];
	}

	public int size() {
		return size;
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		return data[index];
	}

	public void add(int value) {
		grow(size + 1);
		data[size++] = value;
	}

	/**
	 * An index equal to size appends. Otherwise the tail from index moves one slot right.
	 */
	public void add(int index, int value) {
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		grow(size + 1);
		System.arraycopy(data, index, data, index + 1, size - index);
		data[index] = value;
		size++;
	}

	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(int value) {
		return indexOf(value) >= 0;
	}

	/** Sorts the values ascending. */
	public void sort() {
		Arrays.sort(data, 0, size);
	}

	/**
	 * Only resets the count. The old values stay in the array, but get can no longer reach them.
	 */
	public void clear() {
		size = 0;
	}

	public int[] toArray() {
		int[] a = new int[size];
		System.arraycopy(data, 0, a, 0, size);
		return a;
	}

	private void grow(int min) {
		if (min > data.length) {
			// Doubles the array, or takes min when that is larger: the 17th add to a 16-slot list
			// makes 32 slots.
			int[] n = new int[Math.max(min, data.length * 2)];
			System.arraycopy(data, 0, n, 0, size);
			data = n;
		}
	}
}
