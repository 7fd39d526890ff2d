package com.mirevo.dataservice.api.schema.relational;

/**
 * A column of a relation: its name and its data type (a java.sql.Types code) with size and
 * encoding details (encodings by number, -1 for none).
 */
public interface JAttribute {

	String getName();

	int getDataType();

	int getPrecision();

	int getScale();

	/** As ResultSetMetaData.isNullable: 0 no nulls, 1 nullable, 2 unknown. */
	int isNullable();

	boolean isCurrency();

	int getFromEncoding();

	int getToEncoding();
}
