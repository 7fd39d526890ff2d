/*
 * Reads one column of the row for a filter condition by looking up its index in the row's metadata
 * on every evaluate, then reading the value at that index.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

/**
 * A column of the row, by name (case ignored); a name the row doesn't have is error 5820.
 */
public class RefImpl implements IVar {

	private final String referenceName;

	public RefImpl(String referenceName) {
		this.referenceName = referenceName;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public int FilterType() {
		return ExpTypes.REFERENCE;
	}

	public Object evaluate(ITuple tuple) throws DSException {
		int column = tuple.getMetaData().findColumn(referenceName);
		// An index below 1 means the lookup found no column, so the indexes are 1-based; the
		// unknown name is passed as the error's argument.
		if (column < 1)
			throw new DSException(5820, new Object[] {referenceName});
		// The value is returned as stored, null included; the conditions that read it decide how a
		// null counts.
		return tuple.getObject(column);
	}

	public String toExpString() throws ConditionException {
		return referenceName;
	}
}
