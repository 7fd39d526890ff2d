package com.mirevo.dataservice.schema.relational.datasource;

/**
 * The column a mapping rule fills.
 */
public interface IMappingTarget {

	String getName();
}
