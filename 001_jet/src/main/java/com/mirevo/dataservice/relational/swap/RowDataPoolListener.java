package com.mirevo.dataservice.relational.swap;

/**
 * Told when a pool has read all its rows.
 */
public interface RowDataPoolListener {

	void fetchDataCompleted();
}
