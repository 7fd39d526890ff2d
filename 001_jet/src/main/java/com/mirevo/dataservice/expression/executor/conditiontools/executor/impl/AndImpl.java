package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * c1 AND c2 ...: every condition holds (true with none). Conditions after the first that fails
 * are not read.
 */
public class AndImpl extends ConditionImpl {

	public AndImpl(IFilterExpression[] conditions) {
		super("and", conditions);
	}

	protected boolean test(ITuple tuple) throws DSException {
		for (int i = 0; i < operands.length; i++) {
			if (!FilterValues.isTrue(value(i, tuple)))
				return false;
		}
		return true;
	}
}
