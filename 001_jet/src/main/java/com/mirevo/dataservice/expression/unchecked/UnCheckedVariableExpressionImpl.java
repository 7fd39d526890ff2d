package com.mirevo.dataservice.expression.unchecked;

import com.mirevo.dataservice.expression.ExpressionImpl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * A variable kept as written (a column name or a constant's text), for SQL text; its type is
 * the variable bit with the unchecked bit (0x400000).
 */
public class UnCheckedVariableExpressionImpl extends ExpressionImpl implements IUnCheckedVariableExpression {

	private String value;
	private boolean constantValue;

	public UnCheckedVariableExpressionImpl(String value, boolean constantValue) {
		super(0x408000);
		this.value = value;
		this.constantValue = constantValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isConstantValue() {
		return constantValue;
	}

	public IOperator getOperator() {
		return null;
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		return value;
	}
}
