/*
 * Passes a row when both values are present and the text doesn't match the pattern.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a NOT LIKE pattern; false when the value is null.
 */
public class NotLikeImpl extends ConditionImpl {

	public NotLikeImpl(IFilterExpression a, IFilterExpression pattern) {
		super("not like", new IFilterExpression[] {a, pattern});
	}

	protected boolean test(ITuple tuple) throws DSException {
		Object v = value(0, tuple), p = value(1, tuple);
		// The null checks are needed because like() returns false on null, so without them a null
		// value would pass NOT LIKE.
		return v != null && p != null && !FilterValues.like(v, p);
	}
}
