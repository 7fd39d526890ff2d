/*
 * Makes a condition node of type BINARY_CONDITION, where the operator picks the comparison; the
 * two operands go to OperationExpressionImpl in order, left one first, then right.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;

/**
 * A comparison of two operands (=, <>, <, LIKE, IN ...).
 */
public class BinaryConditionExpressionImpl extends OperationExpressionImpl implements IBinaryConditionExpression {

	public BinaryConditionExpressionImpl(IOperator op, IExpression exp1, IExpression exp2) {
		super(ExpressionTypes.BINARY_CONDITION, op, new IExpression[] {exp1, exp2});
	}
}
