/*
 * Passes a row unless the inner condition's value is Boolean.TRUE; a null inner condition, or any
 * value that isn't TRUE, lets the row pass.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * NOT c: the row passes when c doesn't hold.
 */
public class NotImpl extends ConditionImpl {

	public NotImpl(IFilterExpression c) {
		super("not", new IFilterExpression[] {c});
	}

	protected boolean test(ITuple tuple) throws DSException {
		return !FilterValues.isTrue(value(0, tuple));
	}
}
