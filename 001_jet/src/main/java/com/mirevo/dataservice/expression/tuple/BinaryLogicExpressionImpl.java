/*
 * Makes a logic node of type BINARY_LOGIC, where the operator tells AND from OR; both operands go
 * to OperationExpressionImpl in order, left one first.
 */
package com.mirevo.dataservice.expression.tuple;

import com.mirevo.dataservice.expression.OperationExpressionImpl;

import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;

/**
 * AND or OR of two operands.
 */
public class BinaryLogicExpressionImpl extends OperationExpressionImpl implements IBinaryBooleanExpression {

	public BinaryLogicExpressionImpl(IOperator op, IExpression exp1, IExpression exp2) {
		super(ExpressionTypes.BINARY_LOGIC, op, new IExpression[] {exp1, exp2});
	}
}
