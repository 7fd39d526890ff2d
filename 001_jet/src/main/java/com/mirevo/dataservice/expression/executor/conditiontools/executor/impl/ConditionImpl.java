package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * A condition of a row filter over its operands: its value for a row is Boolean.TRUE or
 * Boolean.FALSE, from the operands' values for that row.
 */
public abstract class ConditionImpl implements IFilterExpression {

	private final String operator;
	protected final IFilterExpression[] operands;

	protected ConditionImpl(String operator, IFilterExpression[] operands) {
		this.operator = operator;
		this.operands = operands;
	}

	public Object evaluate(ITuple tuple) throws DSException {
		return Boolean.valueOf(test(tuple));
	}

	/** Whether the row passes. */
	protected abstract boolean test(ITuple tuple) throws DSException;

	protected Object value(int i, ITuple tuple) throws DSException {
		return operands[i] == null ? null : operands[i].evaluate(tuple);
	}

	public String toExpString() throws ConditionException {
		StringBuffer sb = new StringBuffer("(");
		if (operands.length == 1)
			sb.append(operator).append(' ');
		for (int i = 0; i < operands.length; i++) {
			if (i > 0)
				sb.append(' ').append(operator).append(' ');
			sb.append(operands[i] == null ? "null" : operands[i].toExpString());
		}
		return sb.append(')').toString();
	}

	/** A comparison of two operands, false when either value is null. */
	abstract static class Compare extends ConditionImpl {
		Compare(String operator, IFilterExpression a, IFilterExpression b) {
			super(operator, new IFilterExpression[] {a, b});
		}

		protected boolean test(ITuple tuple) throws DSException {
			Integer c = FilterValues.compareOrNull(value(0, tuple), value(1, tuple));
			return c != null && holds(c.intValue());
		}

		abstract boolean holds(int comparison);
	}
}
