/*
 * Passes a row when its value compares equal to some value of the list operand, using
 * FilterValues; a null value or list never passes.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import java.util.Collections;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * a IN (list): the value equals one of the list's values.
 */
public class InImpl extends ConditionImpl {

	public InImpl(IFilterExpression a, IFilterExpression list) {
		super("in", new IFilterExpression[] {a, list});
	}

	static boolean contains(Object v, Object list) {
		if (v == null || list == null)
			return false;
		// A value that is not a List, such as one constant, is treated as a one-element list.
		List values = list instanceof List ? (List) list : Collections.singletonList(list);
		for (int i = 0; i < values.size(); i++) {
			// A null entry gives a null comparison and is skipped. For example, 3 IN [null, "3"]
			// matches because "3" is read as the number 3.
			Integer c = FilterValues.compareOrNull(v, values.get(i));
			if (c != null && c.intValue() == 0)
				return true;
		}
		return false;
	}

	protected boolean test(ITuple tuple) throws DSException {
		return contains(value(0, tuple), value(1, tuple));
	}
}
