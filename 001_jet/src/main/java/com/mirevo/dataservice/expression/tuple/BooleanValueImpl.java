package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.ExpressionImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;

/**
 * The condition that is always true, or always false; its text is "true" or "false".
 */
public class BooleanValueImpl extends ExpressionImpl implements IBooleanExpression {

	private final boolean value;

	public BooleanValueImpl(boolean value) {
		super(ExpressionTypes.BOOLEAN);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		return String.valueOf(value);
	}
}
