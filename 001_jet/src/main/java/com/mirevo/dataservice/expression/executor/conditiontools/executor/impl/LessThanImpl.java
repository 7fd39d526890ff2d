/*
 * Passes when both values are present and the first is strictly below; text "10" against 9
 * compares as numbers, so it fails.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * a < b.
 */
public class LessThanImpl extends ConditionImpl.Compare {

	public LessThanImpl(IFilterExpression a, IFilterExpression b) {
		super("<", a, b);
	}

	boolean holds(int comparison) {
		return comparison < 0;
	}
}
