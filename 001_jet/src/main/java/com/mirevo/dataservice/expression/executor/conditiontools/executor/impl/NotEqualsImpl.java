package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * a <> b: both values are there and differ.
 */
public class NotEqualsImpl extends ConditionImpl.Compare {

	public NotEqualsImpl(IFilterExpression a, IFilterExpression b) {
		super("<>", a, b);
	}

	boolean holds(int comparison) {
		return comparison != 0;
	}
}
