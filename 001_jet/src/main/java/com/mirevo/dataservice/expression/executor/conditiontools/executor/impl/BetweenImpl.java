/*
 * Evaluates the value and both ends for a row and passes the row only when between() gives TRUE,
 * so a null anywhere fails it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a BETWEEN low AND high, both ends included.
 */
public class BetweenImpl extends ConditionImpl {

	public BetweenImpl(IFilterExpression a, IFilterExpression low, IFilterExpression high) {
		super("between", new IFilterExpression[] {a, low, high});
	}

	static Boolean between(Object v, Object low, Object high) {
		// The result is null, not FALSE, when any value is null, so NotBetweenImpl fails such rows
		// too. For example, 5 between 1 and 10 gives l=1 and h=-1, which is TRUE.
		Integer l = FilterValues.compareOrNull(v, low), h = FilterValues.compareOrNull(v, high);
		return l == null || h == null ? null : Boolean.valueOf(l.intValue() >= 0 && h.intValue() <= 0);
	}

	protected boolean test(ITuple tuple) throws DSException {
		return Boolean.TRUE.equals(between(value(0, tuple), value(1, tuple), value(2, tuple)));
	}
}
