/*
 * Passes a row when its operand's value is not null; a null operand counts as a null value through
 * value(), so it never passes.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a IS NOT NULL.
 */
public class IsNotNullImpl extends ConditionImpl {

	public IsNotNullImpl(IFilterExpression a) {
		super("is not null", new IFilterExpression[] {a});
	}

	protected boolean test(ITuple tuple) throws DSException {
		return value(0, tuple) != null;
	}
}
