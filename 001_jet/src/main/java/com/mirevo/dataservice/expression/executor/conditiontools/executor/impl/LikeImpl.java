/*
 * Passes when the first value's text matches the whole pattern; other pattern characters match
 * literally, so "abc" LIKE "a_c" passes but "xabc" LIKE "a%" fails.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a LIKE pattern: % stands for any characters, _ for one.
 */
public class LikeImpl extends ConditionImpl {

	public LikeImpl(IFilterExpression a, IFilterExpression pattern) {
		super("like", new IFilterExpression[] {a, pattern});
	}

	protected boolean test(ITuple tuple) throws DSException {
		return FilterValues.like(value(0, tuple), value(1, tuple));
	}
}
