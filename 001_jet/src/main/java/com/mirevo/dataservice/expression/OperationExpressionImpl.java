package com.mirevo.dataservice.expression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorToolKit;

/**
 * An expression of an operator and its operands. Its text puts a single operator before its
 * operand, except IS NULL and IS NOT NULL after it, a binary one between its operands, BETWEEN
 * as "a between b and c", and an operator of any number between each operand, in parentheses.
 */
public abstract class OperationExpressionImpl extends ExpressionImpl {

	protected IOperator operator;
	protected IExpression[] operands;

	protected OperationExpressionImpl(int type, IOperator operator, IExpression[] operands) {
		super(type);
		this.operator = operator;
		this.operands = operands;
	}

	public IOperator getOperator() {
		return operator;
	}

	public IExpression getExpression() {
		return operands[0];
	}

	public void setExpression(IExpression expression) throws ConditionException {
		operands[0] = expression;
	}

	public IExpression getExpression1() {
		return operands[0];
	}

	public IExpression getExpression2() {
		return operands[1];
	}

	public IExpression getExpression3() {
		return operands[2];
	}

	public void setExpression1(IExpression expression) throws ConditionException {
		operands[0] = expression;
	}

	public void setExpression2(IExpression expression) throws ConditionException {
		operands[1] = expression;
	}

	public void setExpression3(IExpression expression) throws ConditionException {
		operands[2] = expression;
	}

	/** A copy of the operands: changing it changes the expression only through setExpressions. */
	public IExpression[] getExpressions() {
		return operands == null ? null : (IExpression[]) operands.clone();
	}

	public void setExpressions(IExpression[] expressions) throws ConditionException {
		this.operands = expressions;
	}

	public String getStringValue(boolean includeDoubleQuote) throws ConditionException {
		String op = operator.getOperationString();
		int code = operator.operatorType();
		if (operands.length == 1) {
			String s = text(operands[0], includeDoubleQuote);
			if (code == jet.dataengine.api.expression.OperatorTypes.IS_NULL
					|| code == jet.dataengine.api.expression.OperatorTypes.IS_NOT_NULL)
				return s + " " + op;
			return op + " (" + s + ")";
		}
		if (OperatorToolKit.isTernaryOperator(code) && operands.length == 3)
			return text(operands[0], includeDoubleQuote) + " " + op + " " + text(operands[1], includeDoubleQuote)
					+ " and " + text(operands[2], includeDoubleQuote);
		StringBuffer sb = new StringBuffer();
		boolean multi = OperatorToolKit.isMultiOperator(code);
		if (multi)
			sb.append('(');
		for (int i = 0; i < operands.length; i++) {
			if (i > 0)
				sb.append(' ').append(op).append(' ');
			sb.append(text(operands[i], includeDoubleQuote));
		}
		if (multi)
			sb.append(')');
		return sb.toString();
	}

	private static String text(IExpression exp, boolean includeDoubleQuote) throws ConditionException {
		return exp == null ? "" : exp.getStringValue(includeDoubleQuote);
	}

	public Object clone() throws CloneNotSupportedException {
		OperationExpressionImpl c = (OperationExpressionImpl) super.clone();
		c.operands = new IExpression[operands.length];
		for (int i = 0; i < operands.length; i++) {
			c.operands[i] = copy(operands[i]);
		}
		return c;
	}
}
