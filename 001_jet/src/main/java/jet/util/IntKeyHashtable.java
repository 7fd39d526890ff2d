package jet.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A table from int keys to objects; keys() and elements() list them in ascending key order.
 */
public class IntKeyHashtable implements java.io.Serializable {

	private Hashtable table = new Hashtable();

	public Object put(int key, Object value) {
		return table.put(new Integer(key), value);
	}

	public Object get(int key) {
		return table.get(new Integer(key));
	}

	public boolean containsKey(int key) {
		return table.containsKey(new Integer(key));
	}

	public Object remove(int key) {
		return table.remove(new Integer(key));
	}

	public int size() {
		return table.size();
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}

	public void clear() {
		table.clear();
	}

	/** The keys, smallest first. */
	public IntVector keys() {
		int[] ks = new int[table.size()];
		int n = 0;
		for (java.util.Enumeration e = table.keys(); e.hasMoreElements();)
			ks[n++] = ((Integer) e.nextElement()).intValue();
		java.util.Arrays.sort(ks, 0, n);
		IntVector v = new IntVector(n);
		for (int i = 0; i < n; i++)
			v.addElement(ks[i]);
		return v;
	}

	/** The values, in the order of their keys. */
	public Vector elements() {
		IntVector ks = keys();
		Vector v = new Vector(ks.size());
		for (int i = 0; i < ks.size(); i++)
			v.addElement(get(ks.elementAt(i)));
		return v;
	}
}
