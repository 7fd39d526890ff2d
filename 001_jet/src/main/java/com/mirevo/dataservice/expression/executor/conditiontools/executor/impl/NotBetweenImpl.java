package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a NOT BETWEEN low AND high: the value is there and outside both ends.
 */
public class NotBetweenImpl extends ConditionImpl {

	public NotBetweenImpl(IFilterExpression a, IFilterExpression low, IFilterExpression high) {
		super("not between", new IFilterExpression[] {a, low, high});
	}

	protected boolean test(ITuple tuple) throws DSException {
		return Boolean.FALSE.equals(BetweenImpl.between(value(0, tuple), value(1, tuple), value(2, tuple)));
	}
}
