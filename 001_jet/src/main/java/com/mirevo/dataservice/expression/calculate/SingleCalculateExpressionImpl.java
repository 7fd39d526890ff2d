/*
 * Wraps one operand with a calculating operator in a node of type SINGLE_CALCULATE; its text,
 * copying and operand access all come from OperationExpressionImpl.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;

/**
 * A calculation of one operand by a special function.
 */
public class SingleCalculateExpressionImpl extends OperationExpressionImpl implements ISingleCalculateExpression {

	/**
	 * A one-element operand array makes getStringValue render the operator text followed by the
	 * operand in parentheses.
	 */
	public SingleCalculateExpressionImpl(IOperator op, IExpression exp) {
		super(ExpressionTypes.SINGLE_CALCULATE, op, new IExpression[] {exp});
	}
}
