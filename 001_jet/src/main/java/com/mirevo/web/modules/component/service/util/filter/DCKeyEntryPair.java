package com.mirevo.web.modules.component.service.util.filter;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.web.modules.component.service.ComponentKey;

/**
 * Data components (by their keys) that the same filter entries apply to, with those entries: one
 * filter expression serves them all.
 */
public class DCKeyEntryPair {

	private List dcKeys = new ArrayList();
	private List entries = new ArrayList();

	public void addDCKey(ComponentKey key) {
		if (!dcKeys.contains(key))
			dcKeys.add(key);
	}

	public List getDCKeys() {
		return dcKeys;
	}

	public List getEntries() {
		return entries;
	}

	public void setEntries(List entries) {
		this.entries = entries;
	}

	/** Whether the list holds the same entries as this pair, in any order. */
	public boolean hasSameEntries(List other) {
		return other != null && other.size() == entries.size() && entries.containsAll(other)
				&& other.containsAll(entries);
	}
}
