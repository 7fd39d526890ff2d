package com.mirevo.dataservice.schema.relational.datasource;

/**
 * Where the rows of a relation come from in a data source (for XML: the record elements' path).
 */
public interface ITransformSource {
}
