/*
 * Builds an AND or OR condition from an operator and an array of conditions, tagged as the
 * multi-logic expression type.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;

/**
 * AND or OR over any number of conditions.
 */
public class MultiLogicExpressionImpl extends OperationExpressionImpl implements IMultiLogicExpression {

	/**
	 * No count check is made here, so the array's length sets the number of operands.
	 */
	public MultiLogicExpressionImpl(IOperator op, IExpression[] exps) {
		super(ExpressionTypes.MULTI_LOGIC, op, exps);
	}
}
