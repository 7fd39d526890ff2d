/*
 * Keeps a Vector of keys beside the table: put appends a key only the first time it is seen, and
 * remove and clear drop it there too, so keyAt and elementAt index entries in first-insertion
 * order.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Hashtable that keeps its keys in the order they were first put.
 */
public class HashVector extends Hashtable {

	private Vector order = new Vector();

	public HashVector() {
	}

	public HashVector(int capacity) {
		super(capacity);
	}

	public synchronized Object put(Object key, Object value) {
		if (!containsKey(key))
			order.addElement(key);
		return super.put(key, value);
	}

	public synchronized Object remove(Object key) {
		order.removeElement(key);
		return super.remove(key);
	}

	public synchronized void clear() {
		order.removeAllElements();
		super.clear();
	}

	/**
	 * Enumerates a copy of the order, so a put or remove while the caller walks the keys does not
	 * disturb the walk.
	 */
	public synchronized Enumeration keys() {
		return ((Vector) order.clone()).elements();
	}

	public synchronized Object elementAt(int i) {
		return get(order.elementAt(i));
	}

	public synchronized Object keyAt(int i) {
		return order.elementAt(i);
	}
}
