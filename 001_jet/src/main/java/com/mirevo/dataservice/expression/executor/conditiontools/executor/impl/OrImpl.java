package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * c1 OR c2 ...: some condition holds (false with none). Conditions after the first that holds
 * are not read.
 */
public class OrImpl extends ConditionImpl {

	public OrImpl(IFilterExpression[] conditions) {
		super("or", conditions);
	}

	protected boolean test(ITuple tuple) throws DSException {
		for (int i = 0; i < operands.length; i++) {
			if (FilterValues.isTrue(value(i, tuple)))
				return true;
		}
		return false;
	}
}
