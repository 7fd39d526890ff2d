package com.mirevo.dataservice.schema.relational.datasource;

/**
 * Where the value of one column comes from in a data source.
 */
public interface IMappingSource {
}
