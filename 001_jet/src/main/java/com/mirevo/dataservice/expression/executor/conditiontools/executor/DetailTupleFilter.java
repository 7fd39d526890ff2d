package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * Tells whether a row passes a filter: the condition holds for it. A filter with no condition
 * (an expression that gave none, such as a lone parameter) passes every row.
 */
public class DetailTupleFilter {

	private final IFilterExpression condition;

	public DetailTupleFilter(IFilterExpression condition) {
		this.condition = condition;
	}

	public boolean filterTuple(ITuple tuple) throws DSException {
		return condition == null || Boolean.TRUE.equals(condition.evaluate(tuple));
	}
}
