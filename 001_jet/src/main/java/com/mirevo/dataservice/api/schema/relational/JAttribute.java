package com.mirevo.dataservice.api.schema.relational;

/**
 * A column of a relation: its name and its data type (a java.sql.Types code) with size and
 * encoding details.
 */
public interface JAttribute {

	String getName();

	int getDataType();

	int getPrecision();

	int getScale();

	boolean isNullable();

	boolean isCurrency();

	String getFromEncoding();

	String getToEncoding();
}
