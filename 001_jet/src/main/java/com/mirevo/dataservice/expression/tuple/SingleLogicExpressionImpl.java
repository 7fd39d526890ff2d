/*
 * Builds a NOT over one condition, tagged as the single-logic expression type.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ISingleLogicExpression;

/**
 * NOT over one condition.
 */
public class SingleLogicExpressionImpl extends OperationExpressionImpl implements ISingleLogicExpression {

	/**
	 * The operand is wrapped in a one-element array for the operation base, which takes operands
	 * as an array.
	 */
	public SingleLogicExpressionImpl(IOperator op, IExpression exp) {
		super(ExpressionTypes.SINGLE_LOGIC, op, new IExpression[] {exp});
	}
}
