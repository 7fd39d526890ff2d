package com.mirevo.webreport.service.provider;

import com.mirevo.api.objectmanager.ResourceKey;
import com.mirevo.webreport.util.ID;

/**
 * The object manager's key of a report set or document: equal IDs are one key.
 */
public final class ObjectKey implements ResourceKey {

	private static final long serialVersionUID = 1L;

	private final ID id;

	public ObjectKey(ID id) {
		this.id = id;
	}

	public ID getID() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof ObjectKey && id.equals(((ObjectKey) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id.toString();
	}
}
