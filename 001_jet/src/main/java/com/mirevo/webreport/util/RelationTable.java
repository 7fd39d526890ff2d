package com.mirevo.webreport.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The relations from IDs to other IDs (e.g. engine to channels, channel to linked channels): each
 * left ID with its relations in the order they were added.
 */
public final class RelationTable {

	private final Map table = new LinkedHashMap();

	/** Adds the relation left to right; a relation between the same two IDs is replaced. */
	public synchronized void addRelation(ID left, ID right, Properties prop) {
		List list = (List) table.get(left);
		if (list == null) {
			table.put(left, list = new ArrayList());
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			if (((Relation) it.next()).right().equals(right)) {
				it.remove();
			}
		}
		list.add(new Relation(left, right, prop));
	}

	/** Drops every relation of the left ID. */
	public synchronized void delRelation(ID left) {
		table.remove(left);
	}

	/** Drops the relation from left to right. */
	public synchronized void delRelation(ID left, ID right) {
		List list = (List) table.get(left);
		for (Iterator it = list == null ? null : list.iterator(); it != null && it.hasNext();) {
			if (((Relation) it.next()).right().equals(right)) {
				it.remove();
			}
		}
	}

	/** Every relation, in the order of their left IDs. */
	public synchronized Collection getAllRelations() {
		List all = new ArrayList();
		for (Iterator it = table.values().iterator(); it.hasNext();) {
			all.addAll((List) it.next());
		}
		return all;
	}

	public synchronized void destroy() {
		table.clear();
	}
}
