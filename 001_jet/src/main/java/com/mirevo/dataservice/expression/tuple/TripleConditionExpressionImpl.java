/*
 * Builds a BETWEEN or NOT BETWEEN test, tagged as the triple-condition expression type.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;

/**
 * BETWEEN or NOT BETWEEN.
 */
public class TripleConditionExpressionImpl extends OperationExpressionImpl implements ITripleConditionExpression {

	/**
	 * The three operands go into the array in argument order, so exp1 sits at index 0 and exp3 at
	 * index 2.
	 */
	public TripleConditionExpressionImpl(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) {
		super(ExpressionTypes.TRIPLE_CONDITION, op, new IExpression[] {exp1, exp2, exp3});
	}
}
