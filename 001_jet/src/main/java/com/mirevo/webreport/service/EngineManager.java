package com.mirevo.webreport.service;

import com.mirevo.webreport.util.ID;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The web report services' engines by ID (not the report engine's manager of the same name).
 */
public final class EngineManager {

	private final Hashtable engines = new Hashtable();

	public void add(StructuredEngine engine) {
		engines.put(engine.getID(), engine);
	}

	public StructuredEngine remove(ID id) {
		return (StructuredEngine) engines.remove(id);
	}

	public int size() {
		return engines.size();
	}

	/** Closes and destroys every engine. */
	public void destroy() {
		List all;
		synchronized (engines) {
			all = new ArrayList(engines.values());
			engines.clear();
		}
		for (Iterator it = all.iterator(); it.hasNext();) {
			StructuredEngine engine = (StructuredEngine) it.next();
			engine.closeEngine();
			engine.destroy();
		}
	}
}
