/*
 * Passes a row when its operand's value is null, which also covers a null operand, because value()
 * yields null for it.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a IS NULL.
 */
public class IsNullImpl extends ConditionImpl {

	public IsNullImpl(IFilterExpression a) {
		super("is null", new IFilterExpression[] {a});
	}

	protected boolean test(ITuple tuple) throws DSException {
		return value(0, tuple) == null;
	}
}
