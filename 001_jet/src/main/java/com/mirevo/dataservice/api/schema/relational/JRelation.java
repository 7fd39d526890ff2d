package com.mirevo.dataservice.api.schema.relational;

/**
 * A named relation with its columns.
 */
public interface JRelation {

	String getName();

	JRelationMetaData getMetaData();
}
