package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a NOT IN (list): the value is there and equals none of the list's values.
 */
public class NotInImpl extends ConditionImpl {

	public NotInImpl(IFilterExpression a, IFilterExpression list) {
		super("not in", new IFilterExpression[] {a, list});
	}

	protected boolean test(ITuple tuple) throws DSException {
		Object v = value(0, tuple);
		return v != null && !InImpl.contains(v, value(1, tuple));
	}
}
