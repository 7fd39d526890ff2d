package com.mirevo.dataservice.schema.relational.datasource.relational;

import java.util.Vector;

/**
 * A table of a relational (JDBC) data source, with an alias and its fields.
 */
public class RdbRelationModel {

	private String name;
	private String aliasName;
	private boolean alias;
	private Vector fields = new Vector();

	public RdbRelationModel(String name) {
		this.name = name;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setAlias(boolean alias) {
		this.alias = alias;
	}

	/** Whether a field with the name (case ignored) is in the table. */
	public boolean contains(String fieldName) {
		for (int i = 0; i < fields.size(); i++) {
			if (((RdbDataField) fields.get(i)).getName().equalsIgnoreCase(fieldName))
				return true;
		}
		return false;
	}

	public void addContentElement(RdbDataField field) {
		fields.add(field);
	}
}
