package com.mirevo.dataservice.api.schema.relational;

/**
 * The columns of a relation. Columns are numbered from 1, like JDBC's.
 */
public interface JRelationMetaData {

	int getColumnCount();

	String getColumnName(int column);

	/** The java.sql.Types code of a column. */
	int getColumnType(int column);

	/** The number of the column with the name (case ignored), or -1 when there is none. */
	int findColumn(String name);

	JAttribute getAttribute(int column);

	int getPrecision(int column);

	int getScale(int column);

	void dump();
}
