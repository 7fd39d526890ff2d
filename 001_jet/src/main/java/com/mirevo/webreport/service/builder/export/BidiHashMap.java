package com.mirevo.webreport.service.builder.export;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that is read both ways: from a key (e.g. an object's id in the page) to its object, and
 * from the object back to its key.
 */
public class BidiHashMap {

	private final Map koMap = new HashMap();
	private final Map okMap = new HashMap();

	/** Maps the key to the object and the object to the key, replacing older pairs of either. */
	public synchronized void put(Object key, Object object) {
		Object oldObject = koMap.put(key, object);
		if (oldObject != null) {
			okMap.remove(oldObject);
		}
		Object oldKey = okMap.put(object, key);
		if (oldKey != null && !oldKey.equals(key)) {
			koMap.remove(oldKey);
		}
	}

	/** The object of a key, else the key of an object, else null. */
	public synchronized Object get(Object keyOrObject) {
		Object o = koMap.get(keyOrObject);
		return o != null ? o : okMap.get(keyOrObject);
	}

	/** Key to object. */
	public Map getKOMap() {
		return koMap;
	}

	/** Object to key. */
	public Map getOKMap() {
		return okMap;
	}

	public synchronized void clear() {
		koMap.clear();
		okMap.clear();
	}
}
