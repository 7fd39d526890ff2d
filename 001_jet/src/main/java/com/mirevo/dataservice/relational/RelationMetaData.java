/*
 * Answers column questions by 1-based column number, mapping column n to attribute n-1 of the
 * array given at construction. The name appears only in debug output.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.util.DSLog;

/**
 * The columns of a relation, given as its attributes in column order.
 */
public class RelationMetaData implements JRelationMetaData {

	private static DSLog log = DSLog.getDSLog(RelationMetaData.class.getName());

	private final String name;
	private final JAttribute[] attributes;

	/**
	 * Without a name, the relation's name is the empty string.
	 */
	public RelationMetaData(JAttribute[] attributes) {
		this("", attributes);
	}

	public RelationMetaData(String name, JAttribute[] attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public int getColumnCount() {
		return attributes.length;
	}

	public String getColumnName(int column) {
		return attributes[column - 1].getName();
	}

	public int getColumnType(int column) {
		return attributes[column - 1].getDataType();
	}

	/**
	 * Matches names ignoring case and returns the first match as a 1-based number. For columns ID
	 * and NAME, "name" gives 2, and an unknown name gives -1.
	 */
	public int findColumn(String name) {
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equalsIgnoreCase(name))
				return i + 1;
		}
		return -1;
	}

	public int getPrecision(int column) {
		return attributes[column - 1].getPrecision();
	}

	public int getScale(int column) {
		return attributes[column - 1].getScale();
	}

	public JAttribute getAttribute(int column) {
		return attributes[column - 1];
	}

	public void dump() {
		// Checked first so that no log text is built unless debug logging is on.
		if (log.isDebugEnabled()) {
			for (int i = 0; i < attributes.length; i++) {
				log.debug(name + "[" + (i + 1) + "] " + attributes[i].getName() + " type "
						+ attributes[i].getDataType());
			}
		}
	}
}
