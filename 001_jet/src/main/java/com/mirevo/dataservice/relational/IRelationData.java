package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/**
 * Rows of a relation as the data services hand them on.
 */
public interface IRelationData extends JRelation {

	String getName();

	JRelationMetaData getMetaData();

	boolean isEmpty() throws DSException;

	/** A tuple over the rows; init(n) points it at row n (from 1). */
	ITuple createTuple();

	/** The ids of the rows read so far. */
	IRowID createRowID() throws DSException;

	void close() throws DSException;
}
