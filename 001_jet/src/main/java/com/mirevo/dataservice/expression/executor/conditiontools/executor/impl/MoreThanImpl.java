/*
 * Passes when both values are present and the first is strictly above; for Booleans, true is above
 * false, so it passes.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * a > b.
 */
public class MoreThanImpl extends ConditionImpl.Compare {

	public MoreThanImpl(IFilterExpression a, IFilterExpression b) {
		super(">", a, b);
	}

	boolean holds(int comparison) {
		return comparison > 0;
	}
}
