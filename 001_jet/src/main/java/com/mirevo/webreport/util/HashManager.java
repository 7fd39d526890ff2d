package com.mirevo.webreport.util;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Wrapped objects (ObjectWrapper) by their IDs, in the order they were put. Putting a wrapper
 * under an ID that is taken destroys the one it replaces; removing one destroys it.
 */
public class HashManager {

	private final LinkedHashMap wrappers = new LinkedHashMap();

	public synchronized ObjectWrapper get(ID id) {
		return id == null ? null : (ObjectWrapper) wrappers.get(id);
	}

	public synchronized void put(ObjectWrapper wrapper) {
		ObjectWrapper old = (ObjectWrapper) wrappers.put(wrapper.getID(), wrapper);
		if (old != null && old != wrapper)
			old.destroy();
	}

	public synchronized void remove(ID id) {
		ObjectWrapper old = (ObjectWrapper) wrappers.remove(id);
		if (old != null)
			old.destroy();
	}

	/** The wrappers; the iterator's remove takes one out without destroying it. */
	public Iterator iteratorOfManageables() {
		return wrappers.values().iterator();
	}
}
