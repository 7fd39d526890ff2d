package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;

/**
 * The ids of the rows of a relation data, in row order.
 */
public interface IRowID {

	/** The number of rows. */
	int size() throws DSException;
}
