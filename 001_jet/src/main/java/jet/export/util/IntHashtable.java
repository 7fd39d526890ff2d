/*
 * Stores int pairs boxed in a HashMap. get and remove give -1 for an absent key.
 */
package jet.export.util;

import java.util.HashMap;

/**
 * Maps int keys to int values; get gives -1 for a key not put.
 */
public class IntHashtable {

	private final HashMap map = new HashMap();

	public void put(int key, int value) {
		map.put(Integer.valueOf(key), Integer.valueOf(value));
	}

	/**
	 * A stored -1 looks the same as a missing key here; containsKey tells them apart.
	 */
	public int get(int key) {
		Integer v = (Integer) map.get(Integer.valueOf(key));
		return v == null ? -1 : v.intValue();
	}

	public boolean containsKey(int key) {
		return map.containsKey(Integer.valueOf(key));
	}

	public int remove(int key) {
		Integer v = (Integer) map.remove(Integer.valueOf(key));
		return v == null ? -1 : v.intValue();
	}

	public int size() {
		return map.size();
	}

	public void clear() {
		map.clear();
	}
}
