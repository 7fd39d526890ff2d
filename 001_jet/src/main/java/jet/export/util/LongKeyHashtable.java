package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A table keyed by long values (such as the packed keys of ExcelToolkit.createKey), taking the key
 * as a long or as a Long.
 */
public class LongKeyHashtable {

	private final Hashtable table = new Hashtable();

	public Object put(long key, Object value) {
		return table.put(Long.valueOf(key), value);
	}

	public Object get(long key) {
		return table.get(Long.valueOf(key));
	}

	public boolean containsKey(long key) {
		return table.containsKey(Long.valueOf(key));
	}

	public Object remove(long key) {
		return table.remove(Long.valueOf(key));
	}

	/** Keys that are not numbers (e.g. result objects) are kept as they are. */
	public Object put(Object key, Object value) {
		return table.put(key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key, value);
	}

	public Object get(Object key) {
		return table.get(key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
	}

	public boolean containsKey(Object key) {
		return table.containsKey(key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
	}

	public Object remove(Object key) {
		return table.remove(key instanceof Number ? Long.valueOf(((Number) key).longValue()) : key);
	}

	public Enumeration keys() {
		return table.keys();
	}

	public Enumeration elements() {
		return table.elements();
	}

	public int size() {
		return table.size();
	}

	public void clear() {
		table.clear();
	}
}
