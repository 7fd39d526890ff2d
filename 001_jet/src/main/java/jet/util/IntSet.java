package jet.util;

/**
 * A set of int values that keeps the order in which they were added.
 */
public class IntSet implements java.io.Serializable {

	private IntVector values;

	public IntSet() {
		values = new IntVector();
	}

	public IntSet(int capacity) {
		values = new IntVector(capacity);
	}

	/** Adds v unless it is already held; true when it was added. */
	public boolean add(int v) {
		if (values.contains(v))
			return false;
		values.addElement(v);
		return true;
	}

	public void addAll(int[] vs) {
		for (int i = 0; i < vs.length; i++)
			add(vs[i]);
	}

	public boolean remove(int v) {
		return values.removeElement(v);
	}

	/** Keeps only the values that are also in vs. */
	public void retainAll(int[] vs) {
		for (int i = values.size() - 1; i >= 0; i--) {
			int v = values.elementAt(i);
			boolean found = false;
			for (int j = 0; j < vs.length && !found; j++)
				found = vs[j] == v;
			if (!found)
				values.removeElementAt(i);
		}
	}

	public boolean contains(int v) {
		return values.contains(v);
	}

	public int elementAt(int index) {
		return values.elementAt(index);
	}

	public int size() {
		return values.size();
	}

	public void clear() {
		values.removeAllElements();
	}

	public int[] toArray() {
		return values.toArray();
	}

	public String toString() {
		return values.toString();
	}
}
