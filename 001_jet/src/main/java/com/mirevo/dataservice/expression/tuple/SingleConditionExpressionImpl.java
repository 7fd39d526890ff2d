/*
 * Builds an IS NULL or IS NOT NULL test over one operand, tagged as the single-condition
 * expression type.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;

/**
 * IS NULL or IS NOT NULL over one operand.
 */
public class SingleConditionExpressionImpl extends OperationExpressionImpl implements ISingleConditionExpression {

	/**
	 * The single operand goes into a one-element array because the shared operation base takes its
	 * operands as an array.
	 */
	public SingleConditionExpressionImpl(IOperator op, IExpression exp) {
		super(ExpressionTypes.SINGLE_CONDITION, op, new IExpression[] {exp});
	}
}
