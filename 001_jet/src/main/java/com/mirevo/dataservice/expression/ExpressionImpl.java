package com.mirevo.dataservice.expression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * What the expressions share: their type code, their text, and a copy made by clone (operands
 * are copied too).
 */
public abstract class ExpressionImpl implements IExpression {

	private final int type;

	protected ExpressionImpl(int type) {
		this.type = type;
	}

	public int expressionType() {
		return type;
	}

	/** The name of a variable; null for other expressions. */
	public String getName() throws ConditionException {
		return null;
	}

	public String toExpString() throws ConditionException {
		return getStringValue(true);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		try {
			return toExpString();
		} catch (ConditionException e) {
			return getClass().getName();
		}
	}

	/** A copy of an operand, or null. */
	protected static IExpression copy(IExpression exp) throws CloneNotSupportedException {
		return exp == null ? null : (IExpression) exp.clone();
	}
}
